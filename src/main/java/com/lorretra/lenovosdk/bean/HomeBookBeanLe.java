/*
 * Holds the home page's list of bookable apps as a list of nested Info records, each a plain field
 * bag with getters and setters. The outer class only stores and returns the list reference, and
 * Info instances carry no link back to it. Nothing here validates status, reserve or any string
 * field.
 */
package com.lorretra.lenovosdk.bean;

import java.util.List;

/**
 * 此类用于首页预约游戏列表信息
 */
public class HomeBookBeanLe {
    /**
     * Null until setApps runs, so code iterating getApps must handle null; the list returned is
     * the same object that was passed to setApps.
     */
    private List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    /**
     * Static nested, so an Info can be built on its own without an enclosing HomeBookBeanLe
     * instance.
     */
    public static class Info {
        /**
         * These status constants are static but not final, so they are shared by every Info and
         * any code can reassign them; a comparison against them reads whatever value they hold at
         * that moment.
         */
        public static int STATUS_VALID = 1;
        public static int STATUS_INVALID = 0;
        private String appid;
        private String categroy;
        private String descrption;
        private String downloadtime;
        private String downloadurl;
        private String from;
        private String fuzzydownloadtime;
        private String iconurl;
        private String id;
        private String imageurl;
        private String name;
        private String packageName;
        /**
         * Explicit false matches the Java default, so a new Info reads as not reserved until
         * setReserve(true) is called.
         */
        private boolean reserve = false;
        /**
         * Defaults to 0, which equals STATUS_INVALID while that constant keeps its initial value,
         * so an Info whose status was never set compares as invalid.
         */
        private int status;
        private int usercount;

        public String getAppid() {
            return appid;
        }

        public String getCategroy() {
            return categroy;
        }

        public String getDescrption() {
            return descrption;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getFrom() {
            return from;
        }

        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getId() {
            return id;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getStatus() {
            return status;
        }

        public int getUsercount() {
            return usercount;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setCategroy(String categroy) {
            this.categroy = categroy;
        }

        public void setDescrption(String descrption) {
            this.descrption = descrption;
        }

        public void setDownloadtime(String downloadtime) {
            this.downloadtime = downloadtime;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setFuzzydownloadtime(String fuzzydownloadtime) {
            this.fuzzydownloadtime = fuzzydownloadtime;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }

        public boolean isReserve() {
            return reserve;
        }

        public void setReserve(boolean reserve) {
            this.reserve = reserve;
        }
    }
}
