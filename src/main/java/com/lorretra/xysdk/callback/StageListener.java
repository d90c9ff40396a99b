/*
 * Two no-argument callbacks, onStart and onStop, with no default behaviour.
 */
package com.lorretra.xysdk.callback;

public interface StageListener {
    void onStart();

    void onStop();
}
