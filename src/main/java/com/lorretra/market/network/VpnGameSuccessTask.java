/*
 * Hands the bean's app list to onVpnGamesLoaded, or null when the SDK returned no bean, so the
 * view must handle null.
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.bean.VpnGameBean;

class VpnGameSuccessTask implements Runnable {
    final VpnGameCallback callback;
    final VpnGameBean info;

    VpnGameSuccessTask(VpnGameCallback callback, VpnGameBean info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.view.onVpnGamesLoaded(info == null ? null : info.getApps());
    }
}
