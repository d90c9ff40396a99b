/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

/** Names of event reports. */
public enum TornadoEventName {
    ERR_EXIT_WITHOUT_STOP
}
