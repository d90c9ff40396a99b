/*
 * Feeds an OrderView from two MarketApi calls and from the XYSDK booking list. Each of the two
 * MarketApi loaders keeps its own instance retry counter, which allows five server-error retries
 * with the same arguments. The booking loader passes the SDK's string through unparsed.
 */
package com.lorretra.market.network;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.OrderBean;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.xysdk.XYSDK;

public class OrderAppModelImpl implements OrderAppModel {
    /**
     * Retry count for loadAppsFor, shared by all its calls on this instance and set back to zero
     * when the limit is reached.
     */
    private int appRetryCount = 0;

    @Override
    public void loadAppsFor(final String strOderid, final ViewContracts.OrderView view) {
        // The id goes out as the package-detail request, and the returned app list is reported
        // through onUpdatableApps.
        MarketApi.getPackageDetail(strOderid, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                if (appRetryCount < 5) {
                    loadAppsFor(strOderid, view);
                    appRetryCount++;
                } else {
                    appRetryCount = 0;
                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.onUpdatableApps(appBean.getApps());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Retry count for loadOrders, kept separate from appRetryCount.
     */
    private int orderRetryCount = 0;

    @Override
    public void loadOrders(final String curUserid, final ViewContracts.OrderView view) {

        MarketApi.getChannelOrder(curUserid, new ApiSubscriber<OrderBean>() {
            @Override
            public void onServerError() {
                // Starting from 0, there is one request plus five retries, and the sixth server
                // failure clears the count and calls view.error().
                if (orderRetryCount < 5) {
                    loadOrders(curUserid, view);
                    orderRetryCount++;
                } else {
                    orderRetryCount = 0;
                    view.error();
                }

            }

            @Override
            public void onNetworkError() {
                // Network errors skip the retry and fail the view at once.
                view.error();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(OrderBean orderBean) {
                super.onNext(orderBean);
                view.onOrdersLoaded(orderBean.getOrders());
            }
        });
    }

    @Override
    public void loadBookedApps(final ViewContracts.OrderView view) {
        // Unlike BookingCallback, this hands the result string to the view as it is: it is not
        // parsed, not checked for null or empty, and not posted to the UI thread.
        XYSDK.getBookingList(MarketAppliction.getAppContext(), MarketAppliction.getGameParams(), 0, 40, new ResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                view.onBookGameResult(s);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        }, String.valueOf(PackageUtils.getAppVersionCode()));
    }
}
