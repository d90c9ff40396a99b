/*
 * Checks downloads started from MainActivity's home grid, against a backend serving a copy of the
 * example data. Grid cells are found by walking the home scroll view for an app's name. The wanted
 * view is then taken by id from the parent of that name's text. Tests wait on the
 * DownloadProgressButton's state and progress. installPackage plays the system's side of an
 * install, and decode reads QR images with ZXing. HeldFile serves an app's file from a local HTTP
 * server, so a download can be held at half and resumed with a Range request. Tests that rewrite
 * the served app list restore it when they end.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.view.DownloadProgressButton;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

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
 * A game's download button on the home tab downloads it through the download app's
 * replacement, the button following the download to "installing", then "open" once the system has
 * installed the package, and a tap opens it; a tap pauses a download and the next one resumes it.
 * A game's QR button shows its page as a QR code; Back closes it.
 * The quick-install dialog's download starts each checked game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketDownloadTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Package-visible so tests can rewrite files the backend serves. Static because the backend
     * starts once for the class.
     */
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
        // Resolved against the directory the tests run in.
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            // walk yields the root first and each directory before its contents, so folders exist
            // before their files are copied. The root maps to the empty new folder, which
            // REPLACE_EXISTING lets it overwrite.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return copy;
    }

    /** The download button of the home grid's cell that shows the app's name. */
    static DownloadProgressButton buttonOf(MainActivity activity, String appName) throws Exception {
        // The cast holds only if btn_download in a grid cell is a DownloadProgressButton.
        return (DownloadProgressButton) cellView(activity, appName, R.id.btn_download);
    }

    /** The view with the id in the home grid's cell that shows the app's name. */
    static View cellView(MainActivity activity, String appName, int id) throws Exception {
        View[] found = new View[1];
        // The grid may fill after launch, so the walk is retried until it finds the view.
        StartMarket.runUntil(() -> (found[0] = find(activity.findViewById(R.id.home_scroll_view), appName, id)) != null, 30000);
        return found[0];
    }

    private static View find(View view, String appName, int id) {
        // Matches text views whose text equals the name, depth first, and looks the id up under
        // that view's parent. If the parent lacks the id, null comes back and the search goes on
        // with the next children.
        if (view instanceof TextView && appName.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).findViewById(id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), appName, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text a QR code image shows. */
    static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads one ARGB int per pixel, row by row, with a stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader. If no code is
        // found, decode throws rather than returning.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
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
        // A MAIN/LAUNCHER filter on this component lets a launch intent for the package resolve to
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Last comes the broadcast that the system sends once it has added a package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void aDownloadRunsToItsEndWithTheButtonFollowingThenOpensTheGame() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        DownloadProgressButton button = buttonOf(activity, "Star Racer");
        StartMarket.runUntil(() -> button.getState() == 1, 10000);

        button.performClick();
        // Right after the tap the button is waiting, before any bytes have arrived.
        assertEquals("waiting", 2, button.getState());
        StartMarket.runUntil(() -> button.getState() == 5, 20000);

        // On completion an ACTION_VIEW intent is started, carrying the downloaded file's path as
        // its data.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        File apk = new File(installer.getData().getPath());
        // The saved file must equal the served one, compared as strings of their bytes.
        assertEquals(new String(Files.readAllBytes(new File(data, "new_market/apk/starracer.apk").toPath())),
                new String(Files.readAllBytes(apk.toPath())));
        TextView badge = activity.findViewById(R.id.tv_download_count);
        assertEquals("1", badge.getText().toString());

        // The install signal must move the button on and hide the badge.
        installPackage("com.example.starracer");
        StartMarket.runUntil(() -> button.getState() == 6, 10000);
        assertEquals(View.GONE, badge.getVisibility());

        // Once the game is installed, a tap opens it instead of downloading.
        button.performClick();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("com.example.starracer", launch.getComponent().getPackageName());
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        // Closed in finally, so a failed assertion still restores the app list and frees the held
        // request.
        HeldFile held = new HeldFile(data, "dragonland");
        try {
            MainActivity activity = StartMarket.launch(0);
            DownloadProgressButton button = buttonOf(activity, "Dragon Quest Land");
            StartMarket.runUntil(() -> button.getState() == 1, 10000);

            button.performClick();
            StartMarket.runUntil(() -> button.getState() == 3 && button.getProgress() == 50, 20000);
            // A tap during the download pauses it.
            button.performClick();
            assertEquals("paused", 4, button.getState());
            File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/com.example.dragonland.apk");
            // The partial file must hold exactly the half that was sent, 32768 of 65536 bytes,
            // before the resume.
            StartMarket.runUntil(() -> apk.length() == held.body.length / 2, 10000);

            button.performClick();
            StartMarket.runUntil(() -> button.getState() == 5, 20000);
            // The first request had no Range header, and the resume asked for bytes=32768-. So the
            // download continued from the saved length instead of starting over.
            assertEquals(Arrays.asList(null, "bytes=" + held.body.length / 2 + "-"), held.ranges);
            assertEquals(held.body.length, apk.length());
        } finally {
            held.close();
        }
    }

    @Test
    public void theQrButtonShowsTheGamesPageAsAQrCodeAndBackClosesIt() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        View qrButton = cellView(activity, "Puzzle Town", R.id.qr_view);
        StartMarket.runUntil(() -> activity.params.containsKey("1"), 10000);

        qrButton.performClick();
        ViewGroup qrCode = activity.findViewById(R.id.qrcode_view);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        // The card's first child is the caption and its second the QR image.
        ViewGroup card = (ViewGroup) qrCode.getChildAt(0);
        assertEquals(activity.getString(R.string.qrcode_for_app), ((TextView) card.getChildAt(0)).getText().toString());
        // The code holds the page address of app 103, which is Puzzle Town in the example list.
        assertEquals("http://www.appmarket.example/apps-103-9001.html", decode((ImageView) card.getChildAt(1)));

        activity.onBackPressed();
        assertEquals(View.GONE, qrCode.getVisibility());
    }

    @Test
    public void theQuickInstallDialogsDownloadStartsEachCheckedGame() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        DialogFragment[] quick = new DialogFragment[1];
        // The dialog shows on its own after launch. It is found by fragment tag once its dialog is
        // showing.
        StartMarket.runUntil(() -> (quick[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("quick_install")) != null && quick[0].getDialog() != null && quick[0].getDialog().isShowing(), 20000);
        View content = quick[0].getDialog().getWindow().getDecorView();
        StartMarket.runUntil(() -> find(content, "Puzzle Town", R.id.item_check_box) != null, 10000);
        // Only Star Racer and Puzzle Town are checked, so Dragon Quest Land must stay at state 1.
        find(content, "Star Racer", R.id.item_check_box).performClick();
        find(content, "Puzzle Town", R.id.item_check_box).performClick();

        content.findViewById(R.id.download_button).performClick();
        DownloadProgressButton starRacer = buttonOf(activity, "Star Racer");
        DownloadProgressButton puzzleTown = buttonOf(activity, "Puzzle Town");
        StartMarket.runUntil(() -> starRacer.getState() == 5 && puzzleTown.getState() == 5, 20000);
        assertEquals(1, buttonOf(activity, "Dragon Quest Land").getState());
        // Two finished downloads give a badge of 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_download_count)).getText().toString());
    }

    @Test
    public void aForbiddenChannelA64BitGameAndGamesWithoutAFileTakeOtherWays() throws Exception {
        File apps = new File(data, "new_market/v2/service.php/getrecommendapp.json");
        String example = new String(Files.readAllBytes(apps.toPath()), "UTF-8");
        // The edits give app 101 a bitLimit of 2 and app 103 a bitLimit of -1, and empty the
        // dragonland file path. They also append game 104, which has no file and no package,
        // before the list's closing brackets.
        Files.write(apps.toPath(), example
                .replace("\"id\": \"101\",", "\"id\": \"101\", \"bitLimit\": 2,")
                .replace("\"id\": \"103\",", "\"id\": \"103\", \"bitLimit\": -1,")
                .replace("new_market/apk/dragonland.apk", "")
                .replace("\n]}", ",\n  {\"id\": \"104\", \"name\": \"Lost Game\", \"versionCode\": \"1\"}\n]}").getBytes("UTF-8"));
        // Sets the system property lorretra.channel to 44 for this launch.
        ShadowSystemProperties.override("lorretra.channel", "44");
        try {
            MainActivity activity = StartMarket.launch(0);
            DownloadProgressButton starRacer = buttonOf(activity, "Star Racer");
            StartMarket.runUntil(() -> starRacer.getState() == 1, 10000);

            // a game for other channels only (bit 2; channel 44 is bit 1): the button stays put
            starRacer.performClick();
            assertEquals(1, starRacer.getState());
            // Nothing is queued for the refused game.
            assertEquals(0, DownloadManager.getInstance().queryAllDownloads().size());
            // and the host is told the install is forbidden
            StartMarket.runUntil(() -> StartMarket.host.getCommands().stream().anyMatch(c -> c.startsWith("prohibitedInstallEx-{")
                    && c.contains("\"packageName\":\"com.example.starracer\"")), 10000);

            // a 64-bit game is offered as a QR code to get it on a phone
            buttonOf(activity, "Puzzle Town").performClick();
            // Puzzle Town carries bitLimit -1, and its tap must open the QR overlay with the
            // 64-bit caption.
            ViewGroup card = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.qrcode_view)).getChildAt(0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.qrcode_view).getVisibility());
            assertEquals(activity.getString(R.string.download_64bit_game), ((TextView) card.getChildAt(0)).getText().toString());
            // Closes the overlay so that later taps reach the grid.
            activity.onBackPressed();

            // a game with no file of its own is shown in the system's market
            buttonOf(activity, "Dragon Quest Land").performClick();
            Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.example.dragonland", market.getDataString());

            // a game with neither file nor package, checked in the quick-install dialog, is told apart
            DialogFragment[] quick = new DialogFragment[1];
            StartMarket.runUntil(() -> (quick[0] = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("quick_install")) != null && quick[0].getDialog() != null, 20000);
            View content = quick[0].getDialog().getWindow().getDecorView();
            StartMarket.runUntil(() -> find(content, "Lost Game", R.id.item_check_box) != null, 10000);
            find(content, "Lost Game", R.id.item_check_box).performClick();
            content.findViewById(R.id.download_button).performClick();
            // Lost Game has neither a file nor a package, so the dialog shows a toast instead of
            // downloading.
            assertEquals(activity.getString(R.string.non_downlink), ShadowToast.getTextOfLatestToast());
        } finally {
            // Puts the example list back even when an assertion fails.
            Files.write(apps.toPath(), example.getBytes("UTF-8"));
        }
    }

    /**
     * Serves an app's file in the test data in place of the example one: half of it, the rest held
     * back until close, so that its download stays half done until it is paused; a request for the
     * rest gets it. close puts the example data back.
     */
    static class HeldFile implements AutoCloseable {
        /**
         * 64 KiB of 'x', so the half sent first is 32768 bytes.
         */
        final byte[] body = new byte[64 * 1024];
        /**
         * The Range header of each request, in arrival order, with null where a request had none.
         */
        final List<String> ranges = new ArrayList<>();
        /**
         * Released only by close. The first request's handler blocks on it after sending half.
         */
        private final CountDownLatch end = new CountDownLatch(1);
        private final HttpServer server;
        private final File apps;
        private final String example;

        HeldFile(File data, String name) throws IOException {
            Arrays.fill(body, (byte) 'x');
            // Port 0 picks a free loopback port.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // A cached pool lets the resume request be served while the first handler is still
            // blocked.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/" + name + ".apk", exchange -> {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (range == null) {
                        // Declares the full length but writes only half, so the client sees an
                        // unfinished body and keeps waiting.
                        exchange.sendResponseHeaders(200, body.length);
                        out.write(body, 0, body.length / 2);
                        out.flush();
                        end.await();
                    } else {
                        // Strips every non-digit, so bytes=32768- gives 32768.
                        int from = Integer.parseInt(range.replaceAll("\\D", ""));
                        // Answers 206 with the remaining length and sends from that offset to the
                        // end.
                        exchange.sendResponseHeaders(206, body.length - from);
                        out.write(body, from, body.length - from);
                    }
                } catch (InterruptedException | IOException e) {
                    // the download was paused
                }
            });
            server.start();
            apps = new File(data, "new_market/v2/service.php/getrecommendapp.json");
            example = new String(Files.readAllBytes(apps.toPath()), "UTF-8");
            // Points the app's file in the list at this server, so the client fetches it from
            // here.
            Files.write(apps.toPath(), example.replace("new_market/apk/" + name + ".apk",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".apk").getBytes("UTF-8"));
        }

        @Override
        public void close() throws IOException {
            // Restores the list first, then frees the blocked handler and stops the server at
            // once.
            Files.write(apps.toPath(), example.getBytes("UTF-8"));
            end.countDown();
            server.stop(0);
        }
    }
}
