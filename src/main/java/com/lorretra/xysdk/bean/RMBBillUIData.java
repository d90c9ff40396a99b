/*
 * Holds one display row of the recharge bill list. Every field except showDetails is text that is
 * already formatted for showing, and it is set and read through plain accessors with no checks.
 * The row carries no logic, so whoever builds it must fill every field it wants shown.
 */
package com.lorretra.xysdk.bean;

/**
 * One row of the recharge bill list, built by DataConverter; showDetails is the row's expanded
 * state.
 */
public class RMBBillUIData {
    private String title;
    private String info;
    private String date;
    /**
     * The amount is held as text rather than cents, so any unit conversion or formatting has to
     * happen before setAmount.
     */
    private String amount;
    private String channel;
    private String orderNumber;
    /**
     * Defaults to false, so each new row starts collapsed until setShowDetails(true) is called on
     * that row.
     */
    private boolean showDetails;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }
}
