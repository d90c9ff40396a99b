package com.lorretra.market.network;

/**
 * The accelerator's requests: its status, the games, the user code and the goods, all reporting to a VpnView.
 */
public interface NoticeModel {
    void loadVpnStatus(ViewContracts.VpnView view);
    void loadVpnGames(String packageNames, ViewContracts.VpnView view);
    void loadVpnCode(String appId, String channel, ViewContracts.VpnView view);
    void loadVpnGoods(String vpnId, String appKey, ViewContracts.VpnView view);
}
