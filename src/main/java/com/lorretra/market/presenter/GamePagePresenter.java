package com.lorretra.market.presenter;

import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.BookDataContract;
import com.lorretra.market.mvp.bean.HomeMiniGameBean;
import com.lorretra.market.mvp.bean.HomeUIBean;

/**
 * Loads the mini-game page the way MarketPresenter loads the home page: first its sections (a
 * HomeUIBean list, as "getmarketui" gives the home page's), then each section's mini games by the
 * section's action and category.
 */
public class GamePagePresenter extends BasePresenter<BookDataContract.MiniAppDataListener> implements GamePagePresenterContract {

    // A guess: the code names no action for the mini-game page; this follows "getmarketui".
    private static final String PAGE_ACTION = "getminiappui";

    public GamePagePresenter(BookDataContract.MiniAppDataListener listener) {
        super(listener);
    }

    /**
     * No sections, or an answer without a list, is an empty page.
     */
    @Override
    public void loadPageData() {
        MarketApi.getHomeUI(PAGE_ACTION, new PageSubscriber<HomeUIBean>() {
            @Override
            public void onNext(HomeUIBean homeUIBean) {
                super.onNext(homeUIBean);
                if (homeUIBean == null || homeUIBean.getList() == null || homeUIBean.getList().isEmpty()) {
                    view.showEmpty();
                } else {
                    view.onPageDataLoaded(homeUIBean.getList());
                }
            }
        });
    }

    /**
     * The first page of a section's mini games; they go back through onDataLoaded.
     */
    @Override
    public void loadCategoryApps(final int id, String action, String category) {
        MarketApi.getMiniApps(action, category, 0, 15, new PageSubscriber<HomeMiniGameBean>() {
            @Override
            public void onNext(HomeMiniGameBean bean) {
                super.onNext(bean);
                view.onDataLoaded(id, bean == null ? null : bean.getMiniapps());
            }
        });
    }

    /**
     * One page of a category tab's mini games; they go back with the tab's name, which the section
     * files them under.
     */
    @Override
    public void loadMiniAppPage(final int id, final String name, String action, String category, int offset, int pageSize) {
        MarketApi.getMiniApps(action, category, offset, pageSize, new PageSubscriber<HomeMiniGameBean>() {
            @Override
            public void onNext(HomeMiniGameBean bean) {
                super.onNext(bean);
                view.onDataLoadedWithTitle(id, name, bean == null ? null : bean.getMiniapps());
            }
        });
    }

    /**
     * Failures of all three requests go to onLoadError.
     */
    private abstract class PageSubscriber<T> extends ApiSubscriber<T> {
        @Override
        public void onServerError() {
            view.onLoadError("server error");
        }

        @Override
        public void onNetworkError() {
            view.onLoadError("network error");
        }
    }
}
