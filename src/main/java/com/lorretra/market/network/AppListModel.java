/*
 * Declares no methods, so loadAppList is reachable only through AppListModelImpl.
 */
package com.lorretra.market.network;

public interface AppListModel {
}
