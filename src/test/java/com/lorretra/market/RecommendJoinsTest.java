/*
 * Drives the recommended-downloads dialog over a running market, with backend data served from a
 * temporary copy. start launches the market with no wait and builds RecommendDownloadActivity;
 * dialog and text read the dialog fragment's view. Each check polls through StartMarket.runUntil,
 * since answers arrive on other threads. One test pages through the dialog and confirms it; the
 * other rewrites, then deletes, the today's-choice answer file and restores it afterwards.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.activity.RecommendDownloadActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Today's choice: the recommended downloads dialog, its composite page and a page per category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendJoinsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The served copy. The second test edits a file in it, so each change must be undone before
     * another test reads it.
     */
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() {
        // StartMarket.stopBackend stops both the backend server and the host program.
        StartMarket.stopBackend();
    }

    /** The dialog's activity over the running market. */
    static RecommendDownloadActivity start() throws Exception {
        // With 0 millis the wait loop runs no turn. launch still interrupts earlier enter threads,
        // resets the event bus, installs DownloadApp and builds MainActivity, so the dialog's
        // activity opens over a market that is set up but not yet idle.
        StartMarket.launch(0);
        return Robolectric.buildActivity(RecommendDownloadActivity.class).setup().get();
    }

    static View dialog(RecommendDownloadActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecommendDownloadFragment");
        // Null until the fragment is found by its tag, has a dialog and that dialog is showing, so
        // callers poll this rather than read it once.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getView();
    }

    static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theCompositePageComesPreselectedItsCategoriesFollowAndDownloadGetsThem() throws Exception {
        RecommendDownloadActivity activity = start();
        // Waits for both the showing dialog and all three pages of its pager, because the pages
        // are filled from the backend's answer.
        StartMarket.runUntil(() -> dialog(activity) != null
                && ((ViewPager) dialog(activity).findViewById(R.id.viewPager)).getAdapter().getCount() == 3, 30000);
        View dialog = dialog(activity);
        // The composite page starts with four apps selected. A category page reached by next shows
        // none selected, and prev brings the count of four back.
        StartMarket.runUntil(() -> "已选 4 款".equals(text(dialog, R.id.tvSelected)), 30000);
        assertTrue(StartMarket.findText(dialog, "Farm Friends") != null);

        dialog.findViewById(R.id.llt_next).performClick();
        StartMarket.runUntil(() -> text(dialog, R.id.tv_category).matches("Racing|Puzzle"), 30000);
        assertEquals("已选 0 款", text(dialog, R.id.tvSelected));
        dialog.findViewById(R.id.llt_prev).performClick();
        StartMarket.runUntil(() -> "已选 4 款".equals(text(dialog, R.id.tvSelected)), 30000);
        assertEquals("今日精选", text(dialog, R.id.tv_category));

        // Confirm finishes the activity at once, while the downloads it starts show up in
        // DownloadManager later, hence the poll for three.
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        StartMarket.runUntil(() -> com.lorretra.market.download.DownloadManager.getInstance().queryAllDownloads().size() == 3, 30000);
    }

    @Test
    public void anEmptyOrFailedCompositeFinishesTheActivity() throws Exception {
        File answer = new File(data, "new_market/v2/service.php/gettodaychoice.json");
        byte[] kept = Files.readAllBytes(answer.toPath());
        try {
            // An answer with no apps but one category must still end the activity rather than
            // leave the dialog up.
            Files.write(answer.toPath(), "{\"apps\": [], \"categorys\": [\"Racing\"]}".getBytes("UTF-8"));
            RecommendDownloadActivity empty = start();
            StartMarket.runUntil(empty::isFinishing, 30000);

            // With the file gone the request gets no data answer: the failed case.
            assertTrue(answer.delete());
            RecommendDownloadActivity failed = start();
            StartMarket.runUntil(failed::isFinishing, 30000);
        } finally {
            // Writes the kept bytes back even after the delete or a failed wait, since both tests
            // share the folder.
            Files.write(answer.toPath(), kept);
        }
    }
}
