/*
 * Serves a GameListView from five MarketApi endpoints and from the XYSDK booking list. Each
 * MarketApi loader has its own instance counter, declared just above it, which allows five
 * server-error retries with the same arguments before it resets and calls view.error(); network
 * errors are reported at once. The int type argument is never sent in a request and only comes
 * back in the matching view callback, as title does where present. The booking-list loader has no
 * retry and reaches the UI thread through HomeBookingCallback.
 */
package com.lorretra.market.network;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.HomeUIBean;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;

public class HomeModelImpl implements GameListApi {
    /**
     * Retry count for loadGameListByKeyword, shared by all its calls on this instance.
     */
    private int homeRetryCount = 0;

    @Override
    public void loadGameListByKeyword(final String keyword, final ViewContracts.GameListView view) {

        MarketApi.getHomeUI(keyword, new ApiSubscriber<HomeUIBean>() {
            @Override
            public void onServerError() {
                // Starting from 0, there is one request plus five retries, and then the sixth
                // server failure clears the count and fails the view.
                if (homeRetryCount < 5) {
                    loadGameListByKeyword(keyword, view);
                    homeRetryCount++;
                } else {
                    homeRetryCount = 0;
                    // On both failure paths the view is handed a null list before error(), so
                    // onViewUiLoaded must accept null.
                    view.onViewUiLoaded(null);
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.onViewUiLoaded(null);
                view.error();
            }

            @Override
            public void onNext(HomeUIBean homeUIBean) {
                super.onNext(homeUIBean);
                view.onViewUiLoaded(homeUIBean.getList());
            }
        });
    }

    /**
     * Counts retries of loadGameListByTag only.
     */
    private int bannerRetryCount = 0;

    @Override
    public void loadGameListByTag(final int type, final String bid, final ViewContracts.GameListView view) {

        // The bid is the only caller value sent, the other two arguments are fixed empty strings,
        // and the whole BannerBean goes to the view.
        MarketApi.getBanners(bid, "", "", new ApiSubscriber<BannerBean>() {
            @Override
            public void onServerError() {
                if (bannerRetryCount < 5) {
                    loadGameListByTag(type, bid, view);
                    bannerRetryCount++;
                } else {
                    bannerRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(BannerBean bannerBean) {
                super.onNext(bannerBean);
                view.onBannerLoaded(type, bannerBean);
            }
        });
    }

    /**
     * Counts retries of loadGameListFiltered only.
     */
    private int appRetryCount = 0;

    @Override
    public void loadGameListFiltered(final int type, final String title, final String strorder, final String isnew, final String isbt, final int page, final ViewContracts.GameListView view) {

        // The title is not sent and the fourth argument is fixed at 0; strorder, isnew, isbt and
        // page fill the other slots in that order.
        MarketApi.getAppList(strorder, isnew, isbt, 0, page, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                if (appRetryCount < 5) {
                    loadGameListFiltered(type, title, strorder, isnew, isbt, page, view);
                    appRetryCount++;
                } else {
                    appRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.onAppsLoaded(type, title, appBean.getApps());
            }
        });
    }

    @Override
    public void loadGameListByType(final int type, final ViewContracts.GameListView view) {
        // There is no retry here: the SDK's ResultListener decides between success and failure,
        // and HomeBookingCallback keeps the type so the result comes back through
        // onBookGamesLoaded(type, ...).
        XYSDK.getBookingList(MarketAppliction.getAppContext(), MarketAppliction.getGameParams(), 0, 40,
                new HomeBookingCallback(this, view, type), String.valueOf(PackageUtils.getAppVersionCode()));
    }

    /**
     * Counts retries of loadGameListPaged, which makes the getAppRecommend call.
     */
    private int appSearchRetryCount = 0;

    @Override
    public void loadGameListPaged(final int type, final String title, final String strOrder, final String tagit, final int pageno, final ViewContracts.GameListView view) {
        // The third argument is a fixed empty string and the fourth a fixed 0, with pageno as the
        // last argument.
        MarketApi.getAppRecommend(strOrder, tagit, "", 0, pageno, new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                if (appSearchRetryCount < 5) {
                    loadGameListPaged(type, title, strOrder, tagit, pageno, view);
                    appSearchRetryCount++;
                } else {
                    appSearchRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.onAppsPageLoaded(type, title, appBean.getApps());
            }
        });
    }

    /**
     * Counts retries of loadGameListByTagAndSort only.
     */
    private int gameRetryCount = 0;

    @Override
    public void loadGameListByTagAndSort(final int type, final String s, final String curtags, final ViewContracts.GameListView view) {
        // The values s and curtags are sent with a fixed empty third argument, and only the bean's
        // apps list reaches the view.
        MarketApi.getHomeGames(s, curtags, "", new ApiSubscriber<HomeGameBean>() {
            @Override
            public void onServerError() {
                if (gameRetryCount < 5) {
                    loadGameListByTagAndSort(type, s, curtags, view);
                    gameRetryCount++;
                } else {
                    gameRetryCount = 0;
                    view.error();
                }
            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(HomeGameBean homeGameBean) {
                super.onNext(homeGameBean);
                view.onHomeGamesLoaded(type, homeGameBean.getApps());
            }
        });
    }
}
