/*
 * Reply to a welfare-gift request: the BaseResultBean fields plus data, a list of Info gifts. Each
 * gift holds an id, the game and gift names, its content, how to use it, a code, a status and
 * start and end times. Only code and status have setters, so a listed gift can be updated in place
 * once received.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 福利礼包列表. A gift with an empty code has not been received yet.
 */
public class WelfareGiftBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    /**
     * start_date and date (the end) are in seconds. status "1" = received.
     */
    public static class Info {
        private String giftId;
        private String game_name;
        private String name;
        private String content;
        private String method;
        private String code;
        private String status;
        private long start_date;
        /**
         * Holds the end time; when the reply omits it, it stays 0.
         */
        private long date;

        public String getGiftId() {
            return giftId;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }

        public String getCode() {
            return code;
        }

        /**
         * Storing a code here makes the gift count as received by the class rule, with no fresh
         * reply needed.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Usually set together with code, for example to "1" once the gift is received.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public long getStart_date() {
            return start_date;
        }

        public long getDate() {
            return date;
        }
    }
}
