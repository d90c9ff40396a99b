package com.lorretra.market.network;

/**
 * Two update checks report to an AppListHeaderView; the channel order sync reports to no view.
 */
public interface UpdateModel {
    void checkUpdate(ViewContracts.AppListHeaderView view);
    void checkUpdateAsync(ViewContracts.AppListHeaderView view);
    void syncChannelOrders();
}
