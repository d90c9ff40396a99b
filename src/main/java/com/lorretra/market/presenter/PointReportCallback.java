package com.lorretra.market.presenter;

/**
 * Loads one page of an app list for the given action, type and ptype.
 */
public interface PointReportCallback {
    void loadAppList(String action, String type, String ptype, int position, int count);
}
