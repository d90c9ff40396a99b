package com.lorretra.market.presentation.contract;

import java.util.HashMap;
import java.util.List;

/**
 * The views of the paged list screens, each filled by its presenter in presentation.presenter.
 */
public interface PageView {

    /**
     * The download history (HistoryFragment): one row per app the signed-in user installed, as the
     * server's answer names its fields.
     */
    interface HistoryView {
        void showFooterLoading();

        void hideFooterLoading();

        void showLoadingState();

        void showFailedState();

        void showContentState();

        void onLoadComplete();

        void showErrorView();

        void showEmptyView();

        void onHistoryLoaded(List<HashMap> datas);
    }
}
