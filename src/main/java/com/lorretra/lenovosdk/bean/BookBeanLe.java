/*
 * Plain holder for one bookable app's details: each field is read and written only through its
 * matching getter and setter, with no validation or derived values. Unset fields keep Java
 * defaults, so the strings and screenshot are null, reseCount is 0 and reserve is false.
 */
package com.lorretra.lenovosdk.bean;

import java.util.List;

public class BookBeanLe {
    private String appDesc;//描述
    private String appId;//id
    private String appName;//名字
    private String describes;//介绍
    private String icon;//app图标
    private String mbBanner;//banner
    private String onlineDateDesc;//上线时间
    private String pcBanner;
    /**
     * Plain int with no range check in setReseCount, so any value passed in, including a negative
     * one, is stored as is.
     */
    private int reseCount;//预约数
    /**
     * Stays false until setReserve is called, so a bean that was never filled in reads as not
     * reserved.
     */
    private boolean reserve;//是否预约
    /**
     * Holds the list reference exactly as given to setScreenshot; getScreenshot returns that same
     * object, so edits made through either side are visible to the other.
     */
    private List<String> screenshot;
    private String shareTitle;//分享标题

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescribes() {
        return describes;
    }

    public String getIcon() {
        return icon;
    }

    public String getMbBanner() {
        return mbBanner;
    }

    public String getOnlineDateDesc() {
        return onlineDateDesc;
    }

    public String getPcBanner() {
        return pcBanner;
    }

    public int getReseCount() {
        return reseCount;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMbBanner(String mbBanner) {
        this.mbBanner = mbBanner;
    }

    public void setOnlineDateDesc(String onlineDateDesc) {
        this.onlineDateDesc = onlineDateDesc;
    }

    public void setPcBanner(String pcBanner) {
        this.pcBanner = pcBanner;
    }

    public void setReseCount(int reseCount) {
        this.reseCount = reseCount;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public void setScreenshot(List<String> screenshot) {
        this.screenshot = screenshot;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
}
