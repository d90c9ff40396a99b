/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

/** Events the SDK reports to its TornadoCallback. */
public enum TornadoEvent {
    VPN_EXIT, T2T_STARTED, VPN_ERROR
}
