/*
 * Drives the download centre, which opens from MainActivity's download entry. The first test holds
 * a download at half with HeldFile and checks its row. It then pauses and restarts every download
 * with the bulk buttons, deletes the download, and checks the reset: empty list, hidden bulk
 * buttons and badge, home button back at state 1 and no file on disk. The second test adds a
 * package with MarketDownloadTest.installPackage and opens and uninstalls it from the installed
 * tab. It then removes the package with a broadcast and waits for its row to leave the list.
 * findText, a search over visible views, is package-visible.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The top bar's download entry opens the download centre, which lists the downloads with
 * their progress, pauses and starts them all, and deletes one after its confirm dialog.
 * Its installed tab lists the apps on the device, opens and uninstalls one, and reloads when
 * a package goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketDownloadCentreTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // HeldFile rewrites the app list in this copy, so the checked-in example data is never
        // changed.
        data = MarketDownloadTest.copyExampleData(folder);
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** The shown view with the id whose text is text, or null. */
    static TextView findText(View view, int id, String text) {
        // Hidden subtrees are skipped whole, so text in a gone or invisible view is never found.
        // This lets callers wait for a row to disappear.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Both the id and the exact text must match, and contentEquals compares against the
        // CharSequence as it stands. Passing View.NO_ID matches views that have no id.
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth first in child order and returns the first match.
                TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(MainActivity activity, int nameId, String name) throws Exception {
        TextView[] found = new TextView[1];
        // The one-element array lets the lambda hand the found view back, since a lambda cannot
        // assign a local variable.
        StartMarket.runUntil(() -> (found[0] = findText(activity.findViewById(R.id.content_frame), nameId, name)) != null, 10000);
        // The row is the name view's direct parent, so its progress bar, status and buttons are
        // looked up inside it.
        return (View) found[0].getParent();
    }

    @Test
    public void theCentreListsPausesAndStartsAllAndDeletes() throws Exception {
        // try-with-resources restores the app list and releases the held half when the test ends,
        // whether it passes or fails.
        try (MarketDownloadTest.HeldFile held = new MarketDownloadTest.HeldFile(data, "dragonland")) {
            MainActivity activity = StartMarket.launch(0);
            DownloadProgressButton button = MarketDownloadTest.buttonOf(activity, "Dragon Quest Land");
            StartMarket.runUntil(() -> button.getState() == 1, 10000);
            button.performClick();
            // Progress stops at 50 because HeldFile sends 32768 of the 65536 bytes and then holds
            // the connection open.
            StartMarket.runUntil(() -> button.getState() == 3 && button.getProgress() == 50, 20000);
            TextView badge = activity.findViewById(R.id.tv_download_count);
            // One unfinished download gives a badge of 1.
            assertEquals("1", badge.getText().toString());

            activity.findViewById(R.id.entry__download).performClick();
            View row = row(activity, R.id.tv_name, "Dragon Quest Land");
            assertEquals(50, ((ProgressBar) row.findViewById(R.id.pb_progress)).getProgress());
            assertEquals(activity.getString(R.string.download_status_3_center), ((TextView) row.findViewById(R.id.bt_status)).getText().toString());
            // The bulk buttons sit under badge_mark. It is visible while the list has an entry and
            // gone after the delete.
            View bulkButtons = activity.findViewById(R.id.badge_mark);
            assertEquals(View.VISIBLE, bulkButtons.getVisibility());

            activity.findViewById(R.id.btn_disable_all).performClick();
            StartMarket.runUntil(() -> button.getState() == 4, 10000);
            // Starting all sends a Range request for the rest, which HeldFile answers in full, so
            // the download reaches state 5.
            activity.findViewById(R.id.btn_continue_all).performClick();
            StartMarket.runUntil(() -> button.getState() == 5, 20000);
            assertEquals(activity.getString(R.string.download_status_5_center), ((TextView) row.findViewById(R.id.bt_status)).getText().toString());

            row.findViewById(R.id.iv_cancel).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.sure_delete_download),
                    ((TextView) confirm.getWindow().findViewById(R.id.tv_content)).getText().toString());
            // Confirming must empty the list, hide the bulk buttons and badge, reset the home
            // button and delete the partial file.
            confirm.getWindow().findViewById(R.id.bt_sure).performClick();
            StartMarket.runUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.GONE, bulkButtons.getVisibility());
            assertEquals(View.GONE, badge.getVisibility());
            assertEquals(1, button.getState());
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/com.example.dragonland.apk").exists());
        }
    }

    @Test
    public void theInstalledTabOpensAndUninstallsAndReloads() throws Exception {
        MarketDownloadTest.installPackage("com.example.puzzletown");
        MainActivity activity = StartMarket.launch(0);
        activity.findViewById(R.id.entry__download).performClick();
        // The installed tab's title has no id, hence the search with NO_ID in the tab strip.
        findTextRun(activity, activity.getString(R.string.apps)).performClick();

        View row = row(activity, R.id.install_name, "com.example.puzzletown");
        row.findViewById(R.id.btn_open).performClick();
        // Open starts an activity in the package, which resolves through the launcher activity
        // that installPackage registered.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.puzzletown", launch.getComponent().getPackageName());

        row.findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Uninstall only asks the system, with ACTION_DELETE on a package URI. The package stays
        // until the next step removes it.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.puzzletown", uninstall.getDataString());

        // the system uninstalls it and says so
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.puzzletown");
        // The test removes the package and then broadcasts its removal, as the system does. The
        // tab must reload on that broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.puzzletown")));
        StartMarket.runUntil(() -> findText(activity.findViewById(R.id.content_frame), R.id.install_name, "com.example.puzzletown") == null, 10000);
        assertNull(findText(activity.findViewById(R.id.content_frame), R.id.install_name, "com.example.puzzletown"));
    }

    private static View findTextRun(MainActivity activity, String text) throws Exception {
        View[] found = new View[1];
        // Searches only the tab strip, for views without an id.
        StartMarket.runUntil(() -> (found[0] = findText(activity.findViewById(R.id.tabs), View.NO_ID, text)) != null, 10000);
        return found[0];
    }
}
