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
 * Common view states shared by the screen contracts. The nested contracts extend the raw type, so
 * T is never bound for them.
 */
public interface MarketView<T> {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showContent();

    void showFinish();

    /**
     * Has the same banner, section and home-game calls as HomeView, but adds more sections, book
     * games and a view UI list in place of topic welfare.
     */
    interface HomeDataView extends MarketView {
        void showBanner(int position, BannerBean bannerBean);

        void showAppSection(int position, String title, List<AppBean.AppInfo> apps);

        void showHomeGames(int position, List<HomeGameBean.AppInfo> datas);

        void showMoreAppSection(int position, String title, List<AppBean.AppInfo> apps);

        void showBookGames(int position, List<BookGameBean.BookGameInfo> datas);

        void showViewUis(List<ViewUIBean> viewUIBeens);
    }

    interface HomeView extends MarketView {
        void showBanner(int position, BannerBean bannerBean);

        void showAppSection(int position, String title, List<AppBean.AppInfo> apps);

        void showHomeGames(int position, List<HomeGameBean.AppInfo> datas);

        void showTopicWelfare(int position, List<TopicWelfareBean.Info> datas);
    }

    interface GameView extends MarketView {
        void showSearchResult(GameSearchBean data);

        void showGameTags(GameTagsBean tags);

        void showEmptyList();
    }

    interface VpnView extends MarketView{
        void showVpnInfo(VpnInfoBean.Info vpnInfo);

        void showVpnGoods(List<VpnGoodsBean.Info> goodsInfoList);

        void showVpnGames(List<VpnGameBean.Info> goodsInfoList);

        void showMessage(String message);
    }

    /**
     * AppListPresenter calls showEmptyList for a null or empty result, so showAppList always gets
     * at least one app from it.
     */
    interface AppListView extends MarketView {
        void showEmptyList();

        void showAppList(int position, List<AppBean.AppInfo> apps);
    }

    interface RankView extends MarketView {
        void showEmptyList();

        void showRanks(List<RankUIBean.UIBean> categoryBeans);
    }

    interface WelfareView extends MarketView {
        void showEmptyList();

        void showWelfares(List<WelfareBean.WelfareInfo> categoryBeans);
    }

    interface TopicView extends MarketView {
        void showEmptyList();
        void showTopics(List<TopicUIBean.UIBean> categoryBeans);
    }

    interface DetailView extends MarketView {
        void showAppDetail(AppDetailInfo appDetails);
        void showBookGameDetail(BookGameBean.BookGameInfo bookGame);
    }

    interface SearchListView extends MarketView{
        void setSearchListDatas(List<SearchListBean.SearchListInfo> datas);
        void setEditHintData(SearchListBean.SearchListInfo data);
        void setFuzzyDatas(List<SearchListBean.SearchListInfo> datas);
        void showSearchHint(String classType, String classId);
    }

    interface SearchResultView extends MarketView {
        void showSearchResults(List<SearchResultBean.SearchResultInfo> apps);
        void showMoreSearchResults(List<SearchResultBean.SearchResultInfo> apps);
    }

    /**
     * CategoryView2, InstalledApkView, OrderView and MainView do not extend MarketView, so they
     * get none of the loading, empty or content callbacks.
     */
    interface CategoryView2 {
        void showDownloads(List<DownloadInfo> datas);
        String getTitle();
    }

    interface InstalledApkView {
        void showInstalledApks(List<InstalledApkInfo> datas);
    }

    interface OrderView {
        void showOrders(List<OrderBean.OrderInfo> datas);
        void showOrderApps(List<AppBean.AppInfo> datas);

        void showOrderStatus(int status);

        void showOrderMessage(String message);
    }

    interface BookView extends MarketView{
        void showBookGames(List<BookGameBean.BookGameInfo> bookGames);

        void showEmptyList();
    }

    /**
     * Driven by MainPresenter. Each show method matches one intent action, and showHome is the
     * fallback for a missing or unknown action.
     */
    interface MainView {

        void hideSplash();

        /**
         * MainPresenter calls this only when versionCode is above the installed version and the
         * channel is enabled.
         */
        void showUpdateNotice(int versionCode, String versionName, String updateUrl);

        /**
         * needResponse comes through unchanged from the caller.
         */
        void showPage(Intent intent, boolean needResponse);

        void showAppDetail(Intent intent, boolean needResponse);

        void showAppList(List<AppBean.AppInfo> apps);

        void showAccountView(boolean needResponse);

        void showVpnView(boolean needResponse);

        void showHome();

    }
}
