/*
 * Serializable container for a game voucher record. The outer class has no fields of its own and
 * only nests Bean, which stores every value, including dates, flags and counts, as a string with a
 * getter and setter each.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class GameTicketEntity implements Serializable {

    /**
     * Fixed at 1L in both classes, so Java serialization checks compatibility against this value
     * instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public static class Bean implements Serializable {

        private static final long serialVersionUID = 1L;


        private String name;

        private String action; //跳转链接

        private String icUrl;// 游戏ic链接

        private String gameName;//游戏名称

        private String ticketid;//代金券id

        /**
         * got is a string, so any check of it compares text rather than a boolean.
         */
        private String got;//是否已经领取

        /**
         * startdate and enddate are plain strings; no date format is parsed or checked here.
         */
        private String startdate;

        private String enddate;

        /**
         * count is also text and must be parsed before any arithmetic.
         */
        private String count; //发放量

        private String appcondition; //使用条件

        private String demand; //领取条件

        public String getAction() {
            return action;
        }

        public String getAppcondition() {
            return appcondition;
        }

        public String getCount() {
            return count;
        }

        public String getDemand() {
            return demand;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGot() {
            return got;
        }

        public String getIcUrl() {
            return icUrl;
        }

        public String getName() {
            return name;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getTicketid() {
            return ticketid;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAppcondition(String appcondition) {
            this.appcondition = appcondition;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGot(String got) {
            this.got = got;
        }

        public void setIcUrl(String icUrl) {
            this.icUrl = icUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public void setTicketid(String ticketid) {
            this.ticketid = ticketid;
        }

        /**
         * Static accessor for the nested class's serialVersionUID; it needs no instance.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
