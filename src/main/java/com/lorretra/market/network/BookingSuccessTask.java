/*
 * Runs on the UI thread, parses the booking JSON with Gson into a BookGameBean and passes its app
 * data to the view's onBookGamesLoaded.
 */
package com.lorretra.market.network;

import com.google.gson.Gson;
import com.lorretra.xysdk.bean.BookGameBean;

class BookingSuccessTask implements Runnable {
    final BookingCallback callback;

    final String json;

    BookingSuccessTask(BookingCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // Any exception here, whether from parsing or from the view callback itself, becomes
        // view.error() instead of escaping onto the UI thread.
        try {
            Gson gson = new Gson();
            BookGameBean bookGameBean = gson.fromJson(json, BookGameBean.class);
            callback.view.onBookGamesLoaded(bookGameBean.getApp());
        } catch (Exception e) {
            callback.view.error();
            e.printStackTrace();
        }
    }
}
