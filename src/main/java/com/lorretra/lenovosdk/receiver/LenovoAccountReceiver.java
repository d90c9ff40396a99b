/*
 * Broadcast receiver that turns account status broadcasts into calls on SDK.accountListener. It
 * acts only when a listener is set, the action matches one of the three constants, and a non-empty
 * status extra is present.
 */
package com.lorretra.lenovosdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lorretra.lenovosdk.SDK;

public class LenovoAccountReceiver extends BroadcastReceiver {
    /**
     * 广播常量
     */
    public static  final String ACTION_ACCOUNT = "com.lenovo.lsf.action.LENOVOUSER_STATUS";
    public static  final String ACTION_ACCOUNT2 = "android.intent.action.LENOVOUSER_STATUS";
    public static  final String ACTION_SDK = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the listener first avoids reading the intent when no one would be told.
        if (null == SDK.accountListener)
            return;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && (ACTION_ACCOUNT.equals(action) ||
                ACTION_SDK.equals(action) || ACTION_ACCOUNT2.equals(action) )) {
            // The status comes from the string extra named status and is compared with the
            // LenovoID constants below.
            String status = intent.getStringExtra("status");
            if(TextUtils.isEmpty(status)){
                return;
            }
            // A status equal to STATUS_LOGIN triggers onLogin and STATUS_LOGOUT triggers onLogout; any other
            // value, or a missing one, is ignored.
            if(LenovoIDApi.STATUS_LOGIN.equals(status)){
                SDK.accountListener.onLogin();

            }else if (LenovoIDApi.STATUS_LOGOUT.equals(status)){
                SDK.accountListener.onLogout();

            }
        }
    }
}
