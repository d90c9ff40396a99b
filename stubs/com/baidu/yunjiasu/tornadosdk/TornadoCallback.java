/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

/** Receives the SDK's events. */
public interface TornadoCallback<T> {
    void onEvent(T event);

    void onError(long code);
}
