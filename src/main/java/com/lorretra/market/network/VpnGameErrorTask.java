/*
 * Runs on the UI thread and reports a failed game query through view.error().
 */
package com.lorretra.market.network;

class VpnGameErrorTask implements Runnable {
    final VpnGameCallback callback;

    VpnGameErrorTask(VpnGameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
