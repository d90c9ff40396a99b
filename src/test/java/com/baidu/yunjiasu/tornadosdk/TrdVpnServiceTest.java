/*
 * Starts TrdVpnService under Robolectric and checks the tunnel it asks VpnService.Builder to
 * build. A shadow builder takes the place of the real one: it records every address, DNS server,
 * route and allowed package in static lists. It releases a latch when establish is called. The
 * test passes a TornadoSetting in the start intent, waits for that latch, then compares the
 * recorded lists with the expected ones.
 */
package com.baidu.yunjiasu.tornadosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Registers the shadow, so every VpnService.Builder in this run records into the static lists
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrdVpnServiceTest.ShadowVpnBuilder.class)
public class TrdVpnServiceTest {

    /** Records what the service asks of the tunnel and hands it a file as its descriptor. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * The lists are static and never cleared, so they hold the calls of every service started
         * in this JVM, not just this test's.
         */
        static final List<String> addresses = new ArrayList<>();
        static final List<String> routes = new ArrayList<>();
        static final List<String> allowed = new ArrayList<>();
        /**
         * Count 1: the first establish call releases the waiting test.
         */
        static final CountDownLatch established = new CountDownLatch(1);

        @RealObject
        VpnService.Builder builder;

        // The real ones parse through libcore, which the JVM lacks.
        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            addresses.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            addresses.add("dns " + address);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            routes.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) {
            allowed.add(packageName);
            return builder;
        }

        /**
         * A temporary file opened read-write gives the service a real descriptor to read and write
         * as if it were the tunnel.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            File tun = File.createTempFile("tun", null);
            established.countDown();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    // The engine keeps running after the test: once it returns, the service ends the process.
    @Test
    public void tunnelRoutesAroundReservedRangesForTheAllowedApps() throws Exception {
        TornadoSetting setting = new TornadoSetting();
        setting.userToken = "token-1";
        setting.region = "hk";
        setting.gameID = "42";
        setting.gameName = "com.game.one";
        setting.allowedApps = Arrays.asList("com.game.helper");
        // The service finds the setting under the simple class name of TornadoENV, so the extra
        // key has to match it.
        Intent intent = new Intent().putExtra(TornadoENV.class.getSimpleName(), setting);

        Robolectric.buildService(TrdVpnService.class, intent).create().startCommand(0, 1);

        // establish may come after startCommand returns, so the test blocks up to 10 seconds. It
        // fails if the tunnel is never built.
        assertTrue(ShadowVpnBuilder.established.await(10, TimeUnit.SECONDS));
        List<String> reserved = new ArrayList<>();
        // The expected routes are the ReservedIpRanges entries written as address/prefix, in that
        // map's iteration order. The service must add them in the same order.
        for (Map.Entry<String, Integer> range : ReservedIpRanges.prefixLengths.entrySet()) {
            reserved.add(range.getKey() + "/" + range.getValue());
        }
        assertEquals(reserved, ShadowVpnBuilder.routes);
        assertEquals(Arrays.asList("10.233.233.233/30", "dns 9.9.9.9", "dns 6.6.6.6"), ShadowVpnBuilder.addresses);
        // The game's own package comes first, then each package from allowedApps.
        assertEquals(Arrays.asList("com.game.one", "com.game.helper"), ShadowVpnBuilder.allowed);
    }
}
