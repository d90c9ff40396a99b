package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * A list of market apps (the games the monthly card covers, the guess-you-like games).
 */
public class AppBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<AppInfo> data;

    public List<AppInfo> getData() {
        return data;
    }

    /**
     * apkSize is in bytes and downloadTimes a count, both as text.
     */
    public static class AppInfo {
        private String id;
        private String name;
        private String packageName;
        private String iconUrl;
        private String downloadUrl;
        private String apkSize;
        private String downloadTimes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getApkSize() {
            return apkSize;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }
    }
}
