/*
 * Holds one welfare-list row in a single shape for all three kinds, with type saying which kind it
 * is and the other fields filled as that kind needs. Every field is a plain String or int with a
 * getter and setter and no checks. A reader therefore has to branch on type to know which fields
 * carry meaning.
 */
package com.lorretra.xysdk.bean;

/**
 * One row of the welfare list, built by DataConverter from an activity (type 1), a coupon (type 2)
 * or a gift (type 3). Dates are already formatted for display.
 */
public class WelfareInfoBean {
    /**
     * Takes the values 1, 2 or 3 from the class comment; nothing here rejects other values, and a
     * new row starts at 0.
     */
    private int type;
    private String id;
    private String name;
    private String desc;
    private String startDate;
    private String endDate;
    private String method;
    /**
     * Set for activity rows, which open this link; for other kinds it stays null unless the
     * builder sets it.
     */
    private String url;
    /**
     * status and code mirror a gift's received state ("1" = received) and its code, as in
     * WelfareGiftBean.Info.
     */
    private String status;
    private String code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
