/*
 * Drives a welfare screen: requestWelfare asks a WelfareModelImpl for activities under the
 * getactivity action. The result shows the list, or placeholders when the list is null or empty.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.network.WelfareModel;
import com.lorretra.market.network.WelfareModelImpl;

import java.util.List;

public class WelfarePresenter extends BasePresenter<MarketView.WelfareView> implements WelfareRequest, ViewContracts.WelfareView {
    private WelfareModel model;
    public WelfarePresenter(MarketView.WelfareView view) {
        super(view);
        model = new WelfareModelImpl();
    }

    @Override
    public void requestWelfare() {
        view.hideLoading();
        model.loadWelfare("getactivity",this);
    }

    @Override
    public void error() {
        // Failure shows only the empty state, without the finish and content calls of the success
        // path.
        view.showEmpty();
    }

    @Override
    public void onWelfareLoaded(List<WelfareBean.WelfareInfo> appInfos) {
        view.showFinish();
        view.showContent();
        if(appInfos!=null&&!appInfos.isEmpty()){
        view.showWelfare(appInfos);
        }else{
            view.showPlaceholders();
        }
    }
}
