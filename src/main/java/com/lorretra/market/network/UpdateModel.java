package com.lorretra.market.network;

/**
 * The quick-install list and the update check report to an AppListHeaderView; the channel order
 * sync reports to no view.
 */
public interface UpdateModel {
    void loadQuickInstallApps(ViewContracts.AppListHeaderView view);
    void checkUpdateAsync(ViewContracts.AppListHeaderView view);
    void syncChannelOrders();
}
