/*
 * Connects AppListModelImpl to an AppListView: loadAppList passes the paging arguments to the
 * model with this presenter as callback, and the model answers through showAppList or error.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.network.AppListModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.mvp.bean.AppBean;

import java.util.List;

public class AppListPresenter extends BasePresenter<MarketView.AppListView> implements PointReportCallback, ViewContracts.AppListView {

    private AppListModelImpl appModel;

    public AppListPresenter(MarketView.AppListView view) {
        super(view);
        appModel = new AppListModelImpl();
    }

    @Override
    public void loadAppList(String action, String type, String ptype, int position, int count) {
        view.hideLoading();
        appModel.loadAppList(action, type, ptype, position, count, this);
    }

    @Override
    public void showAppList(int position, List<AppBean.AppInfo> apps) {
        // Success runs showContent, showLoading and showFinish before branching; error runs the
        // first two but ends in showEmpty, not showFinish.
        view.showContent();
        view.showLoading();
        view.showFinish();
        // A null list and an empty one are treated alike.
        if (apps == null || apps.isEmpty()) {
            view.showEmpty3();
            return;
        }
        view.onDataLoaded(position, apps);
    }

    @Override
    public void error() {
        view.showContent();
        view.showLoading();
        view.showEmpty();
    }
}
