/*
 * Static entry points for the market requests. Each method adds device fields to the caller's
 * arguments and calls the matching MarketApi2 method obtained from RetrofitClient. It runs the
 * network work on the io scheduler, delivers callbacks on the Android main thread, and stores the
 * resulting Subscription in the static SubscriptionHolder.subscription. Every method writes that
 * same field, so it holds the most recently started request, and an earlier one can no longer be
 * reached there. reportHeader differs from the rest: it posts a Gson-serialised header through
 * MarketService and supplies its own subscriber.
 */
package com.lorretra.market.api;

import android.os.Build;

import com.google.gson.Gson;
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
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.market.point.CommonHeader;
import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.SubscriptionHolder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarketApi {

    /**
     * action and keyword lead, followed by channel, hver, gver and ver. The methods below pass the
     * device fields in that same order after their own arguments, except where noted.
     */
    public static void getSearchList(String action, String keyword, Subscriber<SearchListBean> s) {
        // The device values are fetched on every call rather than kept in fields, so each request
        // carries whatever ChannelUtils and PackageUtils return at that moment.
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        // gver is the device's Android release string, not a version of this app; ver is the app's
        // version name.
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        // subscribeOn moves the request to an io thread, and observeOn delivers onNext, onError
        // and onCompleted to s on the main thread, so s may update views directly. An error
        // reaches s.onError, which for an ApiSubscriber becomes onServerError or onNetworkError.
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getSearchList(action, keyword, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Same argument shape as searchGlobal; the two differ only in which MarketApi2 method they
     * call.
     */
    public static void searchApps(String game, String app, Subscriber<SearchResultBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().searchApps(game, app, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Takes only game. getSearchHints, getTopicUI, getWelfare, getGameTags and getRankUI follow
     * the same one-argument pattern against their own endpoints.
     */
    public static void getHomeUI(String game, Subscriber<HomeUIBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getHomeUI(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void searchGlobal(String game, String app, Subscriber<SearchResultBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().searchGlobal(game, app, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Returns a SearchListBean like getSearchList, but sends only game, with no action or keyword.
     */
    public static void getSearchHints(String game, Subscriber<SearchListBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getSearchHints(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void getTopicUI(String game, Subscriber<TopicUIBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getTopicUI(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * packages is forwarded as one string, unchanged, and the reply is an AppBean, as for the
     * category and list calls.
     */
    public static void getPackageDetail(String packages, Subscriber<AppBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getPackageDetail(packages, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void getWelfare(String game, Subscriber<WelfareBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getWelfare(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * The one request here without a channel value: the service method takes game followed by
     * hver, gver and ver.
     */
    public static void getChannelOrder(String game, Subscriber<OrderBean> s) {
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getChannelOrder(game, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void getGameTags(String game, Subscriber<GameTagsBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getGameTags(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Takes game and app like searchApps, but the reply is an AppBean rather than a
     * SearchResultBean.
     */
    public static void getCategoryApps(String game, String app, Subscriber<AppBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getCategoryApps(game, app, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void getRankUI(String game, Subscriber<RankUIBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getRankUI(game, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Unlike the others, this sends one map. params is copied into a new HashMap, so the caller's
     * map is never changed, and the fixed keys are put after the copy, so they replace any same
     * key from params. For type hot, params {action=x, tag=rpg}, position 20 and limit 10, the map
     * sent is action=hot, tag=rpg, position=20, count=10, plus channel, hver, gver and ver. A null
     * params makes the HashMap constructor throw NullPointerException.
     */
    public static void getGameSearch(String type, Map<String, String> params, int position, int limit, Subscriber<GameSearchBean> s) {
        Map<String, String> newParams = new HashMap<>(params);
        newParams.put("action", type);
        newParams.put("position", String.valueOf(position));
        // limit goes out under the key count, not limit.
        newParams.put("count", String.valueOf(limit));
        newParams.put("channel", ChannelUtils.getChannel());
        newParams.put("hver", ChannelUtils.getHardwareVersion());
        newParams.put("gver", Build.VERSION.RELEASE);
        newParams.put("ver", PackageUtils.getAppVersionName());
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getGameSearch(newParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * position and count stay ints here, unlike getGameSearch, which turns them into strings for
     * its map.
     */
    public static void getAppRecommend(String action, String category, String vendor, int position, int count, Subscriber<AppBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        // Arguments are positional and must keep the MarketApi2 order: action, category, vendor,
        // position, count, then the device fields.
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getAppRecommend(action,category, vendor, position, count, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    /**
     * getTopicWelfare, getHomeGames and getBanners share the showclass, classType, classid triple
     * and differ only in endpoint and result type.
     */
    public static void getTopicWelfare(String showclass, String classType, String classid, Subscriber<TopicWelfareBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getTopicWelfare(showclass,classType, classid, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    public static void getHomeGames(String showclass,String classType, String classid, Subscriber<HomeGameBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getHomeGames(showclass,classType,classid, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void getBanners(String showclass,String classType, String classid, Subscriber<BannerBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getBanners(showclass,classType, classid, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    /**
     * Paged form of the same triple, with columnid in place of classid; position and limit come
     * right after it, before the device fields.
     */
    public static void getAppList(String showclass,String classType, String columnid,int position,int limit, Subscriber<AppBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getAppList(showclass,classType,columnid,position,limit, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    /**
     * action and category come first, then position and limit for paging; the reply is a
     * HomeMiniGameBean.
     */
    public static void getMiniApps(String action, String category, int position, int limit, Subscriber<HomeMiniGameBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getMiniApps(action, category, position, limit, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    /**
     * The five caller strings are action, username, appId, from and isWeb; username is sent as
     * given, with no check here.
     */
    public static void getAppDetail(String action,String username,String appId,String from,String isWeb, Subscriber<AppDetailInfo> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        // isWeb is passed after ver, not next to from. Keep this order in step with
        // MarketApi2.getAppDetail.
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getAppDetail(action,username,appId,from,channel,hver,gver,ver,isWeb).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }
    /**
     * Fire-and-forget report: the caller gets nothing back. The header is serialised by a Gson
     * built for this call and sent to the service URL rather than the API URL.
     */
    public static void reportHeader(CommonHeader header) {
        Gson gson = new Gson();
        String value= gson.toJson(header);
        // The JSON text becomes a request body with an explicit UTF-8 JSON media type, so Retrofit
        // sends it as it is and no converter runs on the way out.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), value);
        // This also replaces SubscriptionHolder.subscription, so a report started after a page
        // request takes that request's place in the holder.
        SubscriptionHolder.subscription = RetrofitClient.getMarketService().postReport(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // super.onNext keeps the tracking event; the response body itself is not
                        // read.
                        super.onNext(responseBody);
                    }

                    // Both failure hooks are empty, so a failed report is dropped without retry or
                    // notice.
                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }
}
