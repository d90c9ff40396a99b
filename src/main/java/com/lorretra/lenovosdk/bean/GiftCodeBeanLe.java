/*
 * Response wrapper extending BaseBeanLe whose data field carries a single GiftBeanLe, null until
 * set.
 */
package com.lorretra.lenovosdk.bean;

public class GiftCodeBeanLe extends BaseBeanLe {
    private GiftBeanLe data;

    public GiftBeanLe getData() {
        return data;
    }

    public void setData(GiftBeanLe data) {
        this.data = data;
    }
}
