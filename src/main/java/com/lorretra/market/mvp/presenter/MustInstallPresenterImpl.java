package com.lorretra.market.mvp.presenter;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.point.PointEventUtils;

/**
 * Fills the must-install dialog with the quick-install recommendations (the same list the first
 * start shows: action "getrecommendapp", category "GetQuickInstall") and reports its two buttons
 * under the dialog's page name "zjbb".
 */
public class MustInstallPresenterImpl implements PresenterContract.MustInstallPresenter {

    private final GameListContract.MustInstallView view;
    private int retryCount = 0;

    public MustInstallPresenterImpl(GameListContract.MustInstallView view) {
        this.view = view;
    }

    /**
     * A server error is re-sent up to five times; a network error, or an empty answer, leaves the
     * dialog empty.
     */
    @Override
    public void loadApps() {
        MarketApi.getCategoryApps("getrecommendapp", "GetQuickInstall", new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                if (retryCount < 5) {
                    retryCount++;
                    loadApps();
                } else {
                    retryCount = 0;
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                if (appBean != null && appBean.getApps() != null && !appBean.getApps().isEmpty()) {
                    view.showApps(appBean.getApps());
                }
            }
        });
    }

    @Override
    public void installAll() {
        MarketApi.reportHeader(PointEventUtils.getClickHeader("zjbbdl"));
    }

    @Override
    public void skip() {
        MarketApi.reportHeader(PointEventUtils.getClickHeader("zjbbskip"));
    }
}
