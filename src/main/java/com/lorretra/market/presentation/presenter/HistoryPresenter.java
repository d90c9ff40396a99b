package com.lorretra.market.presentation.presenter;

/**
 * Loads the download history page by page; the first load, a refresh and load-more are the same
 * call, the presenter knows how far it got. reset forgets that, after a sign-out.
 */
public interface HistoryPresenter {
    void loadHistory();

    void reset();
}
