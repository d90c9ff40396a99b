package com.lorretra.market;

import android.view.View;

import com.lorretra.xysdk.example.ExampleGame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's example game started as a game's host starts it, with the SDK's backend pointed at the
 * stand-in server serving -Dstart.data. It drives nothing; after -Dstart.seconds (default 5) it
 * prints the callbacks the game got, its screen's view tree and a screenshot (-Dstart.png).
 * Run: mvn -B test -Dtest=StartExampleGame -Dstart.data=stubs/backend-data
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartExampleGame {
    @BeforeClass
    public static void startBackend() throws IOException {
        StartMarket.startBackend(new File(System.getProperty("start.data", "stubs/backend-data")));
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Test
    public void start() throws Exception {
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
        StartMarket.runUntil(() -> System.currentTimeMillis() > end, Long.MAX_VALUE / 2);
        View root = game.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        StartMarket.describe(root, "", tree);
        System.out.println("callbacks: " + ExampleGame.CALLBACKS);
        System.out.println(tree);
        File png = new File(System.getProperty("start.png", "target/example-game.png"));
        StartMarket.screenshot(root, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
