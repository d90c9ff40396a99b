package com.lorretra.market.api;

import android.os.Build;

import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.TodayChoiceBean;
import com.lorretra.market.point.CommonHeader;
import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.SubscriptionHolder;
import com.lorretra.xysdk.bean.QrInfoBean;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests of the today's-choice dialog, the XYB game list, the QR login popup and the click
 * reports of the newer views. Like MarketApi, every GET adds the channel, hardware version, OS
 * release and app version name, and results arrive on the main thread.
 */
public class ApiRequest {

    /**
     * An empty category asks for the composite list; its response names the categories.
     */
    public static void getTodayChoice(String category, Subscriber<TodayChoiceBean> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getTodayChoice("gettodaychoice", category, channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * One page of the games that take XYB, starting at position; an empty page means the end.
     */
    public static void fetchApps(int position, int count, Subscriber<AppBean> s) {
        MarketApi.getAppList("getxybgames", "", "", position, count, s);
    }

    public static void getQrInfo(Subscriber<List<QrInfoBean>> s) {
        String channel = ChannelUtils.getChannel();
        String hver = ChannelUtils.getHardwareVersion();
        String gver = Build.VERSION.RELEASE;
        String ver = PackageUtils.getAppVersionName();
        SubscriptionHolder.subscription = RetrofitClient.getMarketApiService().getQrInfo("getqrinfo", channel, hver, gver, ver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * A click report goes out like every other point report.
     */
    public static void reportClick(CommonHeader header) {
        MarketApi.reportHeader(header);
    }
}
