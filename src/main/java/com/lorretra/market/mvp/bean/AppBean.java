/*
 * Holds one page of the server's app list, plus the nested AppInfo entry type. AppInfo adds list
 * and detail fields to BaseAppBean and implements Parcelable, so an entry can be put in an Intent
 * or Bundle. writeToParcel and the Parcel constructor walk the same 27 fields in the same order:
 * the 13 inherited ones first, then AppInfo's own 14. CREATOR ties that constructor to the
 * framework.
 */
package com.lorretra.market.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page of apps: the entries and the total count the server holds for the list.
 */
public class AppBean {
    private List<AppInfo> apps;
    /**
     * Counts the whole list rather than this page, so it can be larger than apps.size(); it is 0
     * when the answer lacks it.
     */
    private int dataSize;

    /**
     * Null when the answer had no apps field; MorePresenterImpl.appsOf turns that null into an
     * empty list.
     */
    public List<AppInfo> getApps() {
        return apps;
    }

    public int getDataSize() {
        return dataSize;
    }

    /**
     * One app as the lists, the detail page and the download button use it. position is its slot in
     * the list it was shown in ("-1" when none), module the page it was shown on.
     */
    public static class AppInfo extends BaseAppBean implements Parcelable {
        /**
         * These extra fields are all strings, counts and dates included, so any arithmetic on them
         * needs parsing first.
         */
        private String downloadTimes;
        private String module;
        private String downloadType;
        /**
         * Kept as a string rather than an int, so the "-1" no-slot marker travels through the
         * parcel as text.
         */
        private String position;
        private String userName;
        private String vendor;
        private String vendorLogo;
        private String description;
        private String screenshotsUrl;
        private String backgroundimage;
        private String categoryName;
        private String downloadtime;
        private String fuzzydownloadtime;
        private String usercount;

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getVendorLogo() {
            return vendorLogo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getScreenshotsUrl() {
            return screenshotsUrl;
        }

        public void setScreenshotsUrl(String screenshotsUrl) {
            this.screenshotsUrl = screenshotsUrl;
        }

        public String getBackgroundimage() {
            return backgroundimage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public String getUsercount() {
            return usercount;
        }

        /**
         * Must be declared explicitly: declaring the Parcel constructor removes Java's implicit
         * no-argument constructor, which a caller or deserialiser would need to build an empty
         * entry.
         */
        public AppInfo() {
        }

        /**
         * Returns 0 because nothing written is a file descriptor, which is the only flag this
         * value reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings go through writeString and the three int fields through writeInt. A read of
            // the wrong type or at the wrong slot shifts every following field, so edit this list
            // and the constructor together.
            dest.writeString(this.id);
            dest.writeString(this.from);
            dest.writeString(this.name);
            dest.writeString(this.iconUrl);
            dest.writeString(this.downloadUrl);
            dest.writeString(this.packageName);
            dest.writeString(this.versionCode);
            dest.writeString(this.versionName);
            dest.writeInt(this.markid);
            dest.writeInt(this.bitLimit);
            dest.writeString(this.apkSize);
            dest.writeInt(this.category);
            dest.writeString(this.categoryMark);
            dest.writeString(this.downloadTimes);
            dest.writeString(this.module);
            dest.writeString(this.downloadType);
            dest.writeString(this.position);
            dest.writeString(this.userName);
            dest.writeString(this.vendor);
            dest.writeString(this.vendorLogo);
            dest.writeString(this.description);
            dest.writeString(this.screenshotsUrl);
            dest.writeString(this.backgroundimage);
            dest.writeString(this.categoryName);
            dest.writeString(this.downloadtime);
            dest.writeString(this.fuzzydownloadtime);
            dest.writeString(this.usercount);
        }

        /**
         * Protected, so outside code unparcels through CREATOR. It reads the 27 values back in
         * writeToParcel's order, and a null string written there comes back as null.
         */
        protected AppInfo(Parcel in) {
            this.id = in.readString();
            this.from = in.readString();
            this.name = in.readString();
            this.iconUrl = in.readString();
            this.downloadUrl = in.readString();
            this.packageName = in.readString();
            this.versionCode = in.readString();
            this.versionName = in.readString();
            this.markid = in.readInt();
            this.bitLimit = in.readInt();
            this.apkSize = in.readString();
            this.category = in.readInt();
            this.categoryMark = in.readString();
            this.downloadTimes = in.readString();
            this.module = in.readString();
            this.downloadType = in.readString();
            this.position = in.readString();
            this.userName = in.readString();
            this.vendor = in.readString();
            this.vendorLogo = in.readString();
            this.description = in.readString();
            this.screenshotsUrl = in.readString();
            this.backgroundimage = in.readString();
            this.categoryName = in.readString();
            this.downloadtime = in.readString();
            this.fuzzydownloadtime = in.readString();
            this.usercount = in.readString();
        }

        /**
         * Android looks up this public static final field by the name CREATOR when unparcelling an
         * AppInfo, so its name and modifiers must stay.
         */
        public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
            @Override
            public AppInfo createFromParcel(Parcel source) {
                return new AppInfo(source);
            }

            @Override
            public AppInfo[] newArray(int size) {
                // Returns an array of nulls that the framework then fills.
                return new AppInfo[size];
            }
        };
    }
}
