/*
 * Callback contracts between presenters and screens. A presenter holds one of these views and
 * pushes loading state and fetched beans into it, and the screen implements the matching
 * interface. AppListPresenter drives AppListView, and MainPresenter drives MainView, turning model
 * results and intent actions into these calls.
 */
package com.lorretra.market.contract;

import android.content.Intent;

import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.InstalledApkInfo;
import com.lorretra.market.mvp.bean.OrderBean;
import com.lorretra.market.mvp.bean.RankUIBean;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;

import java.util.List;

/**
 * Root of the screen contracts. The screens do not share one set of view states (one screen has
 * only showEmpty and showContent, the search box only showLoading and hideLoading), so each nested
 * contract declares the states its screen has. The nested contracts extend the raw type, so T is
 * never bound for them.
 */
public interface MarketView<T> {

    interface HomeDataView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void onBannerLoaded(int position, BannerBean bannerBean);

        void onAppsLoaded(int position, String title, List<AppBean.AppInfo> apps);

        void onHomeGamesLoaded(int position, List<HomeGameBean.AppInfo> datas);

        void onAppsPageLoaded(int position, String title, List<AppBean.AppInfo> apps);

        void onBookGamesLoaded(int position, List<BookGameBean.BookGameInfo> datas);

        /**
         * Unlike the other loaded callbacks in HomeDataView, this takes no position and receives
         * the whole ViewUIBean list at once.
         */
        void onViewUiLoaded(List<ViewUIBean> viewUIBeens);
    }

    interface HomeView extends MarketView {
        void showEmpty();

        void showContent();

        void onBannerLoaded(int position, BannerBean bannerBean);

        void onAppsLoaded(int position, String title, List<AppBean.AppInfo> apps);

        void onHomeGamesLoaded(int position, List<HomeGameBean.AppInfo> datas);

        /**
         * The one HomeView callback not found in HomeDataView; HomeView in turn lacks hideLoading,
         * onAppsPageLoaded, onBookGamesLoaded and onViewUiLoaded.
         */
        void onTopicWelfareLoaded(int position, List<TopicWelfareBean.Info> datas);
    }

    interface GameSearchView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        /**
         * The no-data state: the game list is hidden and the empty view shown.
         */
        void showError();

        /**
         * Receives the GameSearchBean as a whole, the type MarketApi.getGameSearch delivers.
         */
        void onGameSearchLoaded(GameSearchBean data);

        void onTagsLoaded(GameTagsBean tags);
    }

    interface VpnView extends MarketView{
        void hideLoading();

        void showEmpty();

        void onVpnInfoLoaded(VpnInfoBean.Info vpnInfo);

        void onVpnGoodsLoaded(List<VpnGoodsBean.Info> goodsInfoList);

        void onVpnGamesLoaded(List<VpnGameBean.Info> goodsInfoList);

        void onVpnMessage(String message);
    }

    /**
     * AppListPresenter calls showEmpty3 for a null or empty result, so onDataLoaded always gets
     * at least one app from it.
     */
    interface AppListView extends MarketView {
        /**
         * On every successful reply, AppListPresenter calls showContent, showLoading and
         * showFinish in that order, before either showEmpty3 or onDataLoaded.
         */
        void showLoading();

        /**
         * AppListPresenter calls this when a load starts, before the model is asked for data.
         */
        void hideLoading();

        /**
         * AppListPresenter calls this only on a failed load, after showContent and showLoading; a
         * successful but empty reply goes to showEmpty3 instead.
         */
        void showEmpty();

        void showContent();

        void showFinish();

        void showEmpty3();

        /**
         * position is the value the model handed back to AppListPresenter, passed on unchanged.
         */
        void onDataLoaded(int position, List<AppBean.AppInfo> apps);
    }

    interface RankView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        void showEmpty4();

        void onRankLoaded(List<RankUIBean.UIBean> categoryBeans);
    }

    interface WelfareView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        void showPlaceholders();

        void showWelfare(List<WelfareBean.WelfareInfo> categoryBeans);

        void onWelfareMessage(String message);
    }

    interface TopicView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        void showEmptyView();

        void onTopicLoaded(List<TopicUIBean.UIBean> categoryBeans);
    }

    interface DetailView extends MarketView {
        void showLoading();

        void hideLoading();

        void showContent();

        void showError();

        void onEmpty();

        void showDetail(AppDetailInfo appDetails);

        void showBookInfo(BookGameBean.BookGameInfo bookGame);
    }

    interface SearchListView extends MarketView{
        void showLoading();

        void hideLoading();

        void setSearchListDatas(List<SearchListBean.SearchListInfo> datas);
        void setEditHintData(SearchListBean.SearchListInfo data);
        void setFuzzyDatas(List<SearchListBean.SearchListInfo> datas);
        void showSearchResult(String keyword, String type);
    }

    interface SearchResultView extends MarketView {
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        void onSearchResultLoaded(List<SearchResultBean.SearchResultInfo> apps);
        void onGuessLoaded(List<SearchResultBean.SearchResultInfo> apps);
    }

    /**
     * CategoryView, InstalledApkView, OrderView and MainView do not extend MarketView.
     */
    interface CategoryView {
        /**
         * getPageName2 is the only method in these contracts that returns a value rather than
         * void.
         */
        void onListLoaded(List<DownloadInfo> datas);
        String getPageName2();
    }

    interface InstalledApkView {
        void onInstalledAppsLoaded(List<InstalledApkInfo> datas);
    }

    interface OrderView {
        void showOrders(List<OrderBean.OrderInfo> datas);
        void showUpdatableApps(List<AppBean.AppInfo> datas);

        void setCycleTime(long cycleTime);

        void showBookDownloadTip(String message);
    }

    interface BookView extends MarketView{
        void hideLoading();

        void showEmpty();

        void showContent();

        void showFinish();

        void showBookList(List<BookGameBean.BookGameInfo> bookGames);

        void showEmpty2();
    }

    /**
     * Driven by MainPresenter. Each method matches one intent action, and showSplash is the
     * fallback for a missing or unknown action.
     */
    interface MainView {

        /**
         * MainPresenter calls this only for a FIRST_INIT intent when AccountStore holds no saved
         * account.
         */
        void showRegisterGuide();

        /**
         * Called only when versionCode is above the installed version code and
         * ChannelUtils.isEnabled() is true.
         */
        void showVersionDialog(int versionCode, String downloadUrl, String changelog);

        /**
         * delayed comes through unchanged from the caller.
         */
        void openDisplayPage(Intent intent, boolean delayed);

        /**
         * Reached through MainPresenter.sendBroadcast for the APP_DETAIL action; delayed is its
         * needResponse flag.
         */
        void openAppDetails(Intent intent, boolean delayed);

        /**
         * MainPresenter forwards the model's list without checking it for null or emptiness, and
         * requests the list only when the show_must_install preference is not false.
         */
        void setQuickInstallApps(List<AppBean.AppInfo> apps);

        /**
         * Reached for the ACCOUNT_VIEW action, through MainPresenter.bindService.
         */
        void openUserCenter(boolean delayed);

        /**
         * Reached for the VPN_VIEW action, through MainPresenter.startActivityWithFlag.
         */
        void openVpn(boolean delayed);

        /**
         * Also called when the intent itself is null.
         */
        void showSplash();

    }
}
