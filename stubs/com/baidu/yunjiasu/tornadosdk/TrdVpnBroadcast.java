/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The service's broadcasts. Registering sets the action prefix (the channel name) before the
 * actions are built, and answers a ping with the state action.
 */
public class TrdVpnBroadcast extends BroadcastReceiver {
    private static Context context;

    public static void register(Context context, TrdVpnBroadcast receiver, String prefix) {
        TrdVpnBroadcast.context = context;
        TornadoConstants.packagePrefix = prefix;
        IntentFilter filter = new IntentFilter(TornadoConstants.VpnActions.actionPing);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(TrdVpnBroadcast receiver) {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static void send(String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        send(TornadoConstants.VpnActions.actionState);
    }
}
