/*
 * Checks the update dialogs against the backend's version answer and their buttons' effect through
 * the download app. Dialogs are found among those shown by their title view's text, and a fetched
 * file is recognised by the ACTION_VIEW intent handed to the installer, whose data path names it.
 * The no-dialog cases vary one input at a time: the installed version code, the served update
 * file, then a system property; each check waits for the check thread to end and for the main
 * looper to go idle before asserting no dialog.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;

/**
 * On entering, the market asks for its newest version; a newer one brings the update dialog,
 * whose button has the download app fetch the new market and hand it to the installer. An update
 * notification's intent brings its dialog too, whose button has the apps updated. An older or
 * unreadable answer, or updates switched off, bring no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketUpdateTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The same kind of per-class copy as the other tests use, made here by
        // MarketDownloadTest's helper; update.php in it is edited and restored below.
        data = MarketDownloadTest.copyExampleData(folder);
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** The shown dialog with the title, or null. */
    private static Dialog shown(String title) {
        // Dialogs stay in the shown list after they close, so isShowing is checked as well;
        // contentEquals compares the title's CharSequence with the String.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleView = dialog.findViewById(R.id.title);
            if (dialog.isShowing() && titleView != null && title.contentEquals(titleView.getText())) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog dialogTitled(String title) throws Exception {
        // Waits up to 20000, then looks the dialog up again, since the lambda cannot return it.
        StartMarket.runUntil(() -> shown(title) != null, 20000);
        return shown(title);
    }

    /** Waits for the installer to be handed a downloaded file, and gives that file. */
    private static File installed() throws Exception {
        // A one-element array lets the lambda store the intent it finds; each poll takes the next
        // started activity, so starts other than ACTION_VIEW are passed over.
        Intent[] installer = new Intent[1];
        StartMarket.runUntil(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()), 20000);
        return new File(installer[0].getData().getPath());
    }

    @Test
    public void aNewerVersionBringsTheDialogAndItsButtonFetchesTheMarket() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        Dialog dialog = dialogTitled(activity.getString(R.string.version_update));
        assertEquals("Version 2.0: faster downloads\nNew download centre",
                ((TextView) dialog.findViewById(R.id.cont)).getText().toString());

        dialog.findViewById(R.id.button_ok).performClick();
        // The installed file's bytes must equal the backend's market.apk, showing the download app
        // fetched that file.
        assertEquals(new String(Files.readAllBytes(new File(data, "new_market/apk/market.apk").toPath())),
                new String(Files.readAllBytes(installed().toPath())));
    }

    @Test
    public void anUpdateNotificationsDialogHasItsAppsUpdated() throws Exception {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("update_info", "[{\"id\": \"101\", \"name\": \"Star Racer\", \"packageName\": \"com.example.starracer\","
                        + " \"iconUrl\": \"new_market/img/starracer.png\", \"downloadUrl\": \"new_market/apk/starracer.apk\", \"downloadType\": \"2\"}]")
                .putExtra("contentText", "Star Racer 1.2");
        // A fresh event bus and the download app are set up before the activity is built, since
        // the activity reads the notification intent on creation.
        StartMarket.newEventBus();
        DownloadApp.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, notification).setup().get();
        Dialog dialog = dialogTitled(activity.getString(R.string.prompted));
        assertEquals("Star Racer 1.2", ((TextView) dialog.findViewById(R.id.cont)).getText().toString());

        dialog.findViewById(R.id.button_ok).performClick();
        // The notification's app is saved as downloads/<packageName>.apk under the app's files
        // folder.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/com.example.starracer.apk"), installed());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_download_count).getVisibility());
    }

    /** Enters, lets the update check end, and finds no dialog. */
    private static void assertNoUpdateDialog() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> activity.findViewById(R.id.img_splash).getVisibility() == View.GONE, 20000);
        // the check runs on a thread of its own, which hands a found version to the main looper
        StartMarket.runUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("UpdateCheckTask"))), 20000);
        // Runs whatever the check posted to the main looper, so a dialog it would show exists
        // before the assert.
        ShadowLooper.idleMainLooper();
        assertNull(shown(activity.getString(R.string.version_update)));
    }

    @Test
    public void anOlderOrUnreadableAnswerOrUpdatesSwitchedOffBringNoDialog() throws Exception {
        File update = new File(data, "new_market/v2/update.php");
        String example = new String(Files.readAllBytes(update.toPath()), "UTF-8");
        try {
            // With the installed version code raised to 2, the served version is no longer newer
            // than the installed one.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
            assertNoUpdateDialog();

            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
            // The version code goes back to 0, so only the unreadable answer can hold back the
            // dialog here.
            Files.write(update.toPath(), "<html>Not found</p>".getBytes("UTF-8"));
            assertNoUpdateDialog();

            Files.write(update.toPath(), example.getBytes("UTF-8"));
            // With the example answer restored, only this property set to "0" can hold back the
            // dialog.
            ShadowSystemProperties.override("lorretra.market_update", "0");
            assertNoUpdateDialog();
        } finally {
            Files.write(update.toPath(), example.getBytes("UTF-8"));
        }
    }
}
