/*
 * Feeds the market home data view. Each request method forwards to one GameListApi call on a
 * HomeModelImpl, with this presenter as the callback, and each result callback relays its data to
 * the HomeDataView along with the type value it received. requestMarketUi fetches the page layout
 * with the getmarketui action. Only the layout and banner results also switch the view to content.
 * error() does nothing, so a failed request leaves the view in whatever state it already had.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.network.GameListApi;
import com.lorretra.market.network.HomeModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

public class MarketPresenter extends BasePresenter<MarketView.HomeDataView> implements  MarketUiRequest,ViewContracts.GameListView {
    private GameListApi model;


    public MarketPresenter(MarketView.HomeDataView homeView) {
        super(homeView);
        model = new HomeModelImpl();
    }

    @Override
    public void loadBookGames(int gamesId) {
        model.loadGameListByType(gamesId,  this);

    }

    /**
     * Among these loads, only the topic section and market UI requests call hideLoading.
     */
    @Override
    public void loadTopicSection(int gamesId,String orderType) {
        view.hideLoading();
        model.loadGameListByTag(gamesId,orderType,this);
    }

    @Override
    public void loadAppsPage(int gamesId,String orderType,String tagValue,String packageName,String tagType,int page) {
        model.loadGameListFiltered(gamesId,orderType,tagValue,packageName,tagType,page,this);
    }

    @Override
    public void requestMarketUi() {
        view.hideLoading();
        model.loadGameListByKeyword("getmarketui", this);
    }

    /**
     * Arguments pass to loadGameListPaged by position. MarketUiRequest names the second to fourth
     * parameters tagType, orderType and tagValue, but here they are orderType, tagValue and
     * packagName.
     */
    @Override
    public void loadHomeGames(int gamesId,String orderType,String tagValue,String packagName,int page) {
        model.loadGameListPaged(gamesId,orderType,tagValue,packagName,page,this);
    }

    @Override
    public void loadBanner(int gameId, String tagType, String orderType) {
        model.loadGameListByTagAndSort(gameId,tagType,orderType,this);
    }

    @Override
    public void onBannerLoaded(int type, BannerBean uiBeen) {
        view.showContent();
        view.onBannerLoaded(type,uiBeen);
    }

    @Override
    public void onHomeGamesLoaded(int type, List<HomeGameBean.AppInfo> uiBeen) {
        view.onHomeGamesLoaded(type, uiBeen);
    }

    @Override
    public void onAppsLoaded(int type, String packagName, List<AppBean.AppInfo> uiBeen) {
        view.onAppsLoaded(type,packagName, uiBeen);

    }
    @Override
    public void onAppsPageLoaded(int type, String packagName, List<AppBean.AppInfo> uiBeen) {
        view.onAppsPageLoaded(type,packagName, uiBeen);
    }

    @Override
    public void onBookGamesLoaded(int type, List<BookGameBean.BookGameInfo> uiBeen) {
        view.onBookGamesLoaded(type, uiBeen);

    }

    @Override
    public void onViewUiLoaded(List<ViewUIBean> uiBeen) {
        view.showContent();
        view.onViewUiLoaded(uiBeen);

    }
    @Override
    public void error() {
    }
}
