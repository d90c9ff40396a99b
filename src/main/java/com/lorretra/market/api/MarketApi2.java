package com.lorretra.market.api;

import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.HomeUIBean;
import com.lorretra.market.mvp.bean.OrderBean;
import com.lorretra.market.mvp.bean.RankUIBean;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.WelfareBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.b_2;

interface MarketApi2 {


    // 获取首页游戏列表
    @GET("new_market/v2/service.php")
    b_2<HomeGameBean> getHomeGames(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取游戏分类
    @GET("new_market/v2/service.php")
    b_2<GameTagsBean> getGameTags(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取分类下的列表
    @GET("new_market/v2/service.php")
    b_2<AppBean> getCategoryApps(
            @Query("action") String action
            , @Query("category") String category
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取游戏的详情
    @GET("new_market/v2/service.php")
    b_2<AppDetailInfo> getAppDetail(
            @Query("action") String action
            , @Query("username") String username
            , @Query("id") String appId
            , @Query("from") String from
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver
            , @Query("isWeb") String isWeb);

    // 全局搜索接口


    @GET("new_market/search.php")
    b_2<SearchResultBean> searchGlobal(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver

            , @Query("ver") String ver);

    /**
     * searchApps, getSearchList and getSearchHints use the unversioned new_market/service.php, not
     * the v2 path. searchApps and searchGlobal both parse into SearchResultBean even though they
     * call different scripts.
     */
    @GET("new_market/service.php")
    b_2<SearchResultBean> searchApps(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    /**
     * Takes the same path and parameters as searchApps. Only the action value and the
     * SearchListBean response type differ.
     */
    @GET("new_market/service.php")
    b_2<SearchListBean> getSearchList(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    /**
     * Returns the same type as getSearchList but takes no keyword, so the result depends only on
     * action and the channel and version fields.
     */
    @GET("new_market/service.php")
    b_2<SearchListBean> getSearchHints(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

        // 首页UI接口

    @GET("new_market/v2/service.php")
    b_2<HomeUIBean> getHomeUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 应用专题UI接口
    @GET("new_market/v2/service.php")
    b_2<TopicUIBean> getTopicUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 应用福利UI接口

    @GET("new_market/v2/service.php")
    b_2<WelfareBean> getWelfare(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 榜单UI接口
    @GET("new_market/v2/service.php")
    b_2<RankUIBean> getRankUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 首页玩法于福利接口

    @GET("new_market/v2/service.php")
    b_2<TopicWelfareBean> getTopicWelfare(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    @FormUrlEncoded
    @POST("new_market/package.php?action=PackageDetail")
    b_2<AppBean> getPackageDetail(
            @Field("packages") String appIds
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);


    // 应用的推荐接口
    @GET("new_market/v2/service.php")
    b_2<AppBean> getAppRecommend(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("position") int position
            , @Query("count") int count
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    /**
     * Takes the same parameters as getAppRecommend. position and count are primitive ints, so they
     * are always sent, including a value of 0.
     */
    @GET("new_market/v2/service.php")
    b_2<AppBean> getAppList(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("position") int position
            , @Query("count") int count
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取banner
    @GET("new_market/v2/service.php")
    b_2<BannerBean> getBanners(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 查询渠道商的订单信息
    @GET("new_market/v2/getchannelorder.php")
    b_2<OrderBean> getChannelOrder(
            @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);


    // 获取游戏搜索结果
    @GET("new_market/v2/service.php")
    b_2<GameSearchBean> getGameSearch(
            @QueryMap Map<String, String> params
    );
}
