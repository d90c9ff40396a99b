/*
 * Forwards four VPN loads to a NoticeModel built as the network VpnPresenter: a code by app id and
 * channel, goods by vpn id and app key, games by package names, and the status. Each result
 * callback hands its data to the VpnView unchanged. Only loadVpnGoods hides loading first, and any
 * failure shows the empty state.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.network.NoticeModel;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;

import java.util.List;

public class VpnPresenter extends BasePresenter<MarketView.VpnView> implements VpnRequest, ViewContracts.VpnView {
    /**
     * Final, so each presenter keeps the one model created in its constructor.
     */
    private final NoticeModel model;

    public VpnPresenter(MarketView.VpnView view) {
        super(view);
        model = new com.lorretra.market.network.VpnPresenter();
    }

    @Override
    public void loadVpnCode(String appId, String channel) {
        model.loadVpnCode(appId, channel, this);
    }

    @Override
    public void loadVpnGoods(String vpnId, String appKey) {
        view.hideLoading();
        model.loadVpnGoods(vpnId, appKey, this);
    }

    @Override
    public void loadVpnGames(String packageNames) {
        model.loadVpnGames(packageNames, this);
    }

    @Override
    public void onVpnGamesLoaded(List<VpnGameBean.Info> bean) {
        view.onVpnGamesLoaded(bean);
    }

    @Override
    public void error() {
        view.showEmpty();
    }

    @Override
    public void loadVpnStatus() {
        model.loadVpnStatus(this);
    }

    @Override
    public void onVpnInfoLoaded(VpnInfoBean.Info info) {
        view.onVpnInfoLoaded(info);
    }

    @Override
    public void onVpnMessage(String info) {
        view.onVpnMessage(info);
    }

    @Override
    public void onVpnGoodsLoaded(List<VpnGoodsBean.Info> bean) {
        view.onVpnGoodsLoaded(bean);
    }


}
