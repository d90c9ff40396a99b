/*
 * Takes the SDK's user booster status and runs VpnInfoSuccessTask or VpnInfoErrorTask through the
 * main activity's runOnUiThread. The failure status and message are discarded, so the view only
 * learns that the query failed.
 */
package com.lorretra.market.network;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;

class VpnInfoCallback extends OperationStatus<VpnInfoBean> {
    final ViewContracts.VpnView view;

    VpnInfoCallback(VpnPresenter presenter, ViewContracts.VpnView view) {
        this.view = view;
    }

    @Override
    public void setValue(VpnInfoBean data) {
        MainActivity.getInstance().runOnUiThread(
                new VpnInfoSuccessTask(this, data));
    }

    @Override
    public void setState(int status, String message) {
        MainActivity.getInstance().runOnUiThread(
                new VpnInfoErrorTask(this));
    }
}
