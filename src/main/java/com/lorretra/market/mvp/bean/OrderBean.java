package com.lorretra.market.mvp.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The channel's order list (new_market/v2/getchannelorder.php): each entry maps a source to an id.
 */
public class OrderBean {
    @SerializedName("order")
    private List<OrderInfo> orders;

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public static class OrderInfo {
        private String id;
        private String from;

        public String getId() {
            return id;
        }

        public String getFrom() {
            return from;
        }
    }
}
