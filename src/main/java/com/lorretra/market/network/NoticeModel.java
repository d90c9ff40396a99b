package com.lorretra.market.network;

/**
 * Notice list, detail, by-type lookup and submission, all reporting to a VpnView.
 */
public interface NoticeModel {
    void loadNotices(ViewContracts.VpnView view);
    void loadNoticeDetail(String id, ViewContracts.VpnView view);
    void loadNoticeByType(String type, String apploginid, ViewContracts.VpnView view);
    void submitNotice(String json, String appid, ViewContracts.VpnView view);
}
