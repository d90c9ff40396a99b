/*
 * Runs on the UI thread and reports a failed status query through view.error().
 */
package com.lorretra.market.network;

class VpnInfoErrorTask implements Runnable {
    final VpnInfoCallback callback;

    VpnInfoErrorTask(VpnInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.error();
    }
}
