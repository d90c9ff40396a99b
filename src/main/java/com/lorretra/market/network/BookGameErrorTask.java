/*
 * Runs on the UI thread and reports a failed booking-status query through view.error().
 */
package com.lorretra.market.network;

class BookGameErrorTask implements Runnable {
    final BookGameCallback callback;

    BookGameErrorTask(BookGameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }

}
