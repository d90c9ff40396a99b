/*
 * Holds an app detail response: a result code, gift and ticket lists that reuse the element types
 * of GiftListResult and TicketListResult, a booking value and an Info block, all read-only.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class AppDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rc;

    private List<GiftListResult.GiftBean> gifts;

    private List<TicketListResult.TicketBean> tickets;

    private int booking;

    private Info info;


    public int getBooking() {
        return booking;
    }

    public List<GiftListResult.GiftBean> getGifts() {
        return gifts;
    }

    public Info getInfo() {
        return info;
    }

    public int getRc() {
        return rc;
    }

    public List<TicketListResult.TicketBean> getTickets() {
        return tickets;
    }

    /**
     * This is a non-static inner class, so each Info keeps a reference to its enclosing
     * AppDetailResult, and Java serialization of an Info writes that outer object too.
     */
    public class Info implements Serializable {
        int xypoint;
        int premium;

        public int getPremium() {
            return premium;
        }

        public int getXypoint() {
            return xypoint;
        }
    }

}
