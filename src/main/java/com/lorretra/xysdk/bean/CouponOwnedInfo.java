package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 用户持有的优惠券: one page of tickets and the total count.
 */
public class CouponOwnedInfo extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private int count;
    private List<CouponBaseBean> tickets;

    public int getCount() {
        return count;
    }

    public List<CouponBaseBean> getTickets() {
        return tickets;
    }
}
