/*
 * Two no-argument callbacks for the start and the end of a scroll.
 */
package com.lorretra.xysdk.callback;

public interface ScrollListener {
    void onScrollStart();

    void onScrollEnd();
}
