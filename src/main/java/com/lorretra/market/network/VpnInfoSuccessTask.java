/*
 * Sends the data of the SDK's booster bean to onVpnInfoLoaded after the callback has moved onto
 * the UI thread.
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.bean.VpnInfoBean;

class VpnInfoSuccessTask implements Runnable {
    final VpnInfoCallback callback;
    final VpnInfoBean info;

    VpnInfoSuccessTask(VpnInfoCallback callback, VpnInfoBean info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.view.onVpnInfoLoaded(info.getData());
    }
}
