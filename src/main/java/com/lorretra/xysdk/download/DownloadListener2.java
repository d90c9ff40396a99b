/*
 * Called by DownloadTask on its worker thread: repeated onProgress, then onSuccess or onFail.
 */
package com.lorretra.xysdk.download;

public interface DownloadListener2 {
    void onSuccess(String packageName, String filePath, String downloadFrom);
    void onProgress(String progressText, String packageName, long currentDownloadSize, long totalDownloadSize, String downloadFrom);
    void onFail(String packageName, String downloadFrom);
}
