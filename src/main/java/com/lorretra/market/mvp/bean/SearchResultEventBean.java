/*
 * Holds search results as a list of Info entries and a list of MiniAppInfo, both read only through
 * getters. Info extends BaseAppBean with a category name, two download-related strings, voucher
 * and gift counts and a list of Event entries. Event groups seven strings, some with setters.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class SearchResultEventBean {
    private List<Info> apps;
    private List<MiniAppInfo> miniapps;

    /**
     * Returns the apps field under a different name; null if it was never filled.
     */
    public List<Info> getInfos() {
        return apps;
    }

    public List<MiniAppInfo> getMiniapps() {
        return miniapps;
    }

    public static class Info extends BaseAppBean {
        private String categoryName;
        /**
         * downloadTimes and downloadtime are separate fields with separate getters; neither is
         * derived from the other.
         */
        private String downloadTimes;
        private List<Event> event;
        private String downloadtime;

        /**
         * As ints, both counts default to 0 when never set, and they have no setters here.
         */
        private int ticket_count;//代金券数量
        private int gift_count;//礼包数量


        public String getCategoryName() {
            return categoryName;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        /**
         * Returns the event field as stored, so it may be null as well as empty.
         */
        public List<Event> getEvents() {
            return event;
        }

        public int getGiftCount() {
            return gift_count;
        }

        public int getTicketCount() {
            return ticket_count;
        }

        /**
         * Prints the inherited fields and the event list, the latter through Event.toString;
         * categoryName, both download strings and both counts are not included.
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
                    ", event=" + event +
                    '}';
        }
    }

    /**
     * Only activityurl, tagurl and title have setters; type, imageurl, taskid and description can
     * only be read here.
     */
    public static class Event {
        private String type;
        private String activityurl;
        private String tagurl;
        private String title;
        private String imageurl;
        private String taskid;//任务id
        private String description;//任务介绍

        public String getActivityurl() {
            return activityurl;
        }

        public String getDescription() {
            return description;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getTagurl() {
            return tagurl;
        }

        public String getTaskid() {
            return taskid;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setActivityurl(String activityurl) {
            this.activityurl = activityurl;
        }

        public void setTagurl(String tagurl) {
            this.tagurl = tagurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * tagurl and description are not part of the printed text.
         */
        @Override
        public String toString() {
            return "Event{" +
                    "type='" + type + '\'' +
                    ", activityurl='" + activityurl + '\'' +
                    ", title='" + title + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", taskid='" + taskid + '\'' +
                    '}';
        }
    }
}
