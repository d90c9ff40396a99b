/*
 * Holds a server reply about booked games: the game list, a result code and a suggested recheck
 * interval. Each BookGameInfo carries one game's data and answers timing questions by comparing
 * its downloadtime, a decimal count of seconds since the epoch, with the current clock.
 * isPreDownload and isOverDownloadTime split a non-empty time into "before" and "at or after".
 * isAutoDownload checks the booking and download flags. getTimeNextCheck turns the remaining time
 * into seconds to wait and falls back to one hour.
 */
package com.lorretra.xysdk.bean;

import android.text.TextUtils;

import java.util.List;

public class BookGameBean {
    /**
     * One hour in seconds; getTimeNextCheck returns it when no time is set or the time has passed.
     */
    public static final int DEF_CHECK_TIME = 60 * 60;
    /**
     * Named values for the download and booking ints; the methods below compare those ints with
     * the literal 1.
     */
    public static final int DOWNLOAD_MANUAL = 0;
    public static final int DOWNLOAD_AUTO = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int BOOK_STATUS_UNKNOWN = 0;
    public static final int BOOK_STATUS_FINISH = 1;
    private List<BookGameInfo> app;
    private int rc;
    /**
     * Seconds until the booking list should be checked again, as the server suggests.
     */
    private long cycletime;

    public List<BookGameInfo> getApp() {
        return app;
    }

    public void setApp(List<BookGameInfo> app) {
        this.app = app;
    }

    public int getRc() {
        return rc;
    }

    public long getCycletime() {
        return cycletime;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    /**
     * One game's entry; its fields are read and written through plain getters and setters, and the
     * timing methods at the end build on downloadtime.
     */
    public static class BookGameInfo {
        private String apkSize;
        private String appid;
        private int bitLimit;
        /**
         * booking and download count as on only when equal to 1, which is how isAutoDownload reads
         * them.
         */
        private int booking;
        private String categoryMark;
        private String categroy;
        private String descrption;
        private int download;
        /**
         * Seconds since the epoch as decimal text; every time check multiplies it by 1000 to
         * compare it with System.currentTimeMillis.
         */
        private String downloadtime;
        private String downloadurl;
        private String from;
        private String fuzzydownloadtime;
        private String iconurl;
        private String id;
        private String imageurl;
        private String name;
        private String packageName;
        private String usercount;
        private String versionCode;

        public String getApkSize() {
            return apkSize;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getBitLimit() {
            return bitLimit;
        }

        public void setBitLimit(int bitLimit) {
            this.bitLimit = bitLimit;
        }

        public int getBooking() {
            return booking;
        }

        public void setBooking(int booking) {
            this.booking = booking;
        }

        public String getCategoryMark() {
            return categoryMark;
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

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public void setDownloadtime(String downloadtime) {
            this.downloadtime = downloadtime;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public void setFuzzydownloadtime(String fuzzydownloadtime) {
            this.fuzzydownloadtime = fuzzydownloadtime;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public boolean isPreDownload() {
            // True only when the url, time and package are all present and the time is still
            // strictly in the future. The emptiness checks come first, so parsing never sees null
            // or empty text.
            return !TextUtils.isEmpty(downloadurl)  && !TextUtils.isEmpty(downloadtime) && !TextUtils.isEmpty(packageName) && Long.parseLong(downloadtime) * 1000 > System.currentTimeMillis();
        }

        public boolean isAutoDownload() {
            // Needs both flags equal to 1 plus a download url and a package name; the download
            // time plays no part.
            return 1 == booking && 1 == download && !TextUtils.isEmpty(downloadurl) && !TextUtils.isEmpty(packageName);
        }

        public boolean isOverDownloadTime() {
            // With no time set, the game is never over; otherwise the exact boundary counts as
            // over, the opposite of the strict check in isPreDownload.
            if (TextUtils.isEmpty(downloadtime)) {
                return false;
            } else {
                return System.currentTimeMillis() >= Long.parseLong(downloadtime) * 1000;
            }
        }

        /**
         * Example: if downloadtime is 90.5 s after now, millis - now is 90500 and the result is 90
         * seconds, because integer division drops the part-second; equal times give 0.
         */
        public long getTimeNextCheck() {
            if (!TextUtils.isEmpty(downloadtime)) {
                final long millis = Long.parseLong(downloadtime) * 1000;
                final long now = System.currentTimeMillis();
                // A time that has already passed falls back to the one-hour default instead of a
                // negative wait.
                if (millis < now) {
                    return DEF_CHECK_TIME;
                }
                return (millis - now) / 1000;
            }
            return DEF_CHECK_TIME;
        }

        @Override
        public String toString() {
            return "BookGameInfo{" +
                    "apkSize='" + apkSize + '\'' +
                    ", appid='" + appid + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", booking=" + booking +
                    ", categroy='" + categroy + '\'' +
                    ", descrption='" + descrption + '\'' +
                    ", download=" + download +
                    ", downloadtime='" + downloadtime + '\'' +
                    ", downloadurl='" + downloadurl + '\'' +
                    ", from='" + from + '\'' +
                    ", fuzzydownloadtime='" + fuzzydownloadtime + '\'' +
                    ", iconurl='" + iconurl + '\'' +
                    ", id='" + id + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", usercount='" + usercount + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }
}
