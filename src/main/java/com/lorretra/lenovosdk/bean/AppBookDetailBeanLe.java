/*
 * Response wrapper extending BaseBeanLe whose data field carries one BookBeanLe, null until set.
 */
package com.lorretra.lenovosdk.bean;

public class AppBookDetailBeanLe extends BaseBeanLe {
    private BookBeanLe data;

    public BookBeanLe getData() {
        return data;
    }

    public void setData(BookBeanLe data) {
        this.data = data;
    }
}
