package com.lorretra.xysdk.bean;

/**
 * 领取优惠券的结果; msg is the server's text for the user.
 */
public class TicketResult extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private String msg;

    public String getMsg() {
        return msg;
    }
}
