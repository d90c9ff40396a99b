/*
 * Base record for a UI module entry: an int type, a display name, and the routing data (action,
 * category, vendor, link) used to jump to another screen. equals and hashCode compare these same
 * six fields. The same six fields are also written to and read back from an Android Parcel in a
 * fixed order. miniapps takes part in neither equality nor parcelling. Subclasses in this package
 * add icons or child lists and restore the base part through super(in).
 */
package com.lorretra.market.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Description: 界面UI模块的基类的结构.
 */

public class BaseUIBean implements Parcelable {
    protected int type;  //类型
    /**
     * The string fields start as empty strings, so a default-built bean returns no nulls. Setters
     * and Parcel reads can still put null in.
     */
    protected String name = "";
    //跳转的action
    protected String action = "";
    //对应跳转的类型
    protected String category = "";
    protected String vendor = "";
    //跳转的链接
    protected String link = "";
    // The mini apps of a mini-app section (ranks, categories); not written to a Parcel.
    protected java.util.List<MiniAppInfo> miniapps;

    public BaseUIBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // BaseUIBean even when all six fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseUIBean baseUIBean = (BaseUIBean) obj;

        // Objects.equals treats two null strings as equal. Beans that differ only in miniapps
        // compare equal.
        return type == baseUIBean.type &&
                Objects.equals(name, baseUIBean.name) &&
                Objects.equals(action, baseUIBean.action) &&
                Objects.equals(category, baseUIBean.category) &&
                Objects.equals(vendor, baseUIBean.vendor) &&
                Objects.equals(link, baseUIBean.link);
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal beans always give the same hash.
        return Objects.hash(type, name, action, category, vendor, link);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public java.util.List<MiniAppInfo> getMiniapps() {
        return miniapps;
    }

    public void setMiniapps(java.util.List<MiniAppInfo> miniapps) {
        this.miniapps = miniapps;
    }

    @Override
    public String toString() {
        return "BaseUIBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", action='" + action + '\'' +
                ", category='" + category + '\'' +
                ", vendor='" + vendor + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: the int first, then name, action,
     * category, vendor, link. Swapping two writes would silently swap those values on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.action);
        dest.writeString(this.category);
        dest.writeString(this.vendor);
        dest.writeString(this.link);
    }

    /**
     * Reads the fields back in writeToParcel's order. miniapps stays null after unparcelling.
     */
    protected BaseUIBean(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.action = in.readString();
        this.category = in.readString();
        this.vendor = in.readString();
        this.link = in.readString();
    }

    /**
     * Builds a plain BaseUIBean from the six parcelled fields. newArray returns an array of nulls
     * for the framework to fill.
     */
    public static final Parcelable.Creator<BaseUIBean> CREATOR = new Parcelable.Creator<BaseUIBean>() {
        @Override
        public BaseUIBean createFromParcel(Parcel source) {
            return new BaseUIBean(source);
        }

        @Override
        public BaseUIBean[] newArray(int size) {
            return new BaseUIBean[size];
        }
    };
}
