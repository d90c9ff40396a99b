package com.lorretra.market.mvp.bean;

/**
 * An APK file found on the device: its path and the package and version it holds.
 */
public class ApkFileInfo {
    private String path;
    private String packageName;
    private int versionCode;

    public ApkFileInfo(String path, String packageName, int versionCode) {
        this.path = path;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
