/*
 * Groups the gift centre's three response shapes as static nested classes: GameNameInfo for a game
 * that has gifts, GiftInfo for one gift, and CodeInfo for a received code. The outer class holds
 * nothing itself. Counts, dates and codes are all strings, so callers must parse them before any
 * arithmetic.
 */
package com.lorretra.market.mvp.bean;

/**
 * The gift centre's types: a game with gifts, a gift, a received code.
 */
public class GiftBean {

    public static class GameNameInfo {
        private String gameName;
        private String iconUrl;
        /**
         * Text, not a number: parse it before comparing or summing.
         */
        private String giftCount;

        public String getGameName() {
            return gameName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getGiftCount() {
            return giftCount;
        }
    }

    public static class GiftInfo {
        private String gameName;
        private String gameIcon;
        private String giftName;
        private String from;
        /**
         * left and total are text; an empty or non-numeric value makes Integer.parseInt throw.
         */
        private String left;
        private String total;
        private String endDate;
        /**
         * Defaults to 0 when the answer lacks it.
         */
        private int status;
        private String code;
        private String description;
        private String receiveMethod;

        public String getGameName() {
            return gameName;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getFrom() {
            return from;
        }

        public String getLeft() {
            return left;
        }

        public String getTotal() {
            return total;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getReceiveMethod() {
            return receiveMethod;
        }
    }

    public static class CodeInfo {
        private String code;

        public String getCode() {
            return code;
        }

        /**
         * The only setter among the three classes, so a CodeInfo can also be built by hand around
         * a code.
         */
        public void setCode(String code) {
            this.code = code;
        }
    }
}
