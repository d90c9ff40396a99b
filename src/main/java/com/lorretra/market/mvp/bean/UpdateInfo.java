/*
 * Holds the newest market version, its download URL and its change log. version is an int, so it
 * can be compared directly with an installed version code and reads 0 until set.
 */
package com.lorretra.market.mvp.bean;

/**
 * The market's newest version as the update XML gives it.
 */
public class UpdateInfo {
    private int version;
    private String downloadurl;
    private String changelog;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }
}
