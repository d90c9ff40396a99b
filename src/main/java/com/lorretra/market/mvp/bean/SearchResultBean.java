/*
 * Holds one search answer in three lists: the matches, apps from the matched category, and
 * configured apps. All three use SearchResultInfo entries, which extend BaseAppBean with display
 * fields. Any list missing from the answer reads as null.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Search results, and the recommended apps (by category and configured) shown beside them.
 */
public class SearchResultBean {
    private List<SearchResultInfo> infos;
    private List<SearchResultInfo> categoryApps;
    private List<SearchResultInfo> configApps;

    public List<SearchResultInfo> getInfos() {
        return infos;
    }

    public List<SearchResultInfo> getCategoryApps() {
        return categoryApps;
    }

    public List<SearchResultInfo> getConfigApps() {
        return configApps;
    }

    public static class SearchResultInfo extends BaseAppBean {
        private String categoryName;
        private String downloadTimes;
        private String vendor;
        private String position;
        private String module;

        public String getCategoryName() {
            return categoryName;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getVendor() {
            return vendor;
        }

        /**
         * position and module have setters but no getters here: they are set on an entry after it
         * has been parsed.
         */
        public void setPosition(String position) {
            this.position = position;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }
}
