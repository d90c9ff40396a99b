/*
 * Starts the four VPN queries through the SDK's ApiClient, each with a new callback object bound
 * to the given view. Results come back through the matching Vpn callback class, which moves them
 * to the UI thread before the view sees them.
 */
package com.lorretra.market.network;

import com.lorretra.xysdk.api.ApiClient;

public class VpnPresenter implements NoticeModel {
    @Override
    public void loadVpnStatus(ViewContracts.VpnView view) {
        ApiClient.queryUserBooster(new VpnInfoCallback(this, view));
    }

    @Override
    public void loadVpnGoods(String type, String amount, ViewContracts.VpnView view) {
        ApiClient.queryVpnGoods(type, amount, new VpnGoodsCallback(this, view));
    }

    @Override
    public void loadVpnCode(String tabType, String code, ViewContracts.VpnView view) {
        ApiClient.queryVpnCode(tabType, code, new VpnCodeCallback(this, view));
    }

    @Override
    public void loadVpnGames(String noticeId, ViewContracts.VpnView view) {
        ApiClient.queryVpnGame(noticeId, new VpnGameCallback(this, view));
    }
}
