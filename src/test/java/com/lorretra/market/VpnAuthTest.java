/*
 * Checks how the accelerator centre recovers when its first tunnel start is refused. The user-code
 * answer is moved out of the backend data while the centre opens, so the first region tap starts
 * no tunnel and leaves the location hidden. Once the file is back, taps repeat until the tunnel
 * service starts with the renewed code. It uses VpnCenterTest's shared data folder and helpers,
 * pointed at this class's own temporary folder.
 */
package com.lorretra.market;

import static com.lorretra.market.VpnCenterTest.app;
import static com.lorretra.market.VpnCenterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.yunjiasu.tornadosdk.TornadoENV;
import com.baidu.yunjiasu.tornadosdk.TornadoSetting;
import com.baidu.yunjiasu.tornadosdk.TrdVpnService;
import com.lorretra.market.activity.FragmentsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;

/**
 * Tornado refuses a user it does not know (error 10001): the centre asks the backend for the
 * accelerator's user code again, and the next tap starts the tunnel with it. Its own JVM: the
 * Tornado stand-in keeps the user code it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VpnAuthTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        // VpnCenterTest's helpers resolve every path against VpnCenterTest.data, so it must point
        // at this folder before resetData copies the example data in and before the backend starts
        // serving it.
        VpnCenterTest.data = folder.newFolder();
        VpnCenterTest.resetData();
        StartMarket.startBackend(VpnCenterTest.data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Test
    public void aRefusedUserGetsItsCodeAgainAndTheNextTapStarts() throws Exception {
        File code = new File(VpnCenterTest.data, "v6/userauth.php/vpncode.json");
        File aside = new File(VpnCenterTest.data, "vpncode.json");
        // The user-code answer is moved aside before the centre opens, so the backend has no
        // answer at that path. It goes back only after the regions show.
        code.renameTo(aside);
        FragmentsActivity centre = VpnCenterTest.openCentre();
        RecyclerView regions = VpnCenterRefusalsTest.regions(centre);
        StartMarket.runUntil(() -> regions.getChildCount() == 2, 10000);
        aside.renameTo(code);
        // the user gave the VPN consent before
        ShadowVpnService.setPrepareResult(null);

        regions.getChildAt(1).performClick();
        assertNull(next(shadowOf(app())::getNextStartedService, TrdVpnService.class));
        View location = ((RecyclerView) centre.findViewById(R.id.lst_game)).getChildAt(0).findViewById(R.id.tv_game_location);
        assertEquals(View.GONE, location.getVisibility());

        Intent[] tunnel = new Intent[1];
        // The tap is repeated because the renewed code arrives asynchronously. The one-element
        // array carries the matched service intent out of the lambda, which can only capture
        // effectively final locals.
        StartMarket.runUntil(() -> {
            regions.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return (tunnel[0] = next(shadowOf(app())::getNextStartedService, TrdVpnService.class)) != null;
        }, 30000);
        TornadoSetting setting = tunnel[0].getParcelableExtra(TornadoENV.class.getSimpleName());
        assertEquals("jp demo-booster-user", setting.region + " " + setting.userToken);
    }
}
