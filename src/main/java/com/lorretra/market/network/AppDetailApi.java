/*
 * Declares two app-detail loads, one by tab and channel and one by package name, both reporting to
 * an AppDetailView.
 */
package com.lorretra.market.network;

public interface AppDetailApi {
    void loadAppDetailWithTags(String tab, String appId, String channel, String version, ViewContracts.AppDetailView view);
    void loadAppDetail(String appId, String packageName, ViewContracts.AppDetailView view);
}
