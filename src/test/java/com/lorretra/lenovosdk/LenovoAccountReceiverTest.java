/*
 * Sends four account broadcasts through the application context and checks that only a login on
 * one action and a logout on another reach the static SDK.accountListener. A status of "0" and a
 * broadcast with no status are expected to produce no callback.
 */
package com.lorretra.lenovosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lorretra.lenovosdk.receiver.LenovoAccountReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LenovoAccountReceiverTest {

    @Test
    public void loginAndLogoutReachTheAccountListener() {
        final List<String> heard = new ArrayList<>();
        // The listener is a static field, so this one stays set for any later test in the same
        // JVM.
        SDK.accountListener = new LenovoAccountListener() {
            @Override
            public void onLogin() {
                heard.add("login");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(LenovoAccountReceiver.ACTION_ACCOUNT).putExtra("status", LenovoIDApi.STATUS_LOGIN));
        context.sendBroadcast(new Intent(LenovoAccountReceiver.ACTION_SDK).putExtra("status", LenovoIDApi.STATUS_LOGOUT));
        context.sendBroadcast(new Intent(LenovoAccountReceiver.ACTION_ACCOUNT2).putExtra("status", "0"));
        context.sendBroadcast(new Intent(LenovoAccountReceiver.ACTION_ACCOUNT2));
        // Broadcasts are delivered on the main looper; idling it runs the receivers before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[login, logout]", heard.toString());
    }
}
