/*
 * Drives a ranking screen: requestRank asks a TopicModel, built as the network RankPresenter, for
 * ranks under the getrank action. It then shows the list, or showEmpty4 when the list is null or
 * empty.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.RankUIBean;
import com.lorretra.market.network.TopicModel;
import com.lorretra.market.network.ViewContracts;

import java.util.List;

public class RankPresenter extends BasePresenter<MarketView.RankView> implements RankRequest, ViewContracts.RankView {
    private TopicModel model;
    public RankPresenter(MarketView.RankView view) {
        super(view);
        model = new com.lorretra.market.network.RankPresenter();
    }
    @Override
    public void requestRank() {
        view.hideLoading();
        model.loadRanks("getrank",this);
    }
    @Override
    public void error() {
        // Failure calls showEmpty without showContent, unlike a load that succeeds but returns an
        // empty list.
        view.showEmpty();
    }

    @Override
    public void onRankLoaded(List<RankUIBean.UIBean> uiBeen) {
        view.showContent();
        view.showFinish();
        if (uiBeen != null&&!uiBeen.isEmpty()) {
            view.onRankLoaded(uiBeen);
        }else{
            view.showEmpty4();
        }
    }
}
