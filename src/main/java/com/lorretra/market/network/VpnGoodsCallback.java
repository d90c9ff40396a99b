/*
 * Takes the SDK's goods answer and runs VpnGoodsSuccessTask or VpnGoodsErrorTask through the main
 * activity's runOnUiThread. The failure status and message are discarded, so the view only learns
 * that the query failed.
 */
package com.lorretra.market.network;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.callback.OperationStatus;

class VpnGoodsCallback extends OperationStatus<VpnGoodsBean> {
    final ViewContracts.VpnView view;

    VpnGoodsCallback(VpnPresenter presenter, ViewContracts.VpnView view) {
        this.view = view;
    }

    @Override
    public void setValue(VpnGoodsBean data) {
        MainActivity.getInstance().runOnUiThread(
                new VpnGoodsSuccessTask(this, data));
    }

    @Override
    public void setState(int status, String message) {
        MainActivity.getInstance().runOnUiThread(
                new VpnGoodsErrorTask(this));
    }
}
