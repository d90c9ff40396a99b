package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信扫码登录二维码: the QR content url, the ticket polled for the login, and how long it stays
 * valid.
 */
public class WechatLoginQrInfoBean {
    private String ticket;

    private String url;

    @SerializedName("expire_seconds")
    private int expireSeconds;

    public String getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }
}
