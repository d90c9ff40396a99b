package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 赠送的优惠券: each entry is a ticket and how many of it were given.
 */
public class CouponPresenterInfo extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<Info> presenttickets;

    public List<Info> getPresenttickets() {
        return presenttickets;
    }

    public static class Info {
        private int count;
        private CouponBaseBean ticket;

        public int getCount() {
            return count;
        }

        public CouponBaseBean getTicket() {
            return ticket;
        }
    }
}
