/*
 * Loads topic UI data for one action string and hands the list to a TopicView. Server errors
 * reissue the same action up to five times on topicRetry, after which the counter is zeroed and
 * view.error() is called. Network errors call view.error() at once.
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.TopicUIBean;

public class TopicPresenter implements FeedbackModel {

    private int topicRetry = 0;

    @Override
    public void loadTopic(String action, ViewContracts.TopicView view) {
        MarketApi.getTopicUI(action, new ApiSubscriber<TopicUIBean>() {

            @Override
            public void onServerError() {
                if (topicRetry < 5) {
                    loadTopic(action, view);
                    topicRetry++;
                } else {
                    topicRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(TopicUIBean bean) {
                super.onNext(bean);
                view.onTopicLoaded(bean.getList());
            }
        });
    }
}
