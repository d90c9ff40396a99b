package com.lorretra.market.contract;

import com.lorretra.market.mvp.bean.MiniAppInfo;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.GiftListResult;

import java.util.List;

/**
 * The views of the pages that load their lists page by page from the SDK's backend (bookings,
 * game gifts, welfare, mini games), each filled by its loader in presenter.
 */
public interface BookDataContract {

    /**
     * The game-gift page: one page of games that have gifts. May be called off the main thread.
     */
    interface GiftLoadView {
        void onGiftsLoaded(List<GiftListResult.GiftBean> gifts);
    }

    /**
     * The booking page: one page of bookable games at a time, delivered on the main thread. After
     * a page, onBooksLoaded then onLoadComplete; after a failed request, onErrorMessage with the
     * server's message then onLoadError.
     */
    interface BookLoadView {
        void onLoadError();

        void onLoadStart();

        void onLoadFinish();

        void onBooksLoaded(List<BookGameBean.BookGameInfo> bookList);

        void onErrorMessage(String message);

        void onLoadComplete();

        void onRetry();
    }

    /**
     * The mini-game page: its sections, then each section's mini games, delivered on the main
     * thread. The int is the id the section was requested under, handed back unchanged.
     */
    interface MiniAppDataListener {
        void onPageDataLoaded(List<ViewUIBean> data);

        void showEmpty();

        void onDataLoaded(int categoryId, List<MiniAppInfo> data);

        void onDataLoadedWithTitle(int hashCode, String title, List<MiniAppInfo> infos);

        void onLoadError(String message);
    }
}
