/*
 * Runs on the UI thread and reports a failed code query through view.error().
 */
package com.lorretra.market.network;

class VpnCodeErrorTask implements Runnable {
    final VpnCodeCallback callback;

    VpnCodeErrorTask(VpnCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
