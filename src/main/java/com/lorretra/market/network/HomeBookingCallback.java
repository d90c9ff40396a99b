/*
 * Works like BookingCallback but for a GameListView: it also keeps the caller's type, and on the
 * current activity's UI thread it posts a non-empty booking-list string to HomeBookingSuccessTask
 * or a failure to HomeBookingErrorTask.
 */
package com.lorretra.market.network;

import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.ResultListener;

class HomeBookingCallback implements ResultListener<String> {
    final ViewContracts.GameListView view;

    /**
     * Not sent in any request; HomeBookingSuccessTask hands it back to the view with the parsed
     * data.
     */
    final int type;

    HomeBookingCallback(HomeModelImpl model, ViewContracts.GameListView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onSuccess(String s) {
        if (s == null || "".equals(s)) {
            return;
        }
        ResourceUtils.getCurrentActivity().runOnUiThread(new HomeBookingSuccessTask(this, s));
    }

    @Override
    public void onFailure(int i, String s) {
        ResourceUtils.getCurrentActivity().runOnUiThread(new HomeBookingErrorTask(this));
    }
}
