/*
 * Describes one mini app with ten string fields. The eight-argument constructor fills every field
 * except packageId and categoryMark, and the no-argument constructor leaves all of them null.
 * getCategoryArray turns the semicolon-separated categoryName into an array.
 */
package com.lorretra.market.mvp.bean;

public class MiniAppInfo {
    private String id;
    private String name;
    private String appid;
    private String iconUrl;
    private String categoryName;
    private String description;
    private String from;
    private String packageName;
    /**
     * packageId and categoryMark have getters but no setters and are not set by either
     * constructor, so they stay null unless filled by other means.
     */
    private String packageId;
    private String categoryMark;

    public MiniAppInfo(String id, String name, String appid, String iconUrl, String categoryName, String description, String from, String packageName) {
        this.id = id;
        this.name = name;
        this.appid = appid;
        this.iconUrl = iconUrl;
        this.categoryName = categoryName;
        this.description = description;
        this.from = from;
        this.packageName = packageName;
    }

    public MiniAppInfo() {
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Returns an empty array for a null or empty name, otherwise the result of String.split on
     * ";". Example: "RPG;Action" gives ["RPG", "Action"]; "RPG;" gives ["RPG"] because split drops
     * trailing empty strings, while ";RPG" gives ["", "RPG"].
     */
    public String[] getCategoryArray() {
        if (getCategoryName() == null || getCategoryName().isEmpty())
            return new String[]{};
        return getCategoryName().split(";");
    }

    public String getCategoryMark() {
        return categoryMark;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getFrom() {
        return from;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * packageId and categoryMark are not part of the printed text.
     */
    @Override
    public String toString() {
        return "MiniAppInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", appid='" + appid + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", description='" + description + '\'' +
                ", from='" + from + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
