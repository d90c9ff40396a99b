/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

/** Environment values handed to the engine. */
public enum TornadoENV {
    ENABLE_TEST, CHANNEL_NAME, SYSTEM_VERSION, CLIENT_VERSION
}
