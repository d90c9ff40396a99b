package com.lorretra.xysdk;

/**
 * 游戏参数: the appid and appsecret the game was given, passed to XYSDK.initSDK. Every request is
 * signed with the appsecret.
 */
public class GameParamInfo {

    private String appid;
    private String appsecret;

    public GameParamInfo() {
    }

    public GameParamInfo(String appid, String appsecret) {
        this.appid = appid;
        this.appsecret = appsecret;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
