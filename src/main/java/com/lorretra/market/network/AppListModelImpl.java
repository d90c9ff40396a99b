/*
 * Loads one page of apps through MarketApi.getAppList and hands the data size and app list to an
 * AppListView. Server errors are retried with the same arguments, and network errors go straight
 * to view.error().
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;

public class AppListModelImpl implements AppListModel{

    /**
     * Shared by all loadAppList calls on this instance and set back to zero only when the retries
     * run out.
     */
    private int appListRetryCount = 0;

    public void loadAppList(final String type, final String order, final String category, final int position, final int perpagesize, final ViewContracts.AppListView view) {
        MarketApi.getAppList(type, order, category, position, perpagesize, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                // Starting from 0, the first request plus five retries make six attempts, and the
                // sixth server failure resets the count and reports the error.
                if (appListRetryCount < 5) {
                    loadAppList(type, order, category, position, perpagesize, view);
                    appListRetryCount++;
                } else {
                    appListRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.showAppList(appBean.getDataSize(), appBean.getApps());
            }
        });
    }
}
