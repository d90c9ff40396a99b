/*
 * Runs on the UI thread and reports a booking-list failure through the callback's view.
 */
package com.lorretra.market.network;

class BookingErrorTask implements Runnable {
    final BookingCallback callback;

    BookingErrorTask(BookingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
