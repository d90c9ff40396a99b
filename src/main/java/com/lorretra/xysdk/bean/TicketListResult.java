/*
 * Reply to a coupon-list request with its own rc code and a data list of TicketBean entries, each
 * a ticket id and a name. It does not extend BaseResultBean, so rc is declared here.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏优惠券列表, as GiftListResult is the gift list. Serializable, as AppDetailResult holds its
 * tickets.
 */
public class TicketListResult implements Serializable {

    /**
     * Pinned, so serialized copies stay readable after unrelated changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private int rc;

    private List<TicketBean> data;

    public List<TicketBean> getData() {
        return data;
    }

    public int getRc() {
        return rc;
    }

    /**
     * Serializable as well, since serializing the outer result also serializes every entry in its
     * list.
     */
    public static class TicketBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String ticketid;

        private String name;

        public String getName() {
            return name;
        }

        public String getTicketid() {
            return ticketid;
        }
    }
}
