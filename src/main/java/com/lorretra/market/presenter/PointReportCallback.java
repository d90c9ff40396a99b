package com.lorretra.market.presenter;

/**
 * Sends one point event built from the page, state, app name and two int flags.
 */
public interface PointReportCallback {
    void reportPoint(String mPage, String mState, String mAppName, int mOther, int mIsShow);
}
