package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.view.DownloadProgressButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * M9: a game's download button on the home tab downloads it through the download app's
 * replacement, the button following the download to "installing", then "open" once the system has
 * installed the package, and a tap opens it; a tap pauses a download and the next one resumes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketDownloadTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = copyExampleData(folder);
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** A copy of the example data folder, which a test may change. */
    static File copyExampleData(TemporaryFolder folder) throws Exception {
        File copy = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return copy;
    }

    /** The download button of the home grid's cell that shows the app's name. */
    static DownloadProgressButton buttonOf(MainActivity activity, String appName) throws Exception {
        DownloadProgressButton[] found = new DownloadProgressButton[1];
        StartMarket.runUntil(() -> (found[0] = find(activity.findViewById(R.id.home_scroll_view), appName)) != null, 30000);
        return found[0];
    }

    private static DownloadProgressButton find(View view, String appName) {
        if (view instanceof TextView && appName.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).findViewById(R.id.btn_download);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DownloadProgressButton button = find(((ViewGroup) view).getChildAt(i), appName);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** What the system does when it has installed a package: it knows it, and says so. */
    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 12;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void aDownloadRunsToItsEndWithTheButtonFollowingThenOpensTheGame() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        DownloadProgressButton button = buttonOf(activity, "Star Racer");
        StartMarket.runUntil(() -> button.getState() == 1, 10000);

        button.performClick();
        assertEquals("waiting", 2, button.getState());
        StartMarket.runUntil(() -> button.getState() == 5, 20000);

        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        File apk = new File(installer.getData().getPath());
        assertEquals(new String(Files.readAllBytes(new File(data, "new_market/apk/starracer.apk").toPath())),
                new String(Files.readAllBytes(apk.toPath())));
        TextView badge = activity.findViewById(R.id.tv_download_count);
        assertEquals("1", badge.getText().toString());

        installPackage("com.example.starracer");
        StartMarket.runUntil(() -> button.getState() == 6, 10000);
        assertEquals(View.GONE, badge.getVisibility());

        button.performClick();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("com.example.starracer", launch.getComponent().getPackageName());
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        byte[] body = new byte[64 * 1024];
        Arrays.fill(body, (byte) 'x');
        int half = body.length / 2;
        CountDownLatch end = new CountDownLatch(1);
        List<String> ranges = new ArrayList<>();
        // Gives half of the file and holds the rest back until the end, so the download stays
        // half done until it is paused; a request for the rest gets it.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/dragonland.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    exchange.sendResponseHeaders(200, body.length);
                    out.write(body, 0, half);
                    out.flush();
                    end.await();
                } else {
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    exchange.sendResponseHeaders(206, body.length - from);
                    out.write(body, from, body.length - from);
                }
            } catch (InterruptedException | IOException e) {
                // the download was paused
            }
        });
        files.start();
        File apps = new File(data, "new_market/v2/service.php/getrecommendapp.json");
        String example = new String(Files.readAllBytes(apps.toPath()), "UTF-8");
        Files.write(apps.toPath(), example.replace("new_market/apk/dragonland.apk",
                "http://127.0.0.1:" + files.getAddress().getPort() + "/dragonland.apk").getBytes("UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            DownloadProgressButton button = buttonOf(activity, "Dragon Quest Land");
            StartMarket.runUntil(() -> button.getState() == 1, 10000);

            button.performClick();
            StartMarket.runUntil(() -> button.getState() == 3 && button.getProgress() == 50, 20000);
            button.performClick();
            assertEquals("paused", 4, button.getState());
            File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/com.example.dragonland.apk");
            StartMarket.runUntil(() -> apk.length() == half, 10000);

            button.performClick();
            StartMarket.runUntil(() -> button.getState() == 5, 20000);
            assertEquals(Arrays.asList(null, "bytes=" + half + "-"), ranges);
            assertEquals(body.length, apk.length());
        } finally {
            Files.write(apps.toPath(), example.getBytes("UTF-8"));
            end.countDown();
            files.stop(0);
        }
    }
}
