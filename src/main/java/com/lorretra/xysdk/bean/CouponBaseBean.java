/*
 * Describes one coupon (its category, amounts, validity window, lock time and the apps it covers)
 * and can travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same thirteen fields in the same order, so adding or reordering a field
 * means changing both together. apps is not written, so a coupon rebuilt from a Parcel has apps
 * null, which is not the same as the empty list that, per its field note, means every game.
 */
package com.lorretra.xysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CouponBaseBean implements Parcelable {
    public static String CATEGORY_COUPON = "coupon";
    public static String CATEGORY_DISCOUNT = "discount";
    public static String CATEGORY_SPLITABLE = "splitable";
    private int id;                 //YID
    private String name;            //Y优惠券名称
    private String category;        //Y优惠券的类型：discount（折扣券）或coupon（抵扣券)
    private String limittype;       //Y抵扣券的类型：cash（现金券）或play（游玩券）。注意，当category为coupon时才有此字段
    private int rate;               //N折扣率。注意，当category为discount时才有此字段
    private int overamount;         //N券的使用门槛。注意，当category为coupon且limittype为cash时才有本字段。单位：人民币元
    private int reduceamount;       //N券的抵扣金额。注意，当category为coupon且limittype为cash时才有本字段。单位：人民币元
    private long startdate;            //Y券的生效时间。单位：毫秒
    private long enddate;              //Y券的过期时间。单位：毫秒
    private int useable;            //Y是否可用：1能，0否
    private String notice;          //Y注意事项，在购买点卡时需检查券是否会过期，如过期则在使用时给出弹窗提示
    /**
     * Seconds, while startdate and enddate are milliseconds, so locktime must be multiplied by
     * 1000 before comparing it with them; 1000 s is 1000000 ms.
     */
    private long locktime;          //N券上锁到期时间，在此之前不可用。单位：秒
    /**
     * In fen, unlike the yuan amounts above: a 5-yuan reduction is stored as 500.
     */
    private int mreduceamount;      //N无门槛代金券的抵扣金额。单位：分
    private List<Name> apps;        //Ycoupon的使用范围，但apps<data.apps>为空数组时表示表示全部游戏可用   [{    name: String} , …]

    public List<Name> getApps() {
        return apps;
    }

    public String getCategory() {
        return category;
    }

    public long getEnddate() {
        return enddate;
    }

    public int getId() {
        return id;
    }

    public String getLimittype() {
        return limittype;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public int getOveramount() {
        return overamount;
    }

    /**
     * locktime and mreduceamount have getters but no setters, so in this class they are set only
     * by the Parcel constructor.
     */
    public long getLocktime() {
        return locktime;
    }

    public int getMreduceamount() {
        return mreduceamount;
    }

    public int getRate() {
        return rate;
    }

    public int getReduceamount() {
        return reduceamount;
    }

    public long getStartdate() {
        return startdate;
    }

    public int getUseable() {
        return useable;
    }

    public void setApps(List<Name> apps) {
        this.apps = apps;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimittype(String limittype) {
        this.limittype = limittype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOveramount(int overamount) {
        this.overamount = overamount;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setReduceamount(int reduceamount) {
        this.reduceamount = reduceamount;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public void setUseable(int useable) {
        this.useable = useable;
    }

    /**
     * One app name in the apps scope list. It is Serializable but not parcelled, so it is lost
     * when the coupon goes through a Parcel.
     */
    public static class Name implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor below; a Parcel has no field
        // names, so a mismatch reads values into the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.category);
        dest.writeString(this.limittype);
        dest.writeInt(this.rate);
        dest.writeInt(this.overamount);
        dest.writeInt(this.reduceamount);
        dest.writeLong(this.startdate);
        dest.writeLong(this.enddate);
        dest.writeInt(this.useable);
        dest.writeString(this.notice);
        dest.writeLong(this.locktime);
        dest.writeInt(this.mreduceamount);
    }

    public CouponBaseBean() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them.
     */
    protected CouponBaseBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.category = in.readString();
        this.limittype = in.readString();
        this.rate = in.readInt();
        this.overamount = in.readInt();
        this.reduceamount = in.readInt();
        this.startdate = in.readLong();
        this.enddate = in.readLong();
        this.useable = in.readInt();
        this.notice = in.readString();
        this.locktime = in.readLong();
        this.mreduceamount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild coupons and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<CouponBaseBean> CREATOR = new Parcelable.Creator<CouponBaseBean>() {
        @Override
        public CouponBaseBean createFromParcel(Parcel source) {
            return new CouponBaseBean(source);
        }

        @Override
        public CouponBaseBean[] newArray(int size) {
            return new CouponBaseBean[size];
        }
    };
}
