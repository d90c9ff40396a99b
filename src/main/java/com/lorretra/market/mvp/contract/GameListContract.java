package com.lorretra.market.mvp.contract;

import com.lorretra.market.mvp.bean.AppBean;

import java.util.List;

/**
 * The views of the game-list pages, each filled by its presenter in mvp.presenter.
 */
public interface GameListContract {

    /**
     * The must-install dialog: the recommended apps to pick from.
     */
    interface MustInstallView {
        void showApps(List<AppBean.AppInfo> list);
    }

    /**
     * A category's "more" page: the first page shows the list, later pages top it up.
     */
    interface MoreView {
        void showLoading();

        void hideLoading();

        void showContent();

        void showError();

        void onDataReady();

        void onDataFailed();

        void onFirstPageLoaded(List<AppBean.AppInfo> data);

        void onNextPageLoaded(List<AppBean.AppInfo> data);

        String getModule();
    }
}
