/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import tun2tornado.Tun2tornado;

/** What a bound client gets: stop, engine flags, and the session's RTI values by their codes. */
public class TrdVpnBinder extends TrdVpnInterface.TrdVpnInterfaceStub {
    private final TrdVpnService service;

    public TrdVpnBinder(TrdVpnService service) {
        this.service = service;
    }

    @Override
    public void startVpn() {
        // The service starts on its start command, which carries the setting.
        LogTo.i("VpnService", "startVpn(): started by the start command");
    }

    @Override
    public void stopVpn() {
        service.reportStopEvent();
    }

    @Override
    public void setFlag(long id, boolean value) {
        Tun2tornado.setFlag(id, value);
    }

    @Override
    public String getRtiString(long id) {
        Object value = null;
        switch ((int) id) {
            case 1: value = VpnSessionState.gamePackageName; break;
            case 2: value = VpnSessionState.gameId; break;
            case 3: value = VpnSessionState.gameRegion; break;
            case 4: value = VpnSessionState.configVersion; break;
            case 6: value = VpnSessionState.errorCodeText; break;
            case 7: value = VpnSessionState.errorMessage; break;
            case 8: value = VpnSessionState.errorMessageCn; break;
            case 9: value = VpnSessionState.prepareTime; break;
            case 11: value = VpnSessionState.vpnStartTime; break;
            case 12: value = VpnSessionState.vpnStopTime; break;
            default: break;
        }
        return value == null ? null : String.valueOf(value);
    }
}
