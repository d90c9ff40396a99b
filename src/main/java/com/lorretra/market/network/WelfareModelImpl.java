/*
 * Loads welfare data for a type list through MarketApi.getWelfare and passes its list to a
 * WelfareView. Server errors are retried with the same type list. Network errors and successes
 * clear the shared counter, so each new load starts from zero unless an earlier load is still
 * retrying.
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.WelfareBean;

public class WelfareModelImpl implements WelfareModel {
    /**
     * Shared by every loadWelfare call on this instance, and reset whenever a load ends.
     */
    private int retryCount = 0;

    @Override
    public void loadWelfare(final String typelist, final ViewContracts.WelfareView view) {

        MarketApi.getWelfare(typelist, new ApiSubscriber<WelfareBean>() {
            @Override
            public void onServerError() {
                // Starting from 0, there is one request plus five retries, and then the sixth
                // server failure reports view.error().
                if (retryCount < 5) {
                    loadWelfare(typelist, view);
                    retryCount++;
                } else {
                    retryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                retryCount = 0;
                view.error();
            }

            @Override
            public void onNext(WelfareBean welfareBean) {
                super.onNext(welfareBean);
                retryCount = 0;
                view.onWelfareLoaded(welfareBean.getList());
            }
        });
    }
}
