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
}
