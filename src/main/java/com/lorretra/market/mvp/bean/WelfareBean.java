/*
 * Holds the welfare topic's items as a list of WelfareInfo entries, each made of a type, an image
 * URL and an activity page URL. Unlike the app beans, WelfareInfo does not extend BaseAppBean.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * Description: 福利专题的对象.
 */

public class WelfareBean {


    private List<WelfareInfo> list;

    public List<WelfareInfo> getList() {
        return list;
    }

    public void setList(List<WelfareInfo> list) {
        this.list = list;
    }

    public static class WelfareInfo {
        /**
         * All three fields start as empty strings, so a new WelfareInfo returns no nulls until a
         * setter or the parser puts one in.
         */
        private String type = "";
        private String imageUrl = "";
        private String activityUrl = "";

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "WelfareInfo{" +
                    "type='" + type + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", activityUrl='" + activityUrl + '\'' +
                    '}';
        }
    }
}
