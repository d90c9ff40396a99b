/*
 * Loads game tags and game search results through MarketApi for a GameSearchView. Each method
 * retries server errors with its own counter, so tag retries and search retries never use up each
 * other's budget. Network errors are reported at once through view.error().
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;

import java.util.Map;

public class GameTagModelImpl implements SearchApi {
    /**
     * Counts tag retries across all loadGameTags calls on this instance and is set back to zero
     * only when the limit is hit.
     */
    private int tagRetryCount = 0;
    /**
     * The search counterpart of tagRetryCount, shared in the same way by all searchGames calls.
     */
    private int searchRetryCount = 0;

    @Override
    public void loadGameTags(final String keyword, final ViewContracts.GameSearchView view) {
        MarketApi.getGameTags(keyword, new ApiSubscriber<GameTagsBean>() {

            @Override
            public void onServerError() {
                // Starting from 0, the original request and five retries run, and the sixth
                // failure resets the count and calls view.error().
                if (tagRetryCount < 5) {
                    loadGameTags(keyword, view);
                    tagRetryCount++;
                } else {
                    tagRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(GameTagsBean gameTagsBean) {
                super.onNext(gameTagsBean);

                view.onGameTagsLoaded(gameTagsBean);
            }
        });

    }

    @Override
    public void searchGames(final String keyword, final Map<String, String> params, final int offset, final int limit, final ViewContracts.GameSearchView view) {
        MarketApi.getGameSearch(keyword, params, offset, limit, new ApiSubscriber<GameSearchBean>() {
            @Override
            public void onServerError() {
                if (searchRetryCount < 5) {
                    // The retry re-sends the same keyword, filter map, offset and limit, so a
                    // retried page is the same page.
                    searchGames(keyword, params, offset, limit, view);
                    searchRetryCount++;
                } else {
                    searchRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(GameSearchBean gameSearchBean) {
                super.onNext(gameSearchBean);

                view.onGameSearchLoaded(gameSearchBean);
            }
        });
    }
}
