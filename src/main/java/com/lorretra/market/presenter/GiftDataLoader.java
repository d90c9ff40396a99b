package com.lorretra.market.presenter;

import com.lorretra.market.contract.BookDataContract;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.callback.ApiCallback;

import java.util.ArrayList;

/**
 * Loads the game-gift page from the SDK's gift list. Results are handed to the view on the
 * request's thread; the view posts them to its own.
 */
public class GiftDataLoader implements GiftDataSource {

    private final BookDataContract.GiftLoadView view;

    public GiftDataLoader(BookDataContract.GiftLoadView view) {
        this.view = view;
    }

    @Override
    public void loadGiftList(int offset, int count) {
        ApiClient.getGiftList(offset, count, new ApiCallback<GiftListResult>() {
            @Override
            public void onSuccess(GiftListResult result) {
                view.onGiftsLoaded(result.getData() != null ? result.getData()
                        : new ArrayList<GiftListResult.GiftBean>());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed page counts as an empty last page: the page stops loading and stops
                // asking for more.
                view.onGiftsLoaded(new ArrayList<GiftListResult.GiftBean>());
            }
        });
    }
}
