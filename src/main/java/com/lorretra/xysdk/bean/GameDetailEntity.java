package com.lorretra.xysdk.bean;

/**
 * 游戏详情 of one game in the market; app is null when the market does not have it.
 */
public class GameDetailEntity extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private App app;

    public App getApp() {
        return app;
    }

    /**
     * size is in bytes and downloadTimes a count, both as text; download is the APK link.
     */
    public static class App {
        private String name;
        private String packagename;
        private String icon;
        private String size;
        private String downloadTimes;
        private String download;

        public String getName() {
            return name;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getIcon() {
            return icon;
        }

        public String getSize() {
            return size;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getDownload() {
            return download;
        }
    }
}
