/*
 * Delivers booking-status data to the AppDetailView on the UI thread. If onBookGameLoaded throws,
 * the view gets error() instead and the stack trace is printed.
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.bean.BookGameBean;

class BookGameSuccessTask implements Runnable {

    final BookGameCallback callback;
    final BookGameBean.BookGameInfo info;

    BookGameSuccessTask(BookGameCallback callback, BookGameBean.BookGameInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            callback.view.onBookGameLoaded(info);
        } catch (Exception e) {
            callback.view.error();
            e.printStackTrace();
        }
    }
}
