package com.lorretra.lenovosdk.bean;

/**
 * Answer to a reservation: data is true when the app was reserved.
 */
public class AppBookResultBeanLe extends BaseBeanLe {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
