/*
 * Reply to an order-payment request: the BaseResultBean fields plus data, whose paid field is an
 * int flag. data is null when the reply has no data object.
 */
package com.lorretra.xysdk.bean;

/**
 * 订单支付结果; data.paid 1 = paid.
 */
public class XyPayResultBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int paid;

        public int getPaid() {
            return paid;
        }
    }
}
