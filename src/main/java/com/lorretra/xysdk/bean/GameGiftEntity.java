/*
 * Carries one game's gift list: rc plus NameBean entries, each a gift with its names, icon,
 * content, claim method, end date, source, code, receipt status and stock counts. Every NameBean
 * field has a setter, so an entry can be rewritten in place, such as its code, status and left,
 * without another reply.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 游戏礼包列表 of one game; the reply names the list "name".
 */
public class GameGiftEntity extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    /**
     * Despite its name this is the whole list of gifts, not a title; each element has its own
     * separate name field.
     */
    private List<NameBean> name;

    public List<NameBean> getName() {
        return name;
    }

    /**
     * One gift. date is the end date as text ("yyyy-MM-dd"); status 1 = received, then code holds
     * the gift code; left of total still available.
     */
    public static class NameBean {
        private String giftId;
        private String game_name;
        private String name;
        private String icon;
        private String content;
        private String method;
        /**
         * Kept as text, so any comparison of end dates must first parse it with the yyyy-MM-dd
         * pattern.
         */
        private String date;
        private String source;
        private String code;
        private int status;
        /**
         * left and total are plain counts; with left 0 of total 50 no codes remain, and nothing
         * here stops left from exceeding total.
         */
        private int left;
        private int total;

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Setting status to 1 does not fill code; set both so the entry reads as received with its
         * code.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
