/*
 * Holds the home-page banner data as Gson maps it. The JSON keys "main" and "bottom" fill two
 * separate BannerInfo lists, while banners has no annotation and so maps under its own field name.
 * BannerInfo adds banner display fields (image, video, activity page, name, description, download
 * count, section) to the app fields it inherits from BaseAppBean. Callers read either the two
 * split lists or the single combined list, depending on which the parsed data filled.
 */
package com.lorretra.market.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: 首页的banner数据
 */
public class BannerBean {
    /**
     * 底部banner
     */
    @SerializedName("bottom")
    private List<BannerInfo> bottomBanner;

    /**
     * 主要的banner
     */
    @SerializedName("main")
    private List<BannerInfo> mainBanner;

    /**
     * All banners in one list; each entry's mainBanner names its section.
     */
    private List<BannerInfo> banners;

    public List<BannerInfo> getBottomBanner() {
        return bottomBanner;
    }

    public List<BannerInfo> getMainBanner() {
        return mainBanner;
    }

    /**
     * Returns null unless deserialization filled it, because banners has a getter but no setter.
     * Each entry's getMainBanner tells which section it belongs to.
     */
    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBottomBanner(List<BannerInfo> bottomBanner) {
        this.bottomBanner = bottomBanner;
    }

    public void setMainBanner(List<BannerInfo> mainBanner) {
        this.mainBanner = mainBanner;
    }

    /**
     * Has no constructor of its own, so Gson builds it through the implicit no-argument
     * constructor and leaves any field missing from the JSON null.
     */
    public static class BannerInfo extends BaseAppBean {
        private String type;  //类型
        private String activityUrl;  //活动页
        private String imageUrl;  //banner图
        private String specialTopicName;  //banner名称
        /**
         * Kept as text rather than a number, so the count is passed on as received and never
         * parsed here.
         */
        private String  downloadTimes;  //下载次数
        private String description;  //软件描述
        private String videoUrl;  //banner视频
        /**
         * Has a getter but no setter, so only deserialization fills it. Compare it as a string,
         * for example "1" rather than the int 1.
         */
        private String mainBanner;  //所属栏目: "0" 推荐, "1" 首页, "2" 娱乐

        /**
         * Prints inherited fields such as markid and bitLimit without quotes, and leaves out
         * videoUrl and mainBanner.
         */
        @Override
        public String toString() {
            return "BannerInfo{" +
                    "type='" + type + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", activityUrl='" + activityUrl + '\'' +
                    ", specialTopicName='" + specialTopicName + '\'' +
                    ", description='" + description + '\'' +
                    ", downloadTimes=" + downloadTimes +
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

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSpecialTopicName() {
            return specialTopicName;
        }

        public String getType() {
            return type;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getMainBanner() {
            return mainBanner;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSpecialTopicName(String specialTopicName) {
            this.specialTopicName = specialTopicName;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
