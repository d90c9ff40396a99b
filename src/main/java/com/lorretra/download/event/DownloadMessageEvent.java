/*
 * Mutable record of one download's status that travels as an event: the state code, package, APK
 * path, progress and display texts are filled through setters and read through getters by whoever
 * receives it. No field is checked or derived; each value is kept exactly as set.
 */
package com.lorretra.download.event;

/**
 * A download's progress, as the download service reports it. state: 1 none, 2 waiting, 3 downloading,
 * 4 paused, 5 downloaded, 6 installed, 7 updatable.
 */
public class DownloadMessageEvent {
    private int type;
    /**
     * Holds one of the codes listed above; setState takes any int without checking its range.
     */
    private int state;
    private String packageName;
    private String apkPath;
    private int progress;
    /**
     * Ready-made display strings, shown as given rather than computed from progress.
     */
    private String statusText;
    private String sizeText;
    private String source;
    private boolean refresh;

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getSource() {
        return source;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
