/*
 * Runs two keyword searches against MarketApi and reports them to a SearchResultView.
 * loadRecommendations sends the category and config app lists to onSearchResults. search sends its
 * single list to onRecommendLoaded. Server errors reissue the same keyword, and network errors go
 * straight to view.error().
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.SearchResultBean;

/**
 * Two keyword searches, each with its own five-retry counter: recommendRetry for
 * loadRecommendations, fuzzyRetry for search.
 */
public class SearchResultPresenter implements CommentModel {

    private int fuzzyRetry = 0;
    private int recommendRetry = 0;

    @Override
    public void loadRecommendations(final String keyword, ViewContracts.SearchResultView view) {
        // Both lists come from one response, so the view receives them together.
        MarketApi.searchGlobal("getsearchresultrecommend", keyword, new ApiSubscriber<SearchResultBean>() {
            @Override
            public void onServerError() {
                // Counts 0 to 4 each allow another attempt; at 5 the counter goes back to 0 and
                // the error is shown. A fresh presenter therefore sends at most six requests for
                // one keyword before the error reaches the view.
                if (recommendRetry < 5) {
                    loadRecommendations(keyword, view);
                    recommendRetry++;
                } else {
                    recommendRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onError(Throwable e) {
                // Failures other than server or network errors are handed to ApiSubscriber
                // unchanged.
                super.onError(e);
            }

            @Override
            public void onNext(SearchResultBean bean) {
                super.onNext(bean);
                view.onSearchResults(bean.getCategoryApps(),bean.getConfigApps());
            }
        });
    }

    @Override
    public void search(final String keyword, ViewContracts.SearchResultView view) {
        // Unlike loadRecommendations this calls searchApps, and only getInfos() of the response is
        // used.
        MarketApi.searchApps("Search", keyword, new ApiSubscriber<SearchResultBean>() {
            @Override
            public void onServerError() {
                if (fuzzyRetry < 5) {
                    search(keyword, view);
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
            public void onNext(SearchResultBean bean) {
                super.onNext(bean);
                view.onRecommendLoaded(bean.getInfos());
            }
        });
    }
}
