/*
 * Passes the code from the SDK's VpnInfoBean to onVpnMessage. When the bean or its data is null,
 * the view gets no call at all, not even error().
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.bean.VpnInfoBean;

class VpnCodeSuccessTask implements Runnable {
    final VpnCodeCallback callback;
    final VpnInfoBean info;

    VpnCodeSuccessTask(VpnCodeCallback callback, VpnInfoBean info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        if (info != null && info.getData() != null)
            callback.view.onVpnMessage(info.getData().getCode());
    }
}
