/*
 * One-method callback with no arguments or result, called for a refresh.
 */
package com.lorretra.market.callback;

public interface RefreshCallback {
    void onRefresh();
}
