/*
 * Static facade over one VpnClient chosen by selectClient. Until a client is selected, every other
 * method does nothing or returns an empty string. Callers select a client, init it so events reach
 * the callback, configure it, then call setTarget, which stores the target and also starts or
 * restarts the VPN.
 */
package com.lorretra.vpnsdk;

import android.content.Context;
import android.text.TextUtils;

import com.lorretra.vpnsdk.callback.VpnCallback;

public class VpnManager {
    private static VpnClient client = null;
    private static final String supportedIds[] = new String[]{"XY80443177"};

    public static void selectClient(String vpnId) {
        // An unrecognised id leaves the current client as it is, including null. The id is matched
        // here by a literal, separately from supportedIds, so both need updating together.
        if ("XY80443177".equals(vpnId)) {
            client = new TornadoVpnClient("XY80443177");
        }
    }

    public static boolean isSupported(String vpnId) {
        // Null or empty ids are rejected before the array scan.
        if (TextUtils.isEmpty(vpnId)) {
            return false;
        }
        for (String id : supportedIds) {
            if (id.equals(vpnId)) {
                return true;
            }
        }
        return false;
    }

    public static void stop() {
        if (client == null) {
            return;
        }
        client.stop();
    }

    public static void init(Context context, VpnCallback callback) {
        if (client == null) {
            return;
        }
        client.init(context, callback);
    }

    public static String getAppKey() {
        if (client == null) {
            return "";
        }
        return client.getAppKey();
    }

    public static String getVpnId() {
        if (client == null) {
            return "";
        }
        return client.getVpnId();
    }

    public static void configure(Context context, String userCode) {
        if (client == null) {
            return;
        }
        client.configure(context, userCode);
    }

    /**
     * Setting a target also calls startOrRestart. This starts the VPN, or restarts it when a
     * different target is running.
     */
    public static void setTarget(String region, String packageName) {
        if (client == null) {
            return;
        }
        client.setTarget(region, packageName);
        client.startOrRestart();
    }
}
