/*
 * Links several OrderAppModel calls for an order and download view: refreshDownloads loads booked
 * apps, queryDownload loads orders by app name, and onDownloadsReady passes the string from
 * PackageUtils.getUserPackagesJson to load app data. Results come back through the
 * ViewContracts.OrderView callbacks. Booking results can start downloads directly through
 * DownloadManager and XYSDK, and update results are filtered against installed versions before
 * they reach the view.
 */
package com.lorretra.market.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.market.MarketAppliction;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.OrderBean;
import com.lorretra.market.network.OrderAppModel;
import com.lorretra.market.network.OrderAppModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter extends BasePresenter<MarketView.OrderView> implements DownloadRequest, ViewContracts.OrderView {
    private OrderAppModel model;

    public DownloadPresenter(MarketView.OrderView view) {
        super(view);
        model = new OrderAppModelImpl();
    }

    @Override
    public void onBookGameResult(String result) {
        // A null or empty result is ignored entirely, so no download starts and the cycle time
        // stays as it was.
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            BookGameBean bookingGameBean = gson.fromJson(result, BookGameBean.class);
            for (BookGameBean.BookGameInfo bookingGame : bookingGameBean.getApp()) {
                // A game is downloaded only when booking and download both equal 1 and its
                // download URL is not the empty string. For each match the user sees a tip, the
                // game is queued in DownloadManager as a book_now app, and XYSDK.downloadGame is
                // called with its id.
                if ((1 == bookingGame.getBooking()) && (bookingGame.getDownload() == 1 && !"".equals(bookingGame.getDownloadurl()))) {

                    view.showBookDownloadTip(bookingGame.getName());

                    AppBean.AppInfo downloadInfo = AppDataUtils.bookGameToAppInfo(bookingGame, "book_now");
                    DownloadManager.getInstance().startDownload(downloadInfo);
                    XYSDK.downloadGame(bookingGame.getId());
                }
            }
            view.setCycleTime(bookingGameBean.getCycletime());
        }
    }

    @Override
    public void refreshDownloads() {
        model.loadBookedApps(this);
    }



    @Override
    public void queryDownload(String appName) {
        model.loadOrders(appName,this);
    }
    @Override
    public void onDownloadsReady() {
        model.loadAppsFor(PackageUtils.getUserPackagesJson(MarketAppliction.getInstance()),this);
    }
    @Override
    public void onUpdatableApps(List<AppBean.AppInfo> datas) {
        if (!datas.isEmpty()) {
            List<AppBean.AppInfo> apps;
            apps = new ArrayList<>();

            // Keeps only apps whose installed version is below the offered version code, in the
            // order received.
            for (int i = 0; i < datas.size(); i++) {
                if (PackageUtils.isInstalledVersionBelow(datas.get(i).getPackageName(), datas.get(i).getVersionCode())) {
                    apps.add(datas.get(i));
                }
            }
            view.showUpdatableApps(apps);
        }

    }

    @Override
    public void onOrdersLoaded( List<OrderBean.OrderInfo> datas) {
        if(!datas.isEmpty()){
            view.showOrders(datas);
        }
    }

    @Override
    public void error() {}
}
