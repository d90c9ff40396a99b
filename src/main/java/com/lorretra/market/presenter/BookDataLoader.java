package com.lorretra.market.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorretra.market.MarketAppliction;
import com.lorretra.market.contract.BookDataContract;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the booking list through the SDK (XYSDK.getBookingList, the same call BookingModelImpl
 * makes for the first 40), one page at a time, and hands each page to the view on the main thread.
 */
public class BookDataLoader implements BookDataSource {

    private final BookDataContract.BookLoadView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BookDataLoader(BookDataContract.BookLoadView view) {
        this.view = view;
    }

    @Override
    public void loadBookList(int offset, int count) {
        XYSDK.getBookingList(MarketAppliction.getAppContext(), MarketAppliction.getGameParams(), offset, count,
                new ResultListener<String>() {
                    @Override
                    public void onSuccess(final String json) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPage(json);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onErrorMessage(msg);
                                view.onLoadError();
                            }
                        });
                    }
                }, String.valueOf(PackageUtils.getAppVersionCode()));
    }

    /**
     * An empty body or a bean without a list counts as an empty page; malformed JSON as a failure.
     */
    private void onPage(String json) {
        List<BookGameBean.BookGameInfo> books = null;
        try {
            if (json != null && !"".equals(json)) {
                BookGameBean bean = new Gson().fromJson(json, BookGameBean.class);
                books = bean == null ? null : bean.getApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onLoadError();
            return;
        }
        view.onBooksLoaded(books == null ? new ArrayList<BookGameBean.BookGameInfo>() : books);
        view.onLoadComplete();
    }
}
