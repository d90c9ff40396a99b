package com.lorretra.market.presenter;

/**
 * Requests for the VPN screen.
 */
public interface VpnRequest {
    void loadVpnGames(String ordertype, String type);
    void loadVpnInfo(String version, String appId);
    void loadVpnGoods(String serverId);
    void loadVpnStatus();
}
