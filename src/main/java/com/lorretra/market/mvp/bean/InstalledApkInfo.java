/*
 * Holds one installed app's name, package, version, install date and icon. The fields are public
 * and have no setters, so they are assigned directly. Every field has a getter except versionCode,
 * and the icon is kept as a Bitmap in memory.
 */
package com.lorretra.market.mvp.bean;

import android.graphics.Bitmap;

/**
 * An installed (non-system) app as PackageUtils reads it from the PackageManager.
 */
public class InstalledApkInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String insertDate;
    public Bitmap appIcon;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }
}
