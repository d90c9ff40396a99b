package com.lorretra.market.network;

import com.lorretra.xysdk.api.ApiClient;

/**
 * Each VPN request gets its own callback bound to the view; results and failures reach the view on
 * MainActivity's UI thread.
 */
public class VpnPresenter implements NoticeModel {
    @Override
    public void loadNotices(ViewContracts.VpnView view) {
        ApiClient.queryUserBooster(new VpnInfoCallback(this, view));
    }

    @Override
    public void submitNotice(String type, String amount, ViewContracts.VpnView view) {
        ApiClient.queryVpnGoods(type, amount, new VpnGoodsCallback(this, view));
    }

    @Override
    public void loadNoticeByType(String tabType, String code, ViewContracts.VpnView view) {
        ApiClient.queryVpnCode(tabType, code, new VpnCodeCallback(this, view));
    }

    @Override
    public void loadNoticeDetail(String noticeId, ViewContracts.VpnView view) {
        ApiClient.queryVpnGame(noticeId, new VpnGameCallback(this, view));
    }
}
