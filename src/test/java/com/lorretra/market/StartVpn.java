package com.lorretra.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorretra.market.activity.FragmentsActivity;
import com.lorretra.market.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Another app's market.intent.action.VPN_VIEW to the market, started as StartMarket starts it, on
 * the data folder -Dstart.data. With -Dstart.user and -Dstart.password (its MD5, as the SDK keeps
 * it) the device holds that saved account, which the SDK signs in by itself once the data folder
 * answers the login; else the market asks for a sign-in. Each activity the market starts is named;
 * the accelerator centre (FragmentsActivity) is started as the system would. After -Dstart.seconds
 * (default 8) the last screen's view tree is printed and a screenshot written to -Dstart.png.
 * Run: mvn -B test -Dtest=StartVpn -Dstart.data=stubs/backend-data
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartVpn {
    @BeforeClass
    public static void startBackend() throws Exception {
        StartMarket.startBackend(new File(System.getProperty("start.data", "stubs/backend-data")));
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Test
    public void vpnView() throws Exception {
        String user = System.getProperty("start.user");
        if (user != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("XYSDKUser", 0).edit()
                    .putString("RMUserName1", user).putString("UserPassWordM1", System.getProperty("start.password", ""))
                    .putString("LoginAccountCount", "1").putString("IsAutoLogin", "1").putInt("autoLoginType", 0).commit();
        }
        Activity shown = Robolectric.buildActivity(MainActivity.class, new Intent("market.intent.action.VPN_VIEW"))
                .setup().get();
        for (long waited = 0; waited < Long.getLong("start.seconds", 8) * 1000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println("started: " + started.getComponent().getClassName());
                if (FragmentsActivity.class.getName().equals(started.getComponent().getClassName())) {
                    shown = Robolectric.buildActivity(FragmentsActivity.class, started).setup().get();
                }
            }
        }
        StringBuilder tree = new StringBuilder();
        StartMarket.describe(shown.getWindow().getDecorView(), "", tree);
        System.out.println(tree);
        File png = new File(System.getProperty("start.png", "target/start-vpn.png"));
        StartMarket.screenshot(shown.getWindow().getDecorView(), png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
