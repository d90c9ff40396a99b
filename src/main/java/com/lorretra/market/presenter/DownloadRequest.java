/*
 * Requests that DownloadPresenter serves: refreshing, querying orders by app name, and loading
 * update data.
 */
package com.lorretra.market.presenter;

public interface DownloadRequest {
    void refreshDownloads();


    void queryDownload(String appName);

    void onDownloadsReady();
}
