package com.lorretra.market.mvp.presenter;

/**
 * What the game-list pages ask of their presenters.
 */
public interface PresenterContract {

    /**
     * The must-install dialog: load the apps, then report which button closed it.
     */
    interface MustInstallPresenter {
        void loadApps();

        void installAll();

        void skip();
    }
}
