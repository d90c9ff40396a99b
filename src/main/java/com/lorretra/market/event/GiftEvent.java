/*
 * Holds one gift claim's result: whoever claims fills it through the setters, and readers get it
 * back through the getters. Nothing is checked or defaulted, so an unset string field reads as
 * null and success reads as false.
 */
package com.lorretra.market.event;

/**
 * A gift claim's outcome: the gift, the code received (on success), the page and list position it was claimed from.
 */
public class GiftEvent {
    private boolean success;
    private String giftName;
    private String code;
    private String method;
    private String module;
    private String position;

    /**
     * False until setSuccess(true) is called, so an event that was never filled in reads as a
     * failed claim.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
