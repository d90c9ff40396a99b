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

/**
 * Root view contract: every nested view extends it, so each one must also implement error(), the
 * single failure path that presenters and SDK callbacks report to.
 */
public interface ViewContracts {

    interface AppDetailView extends ViewContracts {
        void setAppDetail(AppDetailInfo info);

        void setBookGameStatus(BookGameBean.BookGameInfo info);
    }

    interface SearchListView extends ViewContracts {
        void setSearchListDatas(List<SearchListBean.SearchListInfo> infos);

        void setFuzzyDatas(List<SearchListBean.SearchListInfo> infos);
    }

    interface SearchResultView extends ViewContracts {
        void setSearchResults(List<SearchResultBean.SearchResultInfo> infos);

        void setRecommendResults(List<SearchResultBean.SearchResultInfo> infos, List<SearchResultBean.SearchResultInfo> configs);
    }

    interface InstalledApkView extends ViewContracts {
        void setInstalledApks(List<InstalledApkInfo> infos);
    }

    interface ViewUIView extends ViewContracts {
        void setDownloads(List<DownloadInfo> infos);
    }

    interface OrderView extends ViewContracts {
        void setOrders(List<OrderBean.OrderInfo> infos);

        void setOrderApps(List<AppBean.AppInfo> infos);

        void setOrderMessage(String message);
    }

    interface BookGameView extends ViewContracts {
        void setBookGames(List<BookGameBean.BookGameInfo> infos);
    }

    /**
     * The int position passed to these setters tells the view which section of its list the data
     * fills; presenters pass back the value they were given unchanged.
     */
    interface GameListView extends ViewContracts {
        void setViewUi(List<ViewUIBean> infos);

        void setBookGames(int position, List<BookGameBean.BookGameInfo> infos);

        void setNamedApps(int position, String name, List<AppBean.AppInfo> infos);

        /**
         * Separate from setNamedApps so a view can add a further page of apps to a section already
         * filled, rather than replacing its contents.
         */
        void appendNamedApps(int position, String name, List<AppBean.AppInfo> infos);

        void setHomeGames(int position, List<HomeGameBean.AppInfo> infos);

        void setBanner(int position, BannerBean bannerBean);
    }

    interface GameSearchView extends ViewContracts {
        void setTags(GameTagsBean tagsBean);

        void setSearchResult(GameSearchBean searchBean);
    }

    interface RankView extends ViewContracts {
        void setRankList(List<RankUIBean.UIBean> infos);
    }

    interface AppListHeaderView extends ViewContracts {
        void setHeader(int position, String title, String tag);

        void setHeaderApps(List<AppBean.AppInfo> infos);
    }

    /**
     * HomeGamePresenter fills this view, passing its categoryId as the position argument.
     */
    interface BannerAppView extends ViewContracts {
        void setBanner(int position, BannerBean bannerBean);

        void setNamedAppList(int position, String name, List<AppBean.AppInfo> infos);

        void setHomeGames(int position, List<HomeGameBean.AppInfo> infos);

        void setTopicWelfare(int position, List<TopicWelfareBean.Info> infos);
    }

    interface AppListView extends ViewContracts {
        void setAppList(int position, List<AppBean.AppInfo> infos);
    }

    interface WelfareView extends ViewContracts {
        void setWelfare(List<WelfareBean.WelfareInfo> infos);
    }

    interface TopicView extends ViewContracts {
        void setTopics(List<TopicUIBean.UIBean> infos);
    }

    /**
     * Filled by VpnPresenter through SDK callbacks, always run on MainActivity's UI thread.
     * setVpnGoods and setVpnGames may receive null when the SDK returns no bean.
     */
    interface VpnView extends ViewContracts {
        void setVpnInfo(VpnInfoBean.Info info);
        void setVpnCode(String code);
        void setVpnGoods(List<VpnGoodsBean.Info> infos);
        void setVpnGames(List<VpnGameBean.Info> infos);
    }

    /**
     * Shared failure callback for every nested view contract.
     */
    void error();
}
