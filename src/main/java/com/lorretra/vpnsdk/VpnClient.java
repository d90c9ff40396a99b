/*
 * Abstract base holding the target, id, app key and listener that a VPN backend reads; VpnManager
 * calls its init, configure, setTarget, startOrRestart and stop.
 */
package com.lorretra.vpnsdk;

import android.content.Context;

import com.lorretra.vpnsdk.callback.VpnCallback;

public abstract class VpnClient {
    protected boolean authReported = false;
    protected String region;
    protected String gamePackage;
    protected String vpnId;
    protected String appKey;
    protected VpnCallback listener;

    public VpnClient(String vpnId) {
        this.vpnId = vpnId;
        // Called from the constructor, so an override of getAppKey runs before subclass fields are
        // initialized and must not depend on them.
        appKey = getAppKey();
    }

    /**
     * Only stores the target; startOrRestart() acts on it.
     */
    protected void setTarget(String region, String gamePackage) {
        this.region = region;
        this.gamePackage = gamePackage;
    }

    protected String getVpnId() {
        return vpnId;
    }

    protected abstract void init(Context context, VpnCallback listener);

    protected abstract void configure(Context context, String userCode);

    protected abstract String getAppKey();

    protected abstract void startOrRestart();

    protected abstract void stop();
}
