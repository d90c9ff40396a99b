package com.lorretra.xysdk;

/**
 * Passed to XYSDK.initSDK; told when the check-in (sign-in) state changes.
 */
public interface SignStateChangeListener {
    void onSignStateChange();
}
