/*
 * Holds a coupon's money, description and number as public strings set by the constructor and open
 * to direct reassignment.
 */
package com.lorretra.market.mvp.bean;

public class VipCouponBean {
    public String money;
    public String description;
    public String number;

    public VipCouponBean(String money, String description, String number) {
        this.money = money;
        this.description = description;
        this.number = number;
    }
}
