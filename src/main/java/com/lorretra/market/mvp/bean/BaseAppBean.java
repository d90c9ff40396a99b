/*
 * Holds the app fields shared by the app-entry types that extend it. The fields are protected so
 * subclasses such as AppBean.AppInfo can read and write them directly, as its Parcel code does.
 * Most fields are strings even when their meaning is numeric, such as versionCode and apkSize.
 * markid, bitLimit and category are ints and default to 0.
 */
package com.lorretra.market.mvp.bean;

/**
 * The app fields every app list entry carries (BannerInfo, HomeGameBean.AppInfo, ...).
 */
public class BaseAppBean {
    protected String id;
    protected String from;
    protected String name;
    protected String iconUrl;
    protected String downloadUrl;
    protected String packageName;
    /**
     * A string here, while ApkFileInfo and InstalledApkInfo hold an int. Comparing it with an
     * installed version therefore needs Integer.parseInt, which throws on empty or non-numeric
     * text.
     */
    protected String versionCode;
    protected String versionName;
    protected int markid;
    protected int bitLimit;
    /**
     * apkSize is text, so it must be parsed before any arithmetic.
     */
    protected String apkSize;  //apk大小
    /**
     * category and categoryMark have getters but no setters, so they are filled only by direct
     * field access: deserialisation, a subclass or same-package code.
     */
    protected int category;
    protected String categoryMark;  //分类名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getMarkid() {
        return markid;
    }

    public void setMarkid(int markid) {
        this.markid = markid;
    }

    public int getBitLimit() {
        return bitLimit;
    }

    public void setBitLimit(int bitLimit) {
        this.bitLimit = bitLimit;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryMark() {
        return categoryMark;
    }
}
