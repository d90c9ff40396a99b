/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import tun2tornado.OperationInterface;

/** The engine's way back into the service: its state changes become the service's broadcasts. */
public class OperationCallback implements OperationInterface {
    private final TrdVpnService service;

    public OperationCallback(TrdVpnService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(long state) {
        LogTo.d("VpnService", "engine state " + state + " of " + service);
        TrdVpnBroadcast.send(TornadoConstants.VpnActions.actionState);
    }
}
