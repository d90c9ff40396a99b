/*
 * Holds the home-page games module as a list of AppInfo entries. AppInfo adds a banner image to
 * the app fields inherited from BaseAppBean. It also exposes accessors for the inherited apkSize
 * and categoryMark.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Description: 首页的游戏模块.
 */

public class HomeGameBean {
    private List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public static class AppInfo extends BaseAppBean {
        private String banner;  //游戏banner图

        public String getApkSize() {
            return apkSize;
        }

        public String getBanner() {
            return banner;
        }

        public String getCategoryMark() {
            return categoryMark;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setCategoryMark(String categoryMark) {
            this.categoryMark = categoryMark;
        }

        /**
         * Prints banner, categoryMark and apkSize first, then the inherited fields. Unlike the
         * toString of BannerInfo and TopicWelfareBean.Info, it does not print versionName.
         */
        @Override
        public String toString() {
            return "AppInfo{" +
                    "banner='" + banner + '\'' +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", apkSize='" + apkSize + '\'' +
                    ", id='" + id + '\'' +
                    ", from='" + from + '\'' +
                    ", name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", markid=" + markid +
                    ", bitLimit=" + bitLimit +
                    '}';
        }
    }


}
