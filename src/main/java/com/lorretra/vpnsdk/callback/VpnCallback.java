/*
 * Receives a VpnClient's start, auth-required, error and stop notifications.
 */
package com.lorretra.vpnsdk.callback;

public interface VpnCallback {
    void onStarted(String pkgName, String region);

    void onAuthRequired(String vpnId, String appKey);

    void onError(String error);

    void onStopped(String reason);
}
