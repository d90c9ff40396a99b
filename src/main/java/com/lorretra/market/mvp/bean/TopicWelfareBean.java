/*
 * Holds the welfare topic's apps as a list of Info entries. Info adds a description, a download
 * count, a gift name and gift content to the app fields inherited from BaseAppBean. It also
 * exposes accessors for the inherited apkSize.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Description: 福利专题
 */
public class TopicWelfareBean {

    /**
     * Has no access modifier, so any class in this package can read or replace the list directly
     * as well as through the accessors.
     */
    List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    public static class Info extends BaseAppBean {

        private String description;
        /**
         * Kept as text rather than a number, as in BannerInfo, and printed quoted in toString.
         */
        private String downloadTimes;
        private String giftname;
        /**
         * Holds the gift's content text that goes with giftname. Both stay null when the data has
         * no gift.
         */
        private String content;

        public String getApkSize() {
            return apkSize;
        }

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        /**
         * Prints the four own fields together with apkSize, then the inherited fields including
         * versionName.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "description='" + description + '\'' +
                    ", apkSize='" + apkSize + '\'' +
                    ", downloadTimes='" + downloadTimes + '\'' +
                    ", giftname='" + giftname + '\'' +
                    ", content='" + content + '\'' +
                    ", id='" + id + '\'' +
                    ", from='" + from + '\'' +
                    ", name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", markid=" + markid +
                    ", bitLimit=" + bitLimit +
                    '}';
        }
    }
}
