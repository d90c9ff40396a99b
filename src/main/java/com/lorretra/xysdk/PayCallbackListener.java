package com.lorretra.xysdk;

/**
 * Told when the pay page closes: 202 = paid, 203 = moved on to a QR code or web page, or left,
 * 204 = closed without paying, 205 = failed.
 */
public interface PayCallbackListener {
    void onPayFinished(int code);
}
