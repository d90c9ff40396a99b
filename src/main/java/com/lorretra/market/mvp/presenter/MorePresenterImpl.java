package com.lorretra.market.mvp.presenter;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.contract.GameListContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a category's "more" page: each page is the category's app list (getAppList, 36 apps from
 * the offset) with the sort type as the request's action.
 */
public class MorePresenterImpl implements PresenterContract.MorePresenter {

    private static final int PAGE_SIZE = 36;

    private final GameListContract.MoreView view;

    public MorePresenterImpl(GameListContract.MoreView view) {
        this.view = view;
    }

    /**
     * Shows the loading state, then the list or, on failure, the error state with its retry.
     */
    @Override
    public void loadFirstPage(String category, int offset, String sortType) {
        view.showLoading();
        MarketApi.getAppList(sortType, category, "", offset, PAGE_SIZE, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                failed();
            }

            @Override
            public void onNetworkError() {
                failed();
            }

            private void failed() {
                view.hideLoading();
                view.showError();
                view.onDataFailed();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.hideLoading();
                view.showContent();
                view.onDataReady();
                view.onFirstPageLoaded(appsOf(appBean));
            }
        });
    }

    /**
     * A failed later page leaves the apps already shown.
     */
    @Override
    public void loadNextPage(String category, int offset, String sortType) {
        MarketApi.getAppList(sortType, category, "", offset, PAGE_SIZE, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                view.onDataFailed();
            }

            @Override
            public void onNetworkError() {
                view.onDataFailed();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.onDataReady();
                view.onNextPageLoaded(appsOf(appBean));
            }
        });
    }

    /**
     * An answer without apps counts as an empty page, which the page skips.
     */
    private static List<AppBean.AppInfo> appsOf(AppBean appBean) {
        return appBean == null || appBean.getApps() == null ? new ArrayList<AppBean.AppInfo>() : appBean.getApps();
    }
}
