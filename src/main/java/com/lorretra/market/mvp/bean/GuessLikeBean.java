/*
 * Holds a list of app entries whose Info type extends BaseAppBean with vendor, category name and
 * download count strings. The list and the added fields are plain holders with no logic, read and
 * written through getters and setters.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class GuessLikeBean {
    /**
     * Null until setApps is called or the field is filled by other means; getApps returns the
     * stored reference itself.
     */
    List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    public static class Info extends BaseAppBean {

        private String vendor;
        private String categoryName;
        /**
         * Has a getter but no setter, so within this class it stays null unless filled without a
         * setter.
         */
        private String downloadTimes;

        public String getCategoryName() {
            return categoryName;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getVendor() {
            return vendor;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * Prints the inherited BaseAppBean fields followed by categoryName and vendor;
         * downloadTimes is not included.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "apkSize='" + apkSize + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", category=" + category +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", from='" + from + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", id='" + id + '\'' +
                    ", markid=" + markid +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", vendor='" + vendor + '\'' +
                    '}';
        }
    }
}
