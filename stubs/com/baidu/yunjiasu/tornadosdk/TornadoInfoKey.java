/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

/** Keys of Tornado.getRuntimeInfo. */
public enum TornadoInfoKey {
    IS_STARTED, GAME_PACKAGE, GAME_REGION, ERROR_CODE, ERROR_MSG_CN
}
