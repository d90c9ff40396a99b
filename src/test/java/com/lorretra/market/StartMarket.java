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
import standin.HostProgram;

/**
 * The program's start as its host makes it: Robolectric creates the manifest's Application and
 * starts the launcher activity, with every backend pointed at the stand-in server serving the data
 * folder named by -Dstart.data, and the market's host commands going to the stand-in host program
 * (logged as "host: <command>"). It drives nothing; after -Dstart.seconds (default 8) it prints the
 * first screen's view tree (class, id name, text) and writes a screenshot to -Dstart.png. The
 * download app's replacement runs beside it (DownloadApp).
 * Run: mvn -B test -Dtest=StartMarket -Dstart.data=stubs/backend-data
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartMarket {
    private static BackendServer backend;
    /** The stand-in host program, which takes the commands the market sends to its host. */
    static HostProgram host;

    @BeforeClass
    public static void startBackend() throws IOException {
        startBackend(new File(System.getProperty("start.data", "stubs/backend-data")));
    }

    static void startBackend(File data) throws IOException {
        backend = BackendServer.start(data, 0);
        // Before the Application: the backend URLs are built from lorretra.backend when first used.
        System.setProperty("lorretra.backend", backend.getUrl());
        host = HostProgram.start(0);
        System.setProperty("lorretra.host.port", String.valueOf(host.getPort()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        try {
            host.stop();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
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
    static MainActivity launch(long millis) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        stopEarlierEnterEvents();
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
    /**
     * An earlier launch in this JVM may have left the threads that post its ready-to-enter event
     * (HomePageFragment's one-second wait, MainActivity's EnterTimer) asleep; posted to this launch's
     * bus, the event would enter it before its own data came. Interrupted, they post nothing.
     */
    static void stopEarlierEnterEvents() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.lorretra.market.fragment.HomePageFragment$")
                        || frame.getClassName().equals("com.lorretra.market.activity.MainActivity$EnterTimer")) {
                    thread.getKey().interrupt();
                    break;
                }
            }
        }
    }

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

    /** The first shown TextView under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row (the RecyclerView's child) that shows text under root. */
    static void clickRow(View root, String text) {
        View view = findText(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Copies the example data folder into folder, for a test to serve and change. */
    static File copyExampleData(org.junit.rules.TemporaryFolder folder) throws IOException {
        File data = folder.newFolder();
        java.nio.file.Path example = java.nio.file.Paths.get("stubs/backend-data");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(example)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Files.copy(file, data.toPath().resolve(example.relativize(file).toString()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return data;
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
