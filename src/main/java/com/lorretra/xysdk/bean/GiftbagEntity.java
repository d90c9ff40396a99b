/*
 * Carries the user's received gifts as a usergifts list; each UsergiftsBean holds the game and
 * gift names, content, claim method, end date, code and status. Most entry fields have setters,
 * but gameID, source and icon have none, so an entry built in code rather than read from a reply
 * keeps those three null.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 我的礼包: the gifts the user has received.
 */
public class GiftbagEntity extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<UsergiftsBean> usergifts;

    public List<UsergiftsBean> getUsergifts() {
        return usergifts;
    }

    /**
     * date is the end date as text ("yyyy-MM-dd"). gameID and source point at the game in the
     * market.
     */
    public static class UsergiftsBean {
        private String giftId;
        private String gameName;
        private String gameID;
        private String source;
        private String icon;
        private String giftsName;
        private String content;
        private String method;
        private String date;
        private String code;
        /**
         * status is text here, while GameGiftEntity.NameBean keeps status as an int, so compare it
         * with equals rather than as a number.
         */
        private String status;

        public String getGiftId() {
            return giftId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameID() {
            return gameID;
        }

        public String getSource() {
            return source;
        }

        public String getIcon() {
            return icon;
        }

        public String getGiftsName() {
            return giftsName;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }

        /**
         * Kept as text, so checking whether a gift has ended means parsing it with the yyyy-MM-dd
         * pattern first.
         */
        public String getDate() {
            return date;
        }

        public String getCode() {
            return code;
        }

        /**
         * setCode and setStatus change independently; nothing keeps code and status consistent
         * with each other.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGiftsName(String giftsName) {
            this.giftsName = giftsName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
