/*
 * Handles the response to the remind-state request sent by BookSuccessFragment; it keeps no
 * reference to the fragment and only defers to the base ApiCallback.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.callback.ApiCallback;

class BookSuccessCallback extends ApiCallback {
    BookSuccessCallback(BookSuccessFragment fragment) {
        super();
    }

    @Override
    public void onError(int responseCode, String message) {
        super.onError(responseCode, message);
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
    }
}
