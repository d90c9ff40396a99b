/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.util.Log;

/** The SDK's log: info and errors always, debug lines once default logging is switched on. */
public final class LogTo {
    private static boolean logDefault;

    private LogTo() {
    }

    public static void setLogDefault(boolean on) {
        logDefault = on;
    }

    public static void d(String tag, String message) {
        if (logDefault) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
