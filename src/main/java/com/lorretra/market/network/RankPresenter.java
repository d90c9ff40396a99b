/*
 * Loads ranking UI data for an action string into a RankView. Server errors re-run the same
 * request while retryCount is below 5, then the count returns to 0 and view.error() is called. A
 * network error fails straight away.
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.RankUIBean;

public class RankPresenter implements TopicModel {

    private int retryCount = 0;

    @Override
    public void loadRanks(String action, ViewContracts.RankView view) {
        MarketApi.getRankUI(action, new ApiSubscriber<RankUIBean>() {
            @Override
            public void onServerError() {
                // Counts 0 to 4 each allow one more attempt, so the sixth server error in a row
                // reaches the view.
                if (retryCount < 5) {
                    loadRanks(action, view);
                    retryCount++;
                } else {
                    retryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(RankUIBean bean) {
                super.onNext(bean);
                // Zeroed on success so later loads get the full five retries.
                retryCount = 0;
                view.onRankLoaded(bean.getList());
            }
        });
    }
}
