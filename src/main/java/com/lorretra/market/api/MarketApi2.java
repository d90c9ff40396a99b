/*
 * Declares the market's HTTP endpoints as a Retrofit interface, so each method becomes one request
 * and returns an RxJava Observable of the parsed reply. Most calls hit the same
 * "new_market/v2/service.php" path and differ only by the "action" value the caller passes, which
 * picks the server operation. The action value also decides which bean the reply must fit. Every
 * method except getGameSearch ends with the same channel, hver, gver and ver query parameters, so
 * callers must supply these on each request. Retrofit leaves out a @Query parameter whose value is
 * null.
 */
package com.lorretra.market.api;

import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.HomeMiniGameBean;
import com.lorretra.market.mvp.bean.HomeUIBean;
import com.lorretra.market.mvp.bean.OrderBean;
import com.lorretra.market.mvp.bean.RankUIBean;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.mvp.bean.TodayChoiceBean;
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.xysdk.bean.QrInfoBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The paths carry no leading slash, so Retrofit resolves them relative to the base URL's path
 * rather than the host root. A call only sends its request once something subscribes to the
 * returned Observable.
 */
interface MarketApi2 {


    // 获取首页游戏列表
    @GET("new_market/v2/service.php")
    Observable<HomeGameBean> getHomeGames(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取游戏分类
    @GET("new_market/v2/service.php")
    Observable<GameTagsBean> getGameTags(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取分类下的列表
    @GET("new_market/v2/service.php")
    Observable<AppBean> getCategoryApps(
            @Query("action") String action
            , @Query("category") String category
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取游戏的详情
    @GET("new_market/v2/service.php")
    Observable<AppDetailInfo> getAppDetail(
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
    Observable<SearchResultBean> searchGlobal(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver

            , @Query("ver") String ver);

    /**
     * Takes the same parameters as searchGlobal and parses into the same bean, but it targets the
     * older "new_market/service.php" path instead of "new_market/search.php". Callers must pick
     * the method that matches the server that answers their action value.
     */
    @GET("new_market/service.php")
    Observable<SearchResultBean> searchApps(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    /**
     * Same path and parameters as searchApps. The reply is parsed as a SearchListBean instead, so
     * the action passed must be one whose answer fits that shape.
     */
    @GET("new_market/service.php")
    Observable<SearchListBean> getSearchList(
            @Query("action") String action
            , @Query("keyword") String keyword
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    /**
     * Same reply type as getSearchList, but it sends no keyword. The request depends only on the
     * action and the client parameters.
     */
    @GET("new_market/service.php")
    Observable<SearchListBean> getSearchHints(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

        // 首页UI接口

    @GET("new_market/v2/service.php")
    Observable<HomeUIBean> getHomeUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 应用专题UI接口
    @GET("new_market/v2/service.php")
    Observable<TopicUIBean> getTopicUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 应用福利UI接口

    @GET("new_market/v2/service.php")
    Observable<WelfareBean> getWelfare(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 榜单UI接口
    @GET("new_market/v2/service.php")
    Observable<RankUIBean> getRankUI(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 首页玩法于福利接口

    @GET("new_market/v2/service.php")
    Observable<TopicWelfareBean> getTopicWelfare(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    @FormUrlEncoded
    @POST("new_market/package.php?action=PackageDetail")
    Observable<AppBean> getPackageDetail(
            @Field("packages") String appIds
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);


    // 应用的推荐接口
    @GET("new_market/v2/service.php")
    Observable<AppBean> getAppRecommend(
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
     * Its signature matches getAppRecommend exactly, so only the action value tells the two
     * requests apart. position and count are primitive ints and are always sent, as decimal text;
     * for example, position 20 and count 10 add "position=20&count=10" to the query. getGameSearch
     * below instead takes its whole query as a map, and Retrofit rejects a map holding a null key
     * or value. getQrInfo expects the reply body to be a list rather than a wrapper object.
     */
    @GET("new_market/v2/service.php")
    Observable<AppBean> getAppList(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("position") int position
            , @Query("count") int count
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 小游戏列表（小游戏页的一个分类），参数同 getAppList，没有 vendor
    @GET("new_market/v2/service.php")
    Observable<HomeMiniGameBean> getMiniApps(
            @Query("action") String action
            , @Query("category") String category
            , @Query("position") int position
            , @Query("count") int count
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 获取banner
    @GET("new_market/v2/service.php")
    Observable<BannerBean> getBanners(
            @Query("action") String action
            , @Query("category") String category
            , @Query("vendor") String vendor
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 查询渠道商的订单信息
    @GET("new_market/v2/getchannelorder.php")
    Observable<OrderBean> getChannelOrder(
            @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);


    // 获取游戏搜索结果
    @GET("new_market/v2/service.php")
    Observable<GameSearchBean> getGameSearch(
            @QueryMap Map<String, String> params
    );

    // 今日推荐（综合或某个分类），ApiRequest.getTodayChoice
    @GET("new_market/v2/service.php")
    Observable<TodayChoiceBean> getTodayChoice(
            @Query("action") String action
            , @Query("category") String category
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);

    // 扫码登录的二维码列表，ApiRequest.getQrInfo
    @GET("new_market/v2/service.php")
    Observable<List<QrInfoBean>> getQrInfo(
            @Query("action") String action
            , @Query("channel") String channel
            , @Query("hver") String hver
            , @Query("gver") String gver
            , @Query("ver") String ver);
}
