/*
 * Home-screen loads keyed by an int type with tag and order filters; HomePresenter forwards these
 * arguments by position.
 */
package com.lorretra.market.presenter;

public interface HomeRequest {
    void loadHomeGames(int type,String tagType,String orderType,String tagValue);

    void loadTopicWelfare(int type,String tagType,String orderType,String tagValue);

    void loadAppsPage(int type,String tagType,String orderType,String tagValue,String packagName,int page);

    void loadBanner(int type,String tagType,String orderType,String tagValue);
}
