/*
 * VPN screen loads: a code, goods, games for given packages, and the current status.
 */
package com.lorretra.market.presenter;

public interface VpnRequest {
    void loadVpnCode(String appId, String channel);
    void loadVpnGoods(String vpnId, String appKey);
    void loadVpnGames(String packageNames);
    void loadVpnStatus();
}
