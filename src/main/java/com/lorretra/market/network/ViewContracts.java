/*
 * Defines the callbacks that presenters and SDK callbacks use to hand loaded data back to screens.
 * Each nested view interface extends the outer one, so every view inherits error(). error() is the
 * single failure path that presenters and error tasks call when retries run out, a network error
 * occurs or the SDK fails. A screen implements the sub-interface that matches the loader it uses.
 */
package com.lorretra.market.network;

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

public interface ViewContracts {

    /**
     * Filled by AppDetailPresenter. Detail arrives through onAppDetailLoaded, and booking status
     * arrives through BookGameSuccessTask, which switches to error() if onBookGameLoaded throws.
     */
    interface AppDetailView extends ViewContracts {
        void onAppDetailLoaded(AppDetailInfo info);

        void onBookGameLoaded(BookGameBean.BookGameInfo info);
    }

    /**
     * SearchPresenter calls setSearchListDatas for the floating hints and setFuzzyDatas for
     * keyword suggestions.
     */
    interface SearchListView extends ViewContracts {
        void setSearchListDatas(List<SearchListBean.SearchListInfo> infos);

        void setFuzzyDatas(List<SearchListBean.SearchListInfo> infos);
    }

    /**
     * search in SearchResultPresenter fills onRecommendLoaded. loadRecommendations fills
     * onSearchResults with the category list first and the config list second.
     */
    interface SearchResultView extends ViewContracts {
        void onRecommendLoaded(List<SearchResultBean.SearchResultInfo> infos);

        void onSearchResults(List<SearchResultBean.SearchResultInfo> infos, List<SearchResultBean.SearchResultInfo> configs);
    }

    interface InstalledApkView extends ViewContracts {
        void onInstalledAppsLoaded(List<InstalledApkInfo> infos);
    }

    /**
     * The view passed to ViewUIApi.loadDownloads.
     */
    interface ViewUIView extends ViewContracts {
        void onShortcutsLoaded(List<DownloadInfo> infos);
    }

    interface OrderView extends ViewContracts {
        void onOrdersLoaded(List<OrderBean.OrderInfo> infos);

        void onUpdatableApps(List<AppBean.AppInfo> infos);

        void onBookGameResult(String result);
    }

    /**
     * Receives results from a BookGameLoader.
     */
    interface BookGameView extends ViewContracts {
        void onBookGamesLoaded(List<BookGameBean.BookGameInfo> infos);
    }

    /**
     * The target of the GameListApi loaders. Its onBannerLoaded, onAppsLoaded and
     * onHomeGamesLoaded match the signatures in BannerAppView, so a class implementing both needs
     * one method for each.
     */
    interface GameListView extends ViewContracts {
        void onViewUiLoaded(List<ViewUIBean> infos);

        void onBookGamesLoaded(int position, List<BookGameBean.BookGameInfo> infos);

        void onAppsLoaded(int position, String name, List<AppBean.AppInfo> infos);

        /**
         * Separate from onAppsLoaded so a view can add a further page of apps to a section already
         * filled, rather than replacing its contents.
         */
        void onAppsPageLoaded(int position, String name, List<AppBean.AppInfo> infos);

        void onHomeGamesLoaded(int position, List<HomeGameBean.AppInfo> infos);

        void onBannerLoaded(int position, BannerBean bannerBean);
    }

    /**
     * The view passed to both SearchApi methods.
     */
    interface GameSearchView extends ViewContracts {
        void onGameTagsLoaded(GameTagsBean tagsBean);

        void onGameSearchLoaded(GameSearchBean searchBean);
    }

    /**
     * Filled by RankPresenter with the response's list.
     */
    interface RankView extends ViewContracts {
        void onRankLoaded(List<RankUIBean.UIBean> infos);
    }

    interface AppListHeaderView extends ViewContracts {
        void showUpdateNotice(int versionCode, String downloadUrl, String changelog);

        void showAppList(List<AppBean.AppInfo> infos);
    }

    /**
     * Filled by HomeGamePresenter, where position is always the categoryId the loader was called
     * with.
     */
    interface BannerAppView extends ViewContracts {
        void onBannerLoaded(int position, BannerBean bannerBean);

        void onAppsLoaded(int position, String name, List<AppBean.AppInfo> infos);

        void onHomeGamesLoaded(int position, List<HomeGameBean.AppInfo> infos);

        void onTopicWelfareLoaded(int position, List<TopicWelfareBean.Info> infos);
    }

    interface AppListView extends ViewContracts {
        void showAppList(int position, List<AppBean.AppInfo> infos);
    }

    interface WelfareView extends ViewContracts {
        void onWelfareLoaded(List<WelfareBean.WelfareInfo> infos);
    }

    /**
     * Filled by TopicPresenter with the response's list.
     */
    interface TopicView extends ViewContracts {
        void onTopicLoaded(List<TopicUIBean.UIBean> infos);
    }

    /**
     * Filled by VpnPresenter through SDK callbacks, always run on MainActivity's UI thread.
     * onVpnGoodsLoaded and onVpnGamesLoaded may receive null when the SDK returns no bean.
     */
    interface VpnView extends ViewContracts {
        void onVpnInfoLoaded(VpnInfoBean.Info info);
        void onVpnMessage(String code);
        void onVpnGoodsLoaded(List<VpnGoodsBean.Info> infos);
        void onVpnGamesLoaded(List<VpnGameBean.Info> infos);
    }

    /**
     * Takes no reason, so a view cannot tell a network error from used-up retries or an SDK
     * failure.
     */
    void error();
}
