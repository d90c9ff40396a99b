package com.lorretra.xysdk.download;

import android.content.Context;

/**
 * The download records under the names the game-gift and recommendation screens use;
 * DownloadDao reads and deletes them.
 */
public class DownloadManager extends DownloadDao {

    public DownloadManager(Context context) {
        super(context);
    }

    public DownloadInfo getDownloadInfo(String packageName) {
        return findByPackage(packageName);
    }

    public int removeDownload(String packageName) {
        return deleteByPackage(packageName);
    }
}
