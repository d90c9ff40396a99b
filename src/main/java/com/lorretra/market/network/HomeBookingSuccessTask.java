/*
 * Runs on the UI thread, parses the booking JSON with Gson and passes the callback's type,
 * together with the bean's app data, to onBookGamesLoaded.
 */
package com.lorretra.market.network;

import com.google.gson.Gson;
import com.lorretra.xysdk.bean.BookGameBean;

class HomeBookingSuccessTask implements Runnable {
    final HomeBookingCallback callback;

    final String json;

    HomeBookingSuccessTask(HomeBookingCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // Exceptions from parsing or from the view callback are caught and turned into
        // view.error().
        try {
            Gson gson = new Gson();
            BookGameBean bookGameBean = gson.fromJson(json, BookGameBean.class);

            callback.view.onBookGamesLoaded(callback.type, bookGameBean.getApp());
        } catch (Exception e) {
            callback.view.error();
            e.printStackTrace();
        }
    }
}
