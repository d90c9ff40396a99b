/*
 * Reply listing the games that have gifts, each GameNameInfo giving a game's name, icon URL and
 * gift count.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * 有礼包的游戏列表.
 */
public class GiftBean extends BaseResultBean {
    private static final long serialVersionUID = 1L;

    private List<GameNameInfo> data;

    public List<GameNameInfo> getData() {
        return data;
    }

    public static class GameNameInfo {
        private String gameName;
        private String iconUrl;
        /**
         * The gift count arrives as text and must be parsed before any arithmetic.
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
}
