/*
 * Requests for the market home: booked games, topic sections, paged app lists, home games, banners
 * and the overall UI layout.
 */
package com.lorretra.market.presenter;

public interface MarketUiRequest {
    void loadBookGames(int gameId);

    void loadTopicSection(int gamesId,String orderType);

    void loadAppsPage(int gamesId,String orderType,String tagValue,String packageName,String tagType,int page);

    void loadHomeGames(int type,String tagType,String orderType,String tagValue,int page);

    void loadBanner(int type, String tagType, String orderType);

    void requestMarketUi();
}
