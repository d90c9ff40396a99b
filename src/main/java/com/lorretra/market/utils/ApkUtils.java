package com.lorretra.market.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lorretra.market.mvp.bean.ApkFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the APK files in the download directory (external storage /Download, where downloads are
 * saved) and reads the package and version each one holds.
 */
public class ApkUtils {

    /**
     * Scans the download directory and its subdirectories. Files the package manager cannot read
     * as an APK are left out. Runs file and package I/O, so callers use a background thread.
     */
    public List<ApkFileInfo> scanApkFiles(Context context) {
        List<ApkFileInfo> list = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        scanDir(context.getPackageManager(), dir, list);
        return list;
    }

    private void scanDir(PackageManager packageManager, File dir, List<ApkFileInfo> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(packageManager, file, list);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo info = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (info != null) {
                    list.add(new ApkFileInfo(file.getAbsolutePath(), info.packageName, info.versionCode));
                }
            }
        }
    }
}
