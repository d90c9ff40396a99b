/*
 * Read-only update response holding the download URL, version code and type, all kept as strings.
 */
package com.lorretra.xysdk.bean;

public class AppUpdateBean {
    private String downloadUrl;
    private String versioncode;
    private String type;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getType() {
        return type;
    }

    public String getVersioncode() {
        return versioncode;
    }
}
