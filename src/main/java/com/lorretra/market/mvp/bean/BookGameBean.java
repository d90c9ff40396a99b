/*
 * Holds a list of game entries together with two integer header values, as a plain get/set data
 * holder. Its only logic is a readable toString on each entry. Each getter returns the stored
 * value or reference as it is, and each setter stores its argument without checks, so nulls and
 * empty strings pass through untouched.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class BookGameBean {

    private int rc;
    /**
     * An int that defaults to 0 when never set. Nothing in this class interprets its value.
     */
    private int cycletime;
    /**
     * The entries, named app. This stays null until setApp is called. getApp hands back the same
     * list object, so changes made through it change the bean.
     */
    private List<BookGameInfo> app;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getCycletime() {
        return cycletime;
    }

    public void setCycletime(int cycletime) {
        this.cycletime = cycletime;
    }

    public List<BookGameInfo> getApp() {
        return app;
    }

    public void setApp(List<BookGameInfo> app) {
        this.app = app;
    }

    /**
     * One game entry: identity, image links, text fields and two counters. All fields are strings
     * except booking and download.
     */
    public static class BookGameInfo {

        private String id;
        private String name;
        private String iconurl;
        private String imageurl;
        private String categroy;
        private String descrption;
        /**
         * downloadtime and fuzzydownloadtime are separate free-text strings; nothing here parses
         * or formats them.
         */
        private String downloadtime;
        private String usercount;
        private String fuzzydownloadtime;
        /**
         * booking and download are ints and default to 0; nothing in this class gives meaning to
         * particular values.
         */
        private int booking;
        private int download;
        private String downloadurl;

        private String packageName;
        private String from;
        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public void setFuzzydownloadtime(String fuzzydownloadtime) {
            this.fuzzydownloadtime = fuzzydownloadtime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getCategroy() {
            return categroy;
        }

        public void setCategroy(String categroy) {
            this.categroy = categroy;
        }

        public String getDescrption() {
            return descrption;
        }

        public void setDescrption(String descrption) {
            this.descrption = descrption;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public void setDownloadtime(String downloadtime) {
            this.downloadtime = downloadtime;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public int getBooking() {
            return booking;
        }

        public void setBooking(int booking) {
            this.booking = booking;
        }

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        @Override
        public String toString() {
            return "BookGameInfo{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", iconurl='" + iconurl + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", from='" + from + '\'' +
                    ", categroy='" + categroy + '\'' +
                    ", descrption='" + descrption + '\'' +
                    ", downloadtime='" + downloadtime + '\'' +
                    ", usercount='" + usercount + '\'' +
                    ", booking=" + booking +
                    ", download=" + download +
                    ", downloadurl='" + downloadurl + '\'' +
                    '}';
        }
    }
}
