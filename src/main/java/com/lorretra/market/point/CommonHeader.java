/*
 * Every field is a String with a plain getter and setter and no validation. The builder of a
 * report chooses which fields to set, and the JSON carries exactly those. Because unset fields are
 * left out, an empty string and null differ in the output: an empty string still sends the key,
 * while null drops it.
 */
package com.lorretra.market.point;

/**
 * One statistics report of the market, posted as JSON by MarketApi.reportHeader. The common
 * fields describe the device and the signed-in user; the others belong to the kind of report (op):
 * fields a report does not set stay null and are left out of the JSON. "-1" marks a value that is
 * not known.
 */
public class CommonHeader {
    // 公共参数
    private String userName;
    /**
     * channel, hver and ver are free text; the class does not check their format.
     */
    private String channel;
    private String hver;
    private String ver;
    private String mac;
    private String networkType;
    // 扩展参数
    private String op;
    private String module;
    private String type;
    private String resourceType;
    /**
     * name and gameName are separate fields, so one report can carry both an item's name and its
     * game's name.
     */
    private String name;
    private String gameName;
    private String packageName;
    /**
     * appId and packageName are independent; setting one does not fill the other.
     */
    private String appId;
    private String from;
    /**
     * A string, so a list slot is sent as text, with "-1" for entries outside any list, the same
     * marker AppBean.AppInfo uses.
     */
    private String position;
    private String keyword;
    private String giftName;
    private String result;

    /**
     * Each getter returns the field as last set, or null if it was never set.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHver() {
        return hver;
    }

    public void setHver(String hver) {
        this.hver = hver;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
