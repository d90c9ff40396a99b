package com.lorretra.xysdk.callback;

/**
 * Told when a payment started elsewhere (a QR code page) has its result, so the pay page can show
 * it.
 */
public interface PayResultListener {
    void onPayResultReady();
}
