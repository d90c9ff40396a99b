package com.lorretra.xysdk.callback;

/**
 * Told when a real-name authentication or a phone change has gone through, so the owner can show
 * the new state.
 */
public interface AuthCompleteListener {
    void onAuthComplete();
}
