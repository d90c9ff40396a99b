/*
 * Declares three loaders that each report to an OrderView: apps for an id, orders, and booked
 * apps.
 */
package com.lorretra.market.network;

public interface OrderAppModel {
    void loadAppsFor(String id, ViewContracts.OrderView view);

    void loadOrders(String id, ViewContracts.OrderView view);

    void loadBookedApps(ViewContracts.OrderView view);
}
