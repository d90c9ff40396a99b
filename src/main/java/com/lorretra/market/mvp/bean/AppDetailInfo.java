/*
 * Holds the parsed detail-page answer for one app: the per-vendor apk entries, its tasks and
 * gifts, and the pop and top recommendation lists. Each list is returned as is, so any list absent
 * from the answer reads as null. The nested GiftBean exposes only getters except for code and
 * status, whose setters let a shown gift entry be updated in place.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

/**
 * An app's detail page: one apk entry per vendor, its tasks and gifts, and two recommended lists.
 */
public class AppDetailInfo {
    private List<AppBean.AppInfo> apk;
    private List<TaskBean> tasks;
    private List<GiftBean> gift;
    private List<AppBean.AppInfo> pop;
    private List<AppBean.AppInfo> top;

    public List<AppBean.AppInfo> getApk() {
        return apk;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    public List<AppBean.AppInfo> getPop() {
        return pop;
    }

    public List<AppBean.AppInfo> getTop() {
        return top;
    }

    /**
     * A gift of the app. total and left come as text; status 1 means the user holds its code.
     */
    public static class GiftBean {
        private String giftId;
        private String game_name;
        private String icon;
        private String name;
        private String source;
        private String content;
        private String method;
        private String date;
        /**
         * Integer.parseInt throws NumberFormatException on empty or non-numeric text, so guard
         * total and left before comparing them, for example before testing left against zero.
         */
        private String total;
        private String left;
        private String code;
        /**
         * Defaults to 0 when the answer lacks it; since that is not 1, such a gift reads as not
         * held.
         */
        private int status;
        private String action;
        private String demand;

        public String getGiftId() {
            return giftId;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }

        public String getDate() {
            return date;
        }

        public String getTotal() {
            return total;
        }

        public String getLeft() {
            return left;
        }

        public String getCode() {
            return code;
        }

        /**
         * setCode and setStatus are the only setters on a gift, so a received code and the held
         * status can be written together.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAction() {
            return action;
        }

        public String getDemand() {
            return demand;
        }
    }
}
