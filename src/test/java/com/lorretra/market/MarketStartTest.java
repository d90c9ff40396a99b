package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.api.SdkConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start as the README runs it, on the example data folder: the SDK's init is answered, the
 * splash gives way, and the home tab shows the sections of the getmarketui answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketStartTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        StartMarket.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Test
    public void homeTabShowsTheMarketUiSections() throws Exception {
        MainActivity activity = StartMarket.launch(4000);

        assertTrue("SDK init answered", SdkConfig.autoSignIn);
        assertEquals(View.GONE, activity.findViewById(R.id.img_splash).getVisibility());
        StringBuilder home = new StringBuilder();
        StartMarket.describe(activity.findViewById(R.id.home_scroll_view), "", home);
        // banner (type 1), recommend (type 2) and rank (type 4) sections, each with its items
        assertTrue(home.toString(), home.indexOf("#text_banner_name \"Star Racer\"") > 0);
        assertTrue(home.toString(), home.indexOf("#nameText \"Weekly picks\"") > 0);
        assertTrue(home.toString(), home.indexOf("#appName \"Puzzle Town\"") > 0);
        assertTrue(home.toString(), home.indexOf("#rank_name \"Hot games\"") > 0);
    }
}
