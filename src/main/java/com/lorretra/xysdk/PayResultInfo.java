/*
 * Carries the result of a purchase, as order id, sign, message, extra and status strings, across
 * Android component boundaries as a Parcelable. writeToParcel flattens it, and CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购买成功的订单信息
 */
public class PayResultInfo implements Parcelable {

    private String orderId;
    private String sign;
    private String message;
    private String extra;
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getSign() {
        return sign;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order orderId, message, status, extra, sign, which is not the
        // field declaration order. The Parcel constructor must read them back in exactly this
        // order, or values land in the wrong fields.
        dest.writeString(this.orderId);
        dest.writeString(this.message);
        dest.writeString(this.status);
        dest.writeString(this.extra);
        dest.writeString(this.sign);
    }

    /**
     * Called by CREATOR below and mirrors writeToParcel's order, so adding a field means changing
     * both methods together.
     */
    protected PayResultInfo(Parcel in) {
        this.orderId = in.readString();
        this.message = in.readString();
        this.status = in.readString();
        this.extra = in.readString();
        this.sign = in.readString();
    }

    public PayResultInfo() {
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PayResultInfo> CREATOR = new Parcelable.Creator<PayResultInfo>() {
        @Override
        public PayResultInfo createFromParcel(Parcel source) {
            return new PayResultInfo(source);
        }

        @Override
        public PayResultInfo[] newArray(int size) {
            return new PayResultInfo[size];
        }
    };
}
