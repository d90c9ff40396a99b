/*
 * Two no-argument callbacks, onLoadStart and onLoadEnd, for implementers to supply.
 */
package com.lorretra.xysdk.callback;

public interface LoadListener {
    void onLoadStart();

    void onLoadEnd();
}
