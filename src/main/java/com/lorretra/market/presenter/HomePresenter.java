/*
 * Forwards four kinds of home-screen requests (category ranking, topic welfare, paged apps and
 * banners) to a CategoryModel. Each result is passed straight to the HomeView together with the
 * type value the model reports. No filtering is added, and every callback except error() is a
 * direct relay.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.network.CategoryModel;
import com.lorretra.market.network.HomeGamePresenter;
import com.lorretra.market.network.ViewContracts;

import java.util.List;

public class HomePresenter extends BasePresenter<MarketView.HomeView> implements HomeRequest, ViewContracts.BannerAppView {
    private CategoryModel model;
    public HomePresenter(MarketView.HomeView view) {
        super(view);
        model = new HomeGamePresenter();
    }

    @Override
    public void loadHomeGames(int gamesId,String orderType,String tagType,String tagValue) {
        // Arguments are forwarded by position: the second and third parameters are named orderType
        // and tagType here, but tagType and orderType in HomeRequest.
        model.loadCategoryRanking(gamesId,orderType,tagType,tagValue, this);

    }
    @Override
    public void loadTopicWelfare(int gameId, String tagType,String orderType , String tagValue) {
        model.loadTopicWelfare(gameId,tagType,orderType,tagValue,this);
    }

    @Override
    public void loadAppsPage(int gameId,String orderType,String tagType,  String tagValue,String packageName,int page) {
        // The same positional forwarding applies here, with packageName and page passed unchanged
        // to the paged category load.
        model.loadCategoryAppsPaged(gameId,orderType,tagType,tagValue,packageName,page,this);
    }

    @Override
    public void loadBanner(int type,String tagType,String tagValue,String orderType) {
        // Here the last two parameters are named tagValue and orderType, whereas HomeRequest names
        // them orderType and tagValue.
        model.loadBanners( type,tagType,tagValue,orderType,this);
    }

    @Override
    public void onBannerLoaded(int type, BannerBean uiBeen) {
        view.onBannerLoaded( type,uiBeen);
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
    public void onTopicWelfareLoaded(int type, List<TopicWelfareBean.Info> uiBeen) {
        view.onTopicWelfareLoaded(type,uiBeen);
    }


    @Override
    public void error() {
        view.showContent();
        view.showEmpty();
    }
}
