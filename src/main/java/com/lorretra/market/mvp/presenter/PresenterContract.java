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

    /**
     * A category's "more" page: one page of its apps in the given sort type, from offset.
     */
    interface MorePresenter {
        void loadFirstPage(String category, int offset, String sortType);

        void loadNextPage(String category, int offset, String sortType);
    }
}
