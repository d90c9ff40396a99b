/*
 * Fetches four kinds of home-section data, namely recommended apps, ranking, banners and topic
 * welfare, and passes each result to a BannerAppView. Each result is tagged with the caller's
 * categoryId, so the view can tell which section it belongs to. On a server error each loader
 * calls itself again with the same arguments, up to five times, then zeroes its counter and calls
 * view.error(). Network errors call view.error() straight away. Banners and apps each keep their
 * own counter, while ranking and topic welfare share one.
 */
package com.lorretra.market.network;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;

public class HomeGamePresenter implements CategoryModel {

    /**
     * Retry count for server errors in loadBanners.
     */
    private int bannerRetry = 0;
    /**
     * Retry count for server errors in loadCategoryAppsPaged.
     */
    private int appRetry = 0;
    /**
     * Shared by loadCategoryRanking and loadTopicWelfare, so server errors in either count toward
     * the same limit of five.
     */
    private int homeRetry = 0;

    /**
     * categoryId and order are never sent to the server; they only tag the result, e.g.
     * onAppsLoaded(categoryId, order, apps).
     */
    @Override
    public void loadCategoryAppsPaged(final int categoryId, final String order, final String category, final String order2,
                                      final String order3, final int page, final ViewContracts.BannerAppView view) {
        // The fourth argument is always 0 here, and page is the only value that changes between
        // calls.
        MarketApi.getAppRecommend(category, order2, order3, 0, page, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                // With appRetry at 0, the first server error reissues the request and sets it to
                // 1. The error that finds it at 5 gives up instead, so a fresh presenter can send
                // one request six times before the view sees an error.
                if (appRetry < 5) {
                    loadCategoryAppsPaged(categoryId, order, category, order2, order3, page, view);
                    appRetry++;
                } else {
                    appRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(AppBean bean) {
                super.onNext(bean);
                // categoryId goes back as the position argument and order as the name argument.
                view.onAppsLoaded(categoryId, order, bean.getApps());
            }
        });
    }

    /**
     * Ranking list for one section, delivered via onHomeGamesLoaded.
     */
    @Override
    public void loadCategoryRanking(final int categoryId, final String order, final String category, final String order2, final ViewContracts.BannerAppView view) {
        MarketApi.getHomeGames(order, category, order2, new ApiSubscriber<HomeGameBean>() {
            @Override
            public void onServerError() {
                // For example, after three topic-welfare retries, a ranking load has only two left
                // before it reports an error.
                if (homeRetry < 5) {
                    loadCategoryRanking(categoryId, order, category, order2, view);
                    homeRetry++;
                } else {
                    homeRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(HomeGameBean bean) {
                super.onNext(bean);
                // Only the section id goes with the ranking list, because order is not part of
                // this callback.
                view.onHomeGamesLoaded(categoryId, bean.getApps());
            }
        });
    }

    @Override
    public void loadBanners(final int categoryId, final String order, final String category, final String order2, final ViewContracts.BannerAppView view) {
        // Uses the same order, category and order2 query as the ranking and welfare loads, but the
        // whole BannerBean goes to the view rather than a list.
        MarketApi.getBanners(order, category, order2, new ApiSubscriber<BannerBean>() {
            @Override
            public void onServerError() {
                if (bannerRetry < 5) {
                    loadBanners(categoryId, order, category, order2, view);
                    bannerRetry++;
                } else {
                    bannerRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(BannerBean bean) {
                super.onNext(bean);
                view.onBannerLoaded(categoryId, bean);
            }
        });
    }

    @Override
    public void loadTopicWelfare(final int categoryId, final String order, final String category, final String order2, ViewContracts.BannerAppView view) {
        MarketApi.getTopicWelfare(order, category, order2, new ApiSubscriber<TopicWelfareBean>() {
            @Override
            public void onServerError() {
                // Checks the same homeRetry that loadCategoryRanking increments.
                if (homeRetry < 5) {
                    loadTopicWelfare(categoryId, order, category, order2, view);
                    homeRetry++;
                } else {
                    homeRetry = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(TopicWelfareBean bean) {
                super.onNext(bean);
                // Delivers bean.getApps() under the section's categoryId.
                view.onTopicWelfareLoaded(categoryId, bean.getApps());
            }
        });
    }
}
