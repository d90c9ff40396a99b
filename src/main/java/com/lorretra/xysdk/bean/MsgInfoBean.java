/*
 * Reply to a message-list request: the BaseResultBean fields plus msg, a list of Info entries that
 * each carry an id, title, body, date and link as text. Nothing here sets the fields, and each
 * getter returns the stored value as it is.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 消息列表.
 */
public class MsgInfoBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when nothing fills it, and getMsg hands back this same list rather than a copy.
     */
    private List<Info> msg;

    public List<Info> getMsg() {
        return msg;
    }

    public static class Info {
        private String id;
        private String title;
        private String body;
        private String date;
        private String linkurl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getDate() {
            return date;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
