/*
 * Plain holder for one gift entry with getters and setters, plus three int constants naming the
 * values the status field is compared against. Nothing in the class ties status to those constants
 * beyond their matching numbers.
 */
package com.lorretra.lenovosdk.bean;

public class GiftBeanLe {
    /**
     * Because status defaults to 0, a gift whose status was never set reads as
     * STATUS_ALLOW_RECEIVE.
     */
    public static final int STATUS_ALLOW_RECEIVE = 0;
    public static final int STATUS_HAS_RECEIVED = 1;
    public static final int STATUS_INELIGIBLE = 2;

    private int cate;
    private String code;
    private String description;
    private String id;
    private String name;
    /**
     * Int defaulting to 0 with no check in setRemainder, so a negative value is stored unchanged.
     */
    private int remainder;
    private String require;
    private int status; // 0：可领取 1：已领取 2.不合格
    private String tendDate;
    private String text;

    public int getCate() {
        return cate;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRemainder() {
        return remainder;
    }

    public String getRequire() {
        return require;
    }

    public int getStatus() {
        return status;
    }

    public String getTendDate() {
        return tendDate;
    }

    public String getText() {
        return text;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    /**
     * Accepts any int; a value other than 0, 1 or 2 matches none of the three status constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTendDate(String tendDate) {
        this.tendDate = tendDate;
    }

    public void setText(String text) {
        this.text = text;
    }
}
