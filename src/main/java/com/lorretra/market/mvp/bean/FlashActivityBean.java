/*
 * Holds six string properties for a flash activity entry, each with a getter and a setter. Every
 * setter stores its argument unchanged with no check, so any field stays null until it is set.
 */
package com.lorretra.market.mvp.bean;

public class FlashActivityBean {

    private String activityUrl;
    private String appfrom;
    private String appid;
    private String normalImgUrl;
    /**
     * Kept apart from normalImgUrl; nothing in this class relates the two image URLs or checks
     * them.
     */
    private String pressedImgUrl;
    private String type;

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getAppfrom() {
        return appfrom;
    }

    public String getAppid() {
        return appid;
    }

    public String getNormalImgUrl() {
        return normalImgUrl;
    }

    public String getPressedImgUrl() {
        return pressedImgUrl;
    }

    public String getType() {
        return type;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setAppfrom(String appfrom) {
        this.appfrom = appfrom;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNormalImgUrl(String normalImgUrl) {
        this.normalImgUrl = normalImgUrl;
    }

    public void setPressedImgUrl(String pressedImgUrl) {
        this.pressedImgUrl = pressedImgUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
