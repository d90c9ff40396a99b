/*
 * Takes the SDK's answer to a code query and runs VpnCodeSuccessTask or VpnCodeErrorTask through
 * the main activity's runOnUiThread, so view methods run on the UI thread. The failure status and
 * message are dropped, and the view gets only error().
 */
package com.lorretra.market.network;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;

class VpnCodeCallback extends OperationStatus<VpnInfoBean> {
    final ViewContracts.VpnView view;

    VpnCodeCallback(VpnPresenter presenter, ViewContracts.VpnView view) {
        this.view = view;
    }

    @Override
    public void setValue(VpnInfoBean data) {
        MainActivity.getInstance().runOnUiThread(
                new VpnCodeSuccessTask(this, data));
    }

    @Override
    public void setState(int status, String message) {
        MainActivity.getInstance().runOnUiThread(
                new VpnCodeErrorTask(this));
    }
}
