/*
 * Runs on the UI thread and reports a home booking-list failure through the callback's view.
 */
package com.lorretra.market.network;

class HomeBookingErrorTask implements Runnable {
    final HomeBookingCallback callback;

    HomeBookingErrorTask(HomeBookingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
