/*
 * Holds one payment request as plain fields with getters and setters, and copies them into a
 * Parcel and back in one fixed order so the object can cross a binder call. writeToParcel and the
 * Parcel constructor must list the same fields with the same types in the same order. The binder
 * stub in XyPayService rebuilds the object through CREATOR.
 */
package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息: what the game (or an SDK page) asks to pay. amount is in cents (分). Parcelable, so it
 * goes to the pay service as it is.
 */
public class PaymentInfo implements Parcelable {

    /**
     * An int of cents: for example, 6 yuan is set as 600. No range is checked here.
     */
    private int amount;             //支付金额，单位：分
    private String productName;     //商品名称
    private String productBody;     //商品描述
    private String customInfo;      //开发者自定义信息，原样返回
    private String tradeno;         //开发者自定义外部订单号
    /**
     * An int like amount, so it is written with writeInt rather than writeString.
     */
    private int balance;            //游戏内余额
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * ApiClient.calculatePrice sends this value as the appid when it is not empty, in place of the
     * game's own appid.
     */
    private String customAppId;     //代替游戏appid支付时的appid
    private String secret;          //customAppId的appsecret

    /**
     * Leaves every String null and both ints 0. Parcel's writeString and readString carry null, so
     * an unset field arrives as null on the other side.
     */
    public PaymentInfo() {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBody() {
        return productBody;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getCustomAppId() {
        return customAppId;
    }

    public void setCustomAppId(String customAppId) {
        this.customAppId = customAppId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order.
        dest.writeInt(this.amount);
        dest.writeString(this.productName);
        dest.writeString(this.productBody);
        dest.writeString(this.customInfo);
        dest.writeString(this.tradeno);
        // balance sits between tradeno and roleId. If it moves here, the matching readInt in the
        // constructor must move too, or every later field is read from the wrong slot.
        dest.writeInt(this.balance);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.roleLevel);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.vipLevel);
        dest.writeString(this.customAppId);
        // customAppId and secret come last, so a new field added at the end here must also be read
        // last in the constructor.
        dest.writeString(this.secret);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: two ints, one first and
     * one sixth, and strings everywhere else.
     */
    protected PaymentInfo(Parcel in) {
        this.amount = in.readInt();
        this.productName = in.readString();
        this.productBody = in.readString();
        this.customInfo = in.readString();
        this.tradeno = in.readString();
        this.balance = in.readInt();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readString();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.vipLevel = in.readString();
        this.customAppId = in.readString();
        this.secret = in.readString();
    }

    /**
     * Android finds this field by its name, CREATOR. XyPayServiceStub.onTransact calls
     * createFromParcel directly when the payment marker is not 0.
     */
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a Parcel reads a typed
            // array.
            return new PaymentInfo[size];
        }
    };
}
