/*
 * Drives a topic screen: requestTopic asks a FeedbackModel, built as the network TopicPresenter,
 * for topics under the gettopic action. Success shows the list, or showEmptyView when the list is
 * null or empty, and failure shows showEmpty.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.network.FeedbackModel;
import com.lorretra.market.network.ViewContracts;

import java.util.List;

public class TopicPresenter extends BasePresenter<MarketView.TopicView> implements TopicRequestCallback, ViewContracts.TopicView {
    private FeedbackModel model;
    public TopicPresenter(MarketView.TopicView view) {
        super(view);
        model = new com.lorretra.market.network.TopicPresenter();
    }

    @Override
  public void requestTopic() {
        view.hideLoading();
        model.loadTopic("gettopic",this);
    }

    @Override
    public void error() {
        // Failure skips showContent and showFinish, which are called only on the success path.
        view.showEmpty();
    }

    @Override
    public void onTopicLoaded(List<TopicUIBean.UIBean> uiBeen) {
        view.showContent();
        view.showFinish();
        if (uiBeen != null&&!uiBeen.isEmpty()) {
            view.onTopicLoaded(uiBeen);
        }else{
            view.showEmptyView();
        }
    }
}
