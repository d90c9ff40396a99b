/*
 * Hands the bean's data list to onVpnGoodsLoaded, and passes null rather than calling error() when
 * no bean came back.
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.bean.VpnGoodsBean;

class VpnGoodsSuccessTask implements Runnable {
    final VpnGoodsCallback callback;
    final VpnGoodsBean info;

    VpnGoodsSuccessTask(VpnGoodsCallback callback, VpnGoodsBean info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.view.onVpnGoodsLoaded(info == null ? null : info.getData());
    }
}
