/*
 * Response wrapper extending BaseBeanLe whose data holds a GiftBeanLe list, stored and returned by
 * reference.
 */
package com.lorretra.lenovosdk.bean;

import java.util.List;

public class GiftListBeanLe extends BaseBeanLe {
    private List<GiftBeanLe> data;

    public List<GiftBeanLe> getData() {
        return data;
    }

    public void setData(List<GiftBeanLe> data) {
        this.data = data;
    }
}
