/*
 * Single-method callback; refresh takes no arguments and returns nothing.
 */
package com.lorretra.xysdk.callback;

public interface RefreshListener {
    void refresh();
}
