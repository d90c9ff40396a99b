package com.lorretra.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.BackendServer;

/**
 * The program's start as its host makes it: Robolectric creates the manifest's Application and
 * starts the launcher activity, with every backend pointed at the stand-in server serving the data
 * folder named by -Dstart.data. It drives nothing; after -Dstart.seconds (default 8) it prints the
 * first screen's view tree (class, id name, text) and writes a screenshot to -Dstart.png. The
 * download app's replacement runs beside it (DownloadApp).
 * Run: mvn -B test -Dtest=StartMarket -Dstart.data=stubs/backend-data
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartMarket {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        startBackend(new File(System.getProperty("start.data", "stubs/backend-data")));
    }

    static void startBackend(File data) throws IOException {
        backend = BackendServer.start(data, 0);
        // Before the Application: the backend URLs are built from lorretra.backend when first used.
        System.setProperty("lorretra.backend", backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(Long.getLong("start.seconds", 8) * 1000);
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        describe(root, "", tree);
        System.out.println(tree);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        screenshot(root, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Launches MainActivity as the launcher does and lets the main looper run for millis. */
    static MainActivity launch(long millis) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        newEventBus();
        DownloadApp.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (long waited = 0; waited < millis; waited += 100) {
            DownloadApp.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return activity;
    }

    /**
     * Robolectric empties the main looper after each test, and with it a message EventBus may have
     * queued for its main-thread deliveries, which then never come again: each start gets a new
     * default bus.
     */
    static void newEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run until done holds (the backend answers on other threads), failing
     * after timeoutMillis.
     */
    static void runUntil(java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + timeoutMillis + " ms");
            }
            DownloadApp.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Each shown view on a line: class, id name and text, indented by depth. */
    static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    static void screenshot(View view, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
