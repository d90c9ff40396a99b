/*
 * Loads the floating search hints and the fuzzy-search suggestions for a SearchListView. Each
 * request retries server errors up to five times on its own counter, and that counter resets on
 * success or when the request gives up. Network errors report view.error() at once.
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.SearchListBean;

public class SearchPresenter implements ShareModel {

    /**
     * Used only by loadSearchFloating.
     */
    private int searchRetry = 0;
    /**
     * Used only by loadFuzzySearch.
     */
    private int fuzzyRetry = 0;

    public void loadSearchFloating(ViewContracts.SearchListView view) {
        // Takes no keyword, so the action string alone selects the hint list.
        MarketApi.getSearchHints("getsearchfloating", new ApiSubscriber<SearchListBean>() {
            @Override
            public void onServerError() {
                // Counts 0 to 4 reissue the request; at 5 the counter goes back to 0 and the error
                // is shown, so the sixth server error in a row ends the load.
                if (searchRetry < 5) {
                    loadSearchFloating(view);
                    searchRetry++;
                } else {
                    searchRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(SearchListBean bean) {
                super.onNext(bean);
                searchRetry = 0;
                view.setSearchListDatas(bean.getInfos());
            }
        });
    }

    public void loadFuzzySearch(final String keyword, ViewContracts.SearchListView view) {
        // The keyword is captured, so each retry repeats the same query.
        MarketApi.getSearchList("fuzzysearch", keyword, new ApiSubscriber<SearchListBean>() {
            @Override
            public void onServerError() {
                if (fuzzyRetry < 5) {
                    loadFuzzySearch(keyword, view);
                    fuzzyRetry++;
                } else {
                    fuzzyRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(SearchListBean bean) {
                super.onNext(bean);
                fuzzyRetry = 0;
                // Reset before delivery, so the next keyword starts with five retries.
                view.setFuzzyDatas(bean.getInfos());
            }
        });
    }
}
