/*
 * Gson-mapped model for a banner response with two lists, read from the JSON keys "bottom" and
 * "main" into bottomBanner and mainBanner. Each entry is a BannerInfo, which adds banner fields to
 * the app fields inherited from BaseAppBean. The getters and setters only read and write those
 * fields, and toString prints the banner fields and the inherited ones together.
 */
package com.lorretra.market.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerBean2 {
    /**
     * Gson matches the JSON key given here, not the field name; if the key is absent the list
     * stays null, so callers must check before use.
     */
    @SerializedName(value = "bottom")
    private List<BannerInfo> bottomBanner;
    @SerializedName("main")
    private List<BannerInfo> mainBanner;

    public List<BannerInfo> getBottomBanner() {
        return bottomBanner;
    }

    public List<BannerInfo> getMainBanner() {
        return mainBanner;
    }

    public void setBottomBanner(List<BannerInfo> bottomBanner) {
        this.bottomBanner = bottomBanner;
    }

    public void setMainBanner(List<BannerInfo> mainBanner) {
        this.mainBanner = mainBanner;
    }


    /**
     * Every banner field is a String, including downloadTimes, so no number parsing happens on
     * deserialisation.
     */
    public static class BannerInfo extends BaseAppBean{
        private String type;
        private String imageUrl;
        private String activityUrl;
        private String specialTopicName;
        private String description;
        private String downloadTimes;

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

        @Override
        public String toString() {
            // String values are printed in quotes, while downloadTimes, markid and bitLimit are
            // not. The fields from id onward come from BaseAppBean, so they must be visible to
            // this subclass for this method to compile.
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
    }
}
