/*
 * Runs on the UI thread and reports a failed goods query through view.error().
 */
package com.lorretra.market.network;

class VpnGoodsErrorTask implements Runnable {
    final VpnGoodsCallback callback;

    VpnGoodsErrorTask(VpnGoodsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
