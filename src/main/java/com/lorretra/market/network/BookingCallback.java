/*
 * Receives the raw booking-list string from the XYSDK and moves the handling onto the current
 * activity's UI thread: a non-empty string goes to BookingSuccessTask, and a failure goes to
 * BookingErrorTask.
 */
package com.lorretra.market.network;

import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.ResultListener;

class BookingCallback implements ResultListener<String> {
    final ViewContracts.BookGameView view;

    BookingCallback(BookingModelImpl model, ViewContracts.BookGameView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(String s) {
        // A null or empty result is dropped without any view call.
        if (s == null || "".equals(s)) {
            return;
        }

        ResourceUtils.getCurrentActivity().runOnUiThread(new BookingSuccessTask(this, s));
    }

    @Override
    public void onFailure(int i, String s) {
        ResourceUtils.getCurrentActivity().runOnUiThread(new BookingErrorTask(this));
    }
}
