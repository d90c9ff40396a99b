/*
 * Takes the SDK's game-list answer and runs VpnGameSuccessTask or VpnGameErrorTask through the
 * main activity's runOnUiThread. The failure status and message are discarded, so the view only
 * learns that the query failed.
 */
package com.lorretra.market.network;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.callback.OperationStatus;

class VpnGameCallback extends OperationStatus<VpnGameBean> {
    final ViewContracts.VpnView view;

    VpnGameCallback(VpnPresenter presenter, ViewContracts.VpnView view) {
        this.view = view;
    }

    @Override
    public void setValue(VpnGameBean data) {
        MainActivity.getInstance().runOnUiThread(
                new VpnGameSuccessTask(this, data));
    }

    @Override
    public void setState(int status, String message) {
        MainActivity.getInstance().runOnUiThread(
                new VpnGameErrorTask(this));
    }
}
