/*
 * Tests VpnManager's static calls through a callback that turns each event into one line of heard,
 * so each test compares the whole ordered event list as a single string. A game is started and
 * stopped, a target is retried without and then with a user code, and app ids are checked for
 * support. The call order in both lifecycle tests is selectClient, init, configure, then setTarget
 * and stop.
 */
package com.lorretra.vpnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorretra.vpnsdk.callback.VpnCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test,
     * and its order is the order the callbacks fired.
     */
    private final List<String> heard = new ArrayList<>();
    private final VpnCallback callback = new VpnCallback() {
        @Override
        public void onStarted(String pkgName, String region) {
            heard.add("started " + pkgName + " " + region);
        }

        @Override
        public void onAuthRequired(String vpnId, String appKey) {
            // Only vpnId is kept and appKey is dropped, so the expected strings do not depend on
            // the key.
            heard.add("auth " + vpnId);
        }

        @Override
        public void onError(String error) {
            heard.add("error " + error);
        }

        @Override
        public void onStopped(String reason) {
            heard.add("stopped " + reason);
        }
    };

    @Test
    public void acceleratesAGameAndStopsIt() {
        Context context = RuntimeEnvironment.getApplication();
        VpnManager.selectClient("XY80443177");
        VpnManager.init(context, callback);
        VpnManager.configure(context, "user-1");

        VpnManager.setTarget("hk", "com.game.one");
        // The expected "stopped null" shows that stop reports a null reason, which string
        // concatenation prints as "null".
        VpnManager.stop();

        assertEquals("XY80443177", VpnManager.getVpnId());
        assertEquals("[started com.game.one hk, stopped null]", heard.toString());
    }

    @Test
    public void anotherTargetRestartsAndAMissingUserCodeAsksForAuthOnce() {
        Context context = RuntimeEnvironment.getApplication();
        VpnManager.selectClient("XY80443177");
        VpnManager.init(context, callback);
        // With an empty user code, two identical targets give one auth request but two stops.
        VpnManager.configure(context, "");
        VpnManager.setTarget("hk", "com.game.one");
        VpnManager.setTarget("hk", "com.game.one");
        assertEquals("[auth XY80443177, stopped 用户未授权, stopped 用户未授权]", heard.toString());

        heard.clear();
        VpnManager.configure(context, "user-1");
        // Once a user code is set, repeating the same region and package starts only once, and a
        // different target starts again with no stop reported in between.
        VpnManager.setTarget("hk", "com.game.one");
        VpnManager.setTarget("hk", "com.game.one");
        VpnManager.setTarget("jp", "com.game.two");
        VpnManager.stop();
        assertEquals("[started com.game.one hk, started com.game.two jp, stopped null]", heard.toString());
    }

    @Test
    public void onlyKnownAppIdsAreSupported() {
        assertTrue(VpnManager.isSupported("XY80443177"));
        assertFalse(VpnManager.isSupported("XY1"));
        assertFalse(VpnManager.isSupported(""));
        // Null is also rejected rather than throwing.
        assertFalse(VpnManager.isSupported(null));
    }
}
