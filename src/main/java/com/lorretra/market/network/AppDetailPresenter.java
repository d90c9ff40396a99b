/*
 * Loads app detail from the market server and game booking status from the SDK, and both report to
 * an AppDetailView. The server path retries server errors on one counter held by this instance.
 * The SDK path hands its result to BookGameCallback, which posts it to the UI thread.
 */
package com.lorretra.market.network;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;

public class AppDetailPresenter implements AppDetailApi {

    /**
     * Zeroed when a load succeeds and when the retry limit is reached.
     */
    private int retryCount = 0;

    @Override
    public void loadAppDetailWithTags(String tab, String appId, String channel, String version, ViewContracts.AppDetailView view) {
        MarketApi.getAppDetail("getmarketdetail", tab, appId, channel, version, new ApiSubscriber<AppDetailInfo>() {
            @Override
            public void onServerError() {
                // Counts 0 to 4 each reissue the request, so the sixth server error in a row gives
                // up and shows the error.
                if (retryCount < 5) {
                    loadAppDetailWithTags("", appId, channel, version, view);
                    retryCount++;
                } else {
                    retryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors are not retried and fail at once.
                view.error();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(AppDetailInfo data) {
                super.onNext(data);
                // Reset before the view is notified, so the next load again gets five retries.
                retryCount = 0;
                view.onAppDetailLoaded(data);
            }
        });
    }

    /**
     * The app's context, game parameters and version code go with the target appId and package;
     * the result arrives through BookGameCallback.
     */
    @Override
    public void loadAppDetail(String appId, String packageName, ViewContracts.AppDetailView view) {
        XYSDK.getGameBookStatus(MarketAppliction.getAppContext(), MarketAppliction.getGameParams(), appId, packageName,
                String.valueOf(PackageUtils.getAppVersionCode()), new BookGameCallback(this, view));
    }
}
