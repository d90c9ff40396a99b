/*
 * Serializable gift list response: a result code and a list of GiftBean entries. Each GiftBean
 * holds one gift's text fields plus a nullable Integer status, with a getter and setter for every
 * field.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class GiftListResult implements Serializable{

    /**
     * Both classes pin serialVersionUID to 1L, so Java serialization checks compatibility against
     * this value rather than a computed one.
     */
    private static final long serialVersionUID = 1L;
    /**
     * rc and data have no setters, so outside this class they can only be read.
     */
    private int rc;

    /**
     * Not initialized here, so it stays null unless filled.
     */
    private List<GiftBean> data;

    public List<GiftBean> getData() {
        return data;
    }

    public int getRc() {
        return rc;
    }


    public static class GiftBean implements Serializable{

        private static final long serialVersionUID = 1L;

        private String name;

        private String content;

        /**
         * status is a boxed Integer, so an absent value is null rather than 0, and unboxing a null
         * status throws NullPointerException.
         */
        private Integer status;

        private String action;

        /**
         * left and total are kept as strings; nothing here parses them as numbers.
         */
        private String left;

        /**
         * game_name and start_date keep their underscores, so their accessors are getGame_name and
         * setStart_date and so on, and any mapper that binds by field name sees those exact keys.
         */
        private String game_name;

        private String icon;

        private String date;

        private String demand;

        private String giftId;

        private String source;

        private String total;

        private String method;

        private String code;

        private String start_date;

        public String getAction() {
            return action;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getDemand() {
            return demand;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGiftId() {
            return giftId;
        }

        public String getIcon() {
            return icon;
        }

        public String getLeft() {
            return left;
        }

        public String getMethod() {
            return method;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }

        public String getStart_date() {
            return start_date;
        }

        public Integer getStatus() {
            return status;
        }

        public String getTotal() {
            return total;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Static accessor for GiftBean's serialVersionUID.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
