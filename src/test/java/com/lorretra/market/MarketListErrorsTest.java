/*
 * Checks how the market's lists fail against a local backend that answers each request with a JSON
 * file from a copied data folder. A test hides an answer by renaming its file, launches the
 * activity, waits until a page shows its error or empty view, and then renames the file back. The
 * class setup stores the copy in MarketTabsTest.data, which answer() reads, so all tests here
 * share one folder and each must put back what it moves. Answers are restored before any refresh
 * is clicked, so the reload finds them.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.GamePageFragment;
import com.lorretra.market.fragment.RankPageFragment;
import com.lorretra.market.fragment.TopicPageFragment;
import com.lorretra.market.fragment.WelfarePageFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The lists' error paths: with no answer each tab shows its error state, whose refresh loads it
 * again and whose "reset network" asks the host; a search with no games shows the no-data view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketListErrorsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The five answers hidden in the first test, in the same order as the five loading views it
     * then checks.
     */
    private static final String[] TAB_ANSWERS = {"getmarketui", "getgameterms", "getrank", "getactivity", "gettopic"};

    @BeforeClass
    public static void startBackend() throws Exception {
        MarketTabsTest.data = StartMarket.copyExampleData(folder);
        StartMarket.startBackend(MarketTabsTest.data);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    /**
     * Maps an action to the file served for it, for example "getrank" gives
     * new_market/v2/service.php/getrank.json under the data copy; appending "-aside" to the action
     * gives a name no page requests.
     */
    static File answer(String action) {
        return new File(MarketTabsTest.data, "new_market/v2/service.php/" + action + ".json");
    }

    /**
     * A page counts as failed only when the loading view and its error_layout child are both
     * visible; a visible loading view with a hidden error layout, such as one still loading, does
     * not count.
     */
    static boolean showsError(View loadingView) {
        return loadingView.getVisibility() == View.VISIBLE
                && loadingView.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void everyTabWithoutItsAnswerShowsItsErrorAndItsRefreshLoadsItAgain() throws Exception {
        for (String action : TAB_ANSWERS) {
            // The assert stops the test at once if an answer file is missing, instead of letting a
            // later wait time out.
            assertTrue(answer(action).renameTo(answer(action + "-aside")));
        }
        MainActivity activity;
        View[] loadingViews;
        try {
            activity = StartMarket.launch(0);
            // Gathered right after launch; each page names its loading view with a different ID,
            // so the array pairs each page with its own one.
            loadingViews = new View[] {
                    activity.findViewById(R.id.home_loading_view),
                    MarketTabsTest.page(activity, GamePageFragment.class).findViewById(R.id.game_loading_view),
                    MarketTabsTest.page(activity, RankPageFragment.class).findViewById(R.id.loading_view),
                    MarketTabsTest.page(activity, WelfarePageFragment.class).findViewById(R.id.loading),
                    MarketTabsTest.page(activity, TopicPageFragment.class).findViewById(R.id.loading_view)};
            // Waits until all five pages are in error at the same time; the check returns false at
            // the first page that is not.
            StartMarket.runUntil(() -> {
                for (View loading : loadingViews) {
                    if (!showsError(loading)) {
                        return false;
                    }
                }
                return true;
            }, 30000);
        } finally {
            // Runs even when the wait times out, so the shared folder is whole again for later
            // tests and for the refresh clicks below.
            for (String action : TAB_ANSWERS) {
                answer(action + "-aside").renameTo(answer(action));
            }
        }

        for (View loading : loadingViews) {
            // Each click comes after the answers are back, so each refresh should load its page
            // successfully.
            loading.findViewById(R.id.error_reload_button).performClick();
        }
        // Each wait looks for text that only the restored answer of that page supplies.
        MarketTabsTest.waitForText(activity.findViewById(R.id.home_scroll_view), "Hot games");
        MarketTabsTest.waitForText(MarketTabsTest.page(activity, GamePageFragment.class).findViewById(R.id.game_recycler), "Puzzle Town");
        MarketTabsTest.waitForText(MarketTabsTest.page(activity, RankPageFragment.class).findViewById(R.id.tab_recyclerview), "Coming soon");
        RecyclerView welfare = MarketTabsTest.page(activity, WelfarePageFragment.class).findViewById(R.id.recycler_view);
        // The welfare page is checked by its four item views rather than by a text.
        StartMarket.runUntil(() -> welfare.getChildCount() == 4, 30000);
        MarketTabsTest.waitForText(MarketTabsTest.page(activity, TopicPageFragment.class).findViewById(R.id.recycler_view), "Overseas");
        // After the reloads, no page may still show its error state.
        for (View loading : loadingViews) {
            assertTrue(!showsError(loading));
        }
    }

    @Test
    public void resetNetworkAsksTheHostAndSaysSo() throws Exception {
        // Only the welfare answer is hidden, so only that page fails.
        assertTrue(answer("getactivity").renameTo(answer("getactivity-aside")));
        try {
            MainActivity activity = MarketTabsTest.start();
            MarketTabsTest.tab(activity, "福利");
            View loading = MarketTabsTest.page(activity, WelfarePageFragment.class).findViewById(R.id.loading);
            StartMarket.runUntil(() -> showsError(loading), 30000);

            loading.findViewById(R.id.error_reset_button).performClick();
            // The toast is read right after the click, before any backend command is awaited.
            assertEquals(activity.getString(R.string.reset_network_toast), ShadowToast.getTextOfLatestToast());
            // The reset request reaches the host as the "reset-network" command, which arrives
            // asynchronously, so it is polled.
            StartMarket.runUntil(() -> StartMarket.host.getCommands().contains("reset-network"), 30000);
        } finally {
            assertTrue(answer("getactivity-aside").renameTo(answer("getactivity")));
        }
    }

    @Test
    public void gamesTabWithNoMatchingGamesShowsTheNoDataView() throws Exception {
        assertTrue(answer("getgamebyterms").renameTo(answer("getgamebyterms-aside")));
        try {
            // Writes an answer in place of the saved one that reports zero games and an empty apps
            // list; the finally block moves the saved file back over it.
            MarketTabsTest.write("new_market/v2/service.php/getgamebyterms.json", "{\"dataSize\": 0, \"apps\": []}");
            MainActivity activity = MarketTabsTest.start();
            MarketTabsTest.tab(activity, "游戏");
            View games = MarketTabsTest.page(activity, GamePageFragment.class);
            View loading = games.findViewById(R.id.game_loading_view);
            // The empty layout lives inside the games loading view, and the test waits for it
            // instead of the error layout.
            StartMarket.runUntil(() -> loading.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE, 30000);
            // With no data, the games grid is removed from layout, not just left empty.
            assertEquals(View.GONE, games.findViewById(R.id.game_recycler).getVisibility());
        } finally {
            assertTrue(answer("getgamebyterms-aside").renameTo(answer("getgamebyterms")));
        }
    }

    @Test
    public void aTopicSectionWithoutItsAnswerShowsItsErrorAndItsRefreshShowsTheTopicAgain() throws Exception {
        // Hides only the per-section answer; the topic page's own list still loads, so the pager
        // gets its sections.
        assertTrue(answer("gettaggames").renameTo(answer("gettaggames-aside")));
        ViewGroup weekly;
        try {
            MainActivity activity = MarketTabsTest.start();
            MarketTabsTest.tab(activity, "专区");
            ViewGroup pager = MarketTabsTest.page(activity, TopicPageFragment.class).findViewById(R.id.view_pager);
            // The pager may still have no children when polling starts, so the child count is
            // checked before the first child is read.
            StartMarket.runUntil(() -> pager.getChildCount() > 0
                    && showsError(pager.getChildAt(0).findViewById(R.id.loading_view)), 30000);
            weekly = (ViewGroup) pager.getChildAt(0);
        } finally {
            // Restored before the refresh below, so the retry finds its answer.
            assertTrue(answer("gettaggames-aside").renameTo(answer("gettaggames")));
        }
        weekly.findViewById(R.id.error_reload_button).performClick();
        // "Star Racer" comes from the restored answer, so seeing it proves the retry loaded the
        // section.
        MarketTabsTest.waitForText(weekly, "Star Racer");
        assertTrue(!showsError(weekly.findViewById(R.id.loading_view)));
    }
}
