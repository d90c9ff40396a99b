/*
 * Drives the market from its start through each top-bar tab against a local backend that serves
 * files from one data folder, copied once for the whole class and started before any test. Each
 * test launches MainActivity through start(), finds a tab's page by its fragment class and waits
 * for backend text to appear in a list before clicking or asserting. Tests that need a different
 * backend answer overwrite one file with write() and put the copied text back in a finally block,
 * because the folder is shared and a left-over edit would change the answers every later test
 * gets. App details are recognised by the fragment on top of FragmentNavigator and the "id" in its
 * arguments.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.activity.WebViewActivity;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.fragment.GamePageFragment;
import com.lorretra.market.fragment.QuickInstallFragment;
import com.lorretra.market.fragment.RankPageFragment;
import com.lorretra.market.fragment.TopicPageFragment;
import com.lorretra.market.fragment.WelfarePageFragment;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.xysdk.helper.PreferenceHelper;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The five tabs as a user goes through them from the start: each shows its lists from the example
 * data, its tabs and tags switch what it shows, its links switch tabs and its items open the
 * app's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketTabsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The class's copy of the example data; write() edits files in it, so the folder must be set
     * before any test runs.
     */
    static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The copy sits in the class rule's temporary folder, so edits never reach the stubs
        // themselves and the folder is removed after the class.
        data = StartMarket.copyExampleData(folder);
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    /** Launches the market and waits until the splash has given way. */
    static MainActivity start() throws Exception {
        // Each test calls this, so each gets a fresh MainActivity on the same backend; later waits
        // run with a 30000 limit.
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> activity.findViewById(R.id.img_splash).getVisibility() == View.GONE, 30000);
        return activity;
    }

    /** Taps the top bar's tab of this title. */
    static void tab(MainActivity activity, String title) {
        // Tabs are found by their shown title in the tab row, so a test names a tab as the user
        // sees it.
        StartMarket.clickRow(activity.findViewById(R.id.tab_recycler), title);
    }

    /** The view of the tab page of this class. */
    static View page(MainActivity activity, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the class; if none is found, the AssertionError
        // fails the test and names the missing class.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static void waitForText(View root, String text) throws InterruptedException {
        StartMarket.runUntil(() -> StartMarket.findText(root, text) != null, 30000);
    }

    /** Waits until the pushed screen is the app details of this id, and returns its arguments. */
    static android.os.Bundle waitForDetails(String id) throws InterruptedException {
        // Pushed screens live on FragmentNavigator's stack, not in the activity's fragment list,
        // so that stack's top is polled until it is an AppDetailsFragment.
        StartMarket.runUntil(() -> FragmentNavigator.getTopFragment() instanceof AppDetailsFragment, 30000);
        android.os.Bundle args = FragmentNavigator.getTopFragment().getArguments();
        // The id argument must match the clicked app, so a details screen opened for another item
        // fails here.
        assertEquals(id, args.getString("id"));
        return args;
    }

    static int currentPage(View pager) {
        // Throws ClassCastException if the view is not a ViewPager, so pass only pager ids such as
        // vp_content or base_view_pager.
        return ((ViewPager) pager).getCurrentItem();
    }

    static void write(String path, String json) throws Exception {
        // Overwrites the file whole; the caller keeps the old text and writes it back in a finally
        // block.
        Files.write(new File(data, path).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void homeFeedShowsEverySectionTypeItsLinksSwitchTabsAndItsItemsOpenDetails() throws Exception {
        MainActivity activity = start();
        View home = activity.findViewById(R.id.home_scroll_view);
        // Each section fills its list on its own answer, so the test waits on one item per list
        // before checking the section titles below.
        waitForText(activity.findViewById(R.id.list_book), "Ocean Explorer");
        waitForText(activity.findViewById(R.id.list_game), "Star Racer");
        waitForText(activity.findViewById(R.id.rank_first_list), "Puzzle Town");
        assertNotNull(StartMarket.findText(home, "Weekly picks"));
        assertNotNull(StartMarket.findText(home, "Coming soon"));
        assertNotNull(StartMarket.findText(home, "Racing games"));

        // the recommend section's second tab shows its own list
        View grid = activity.findViewById(R.id.recommend_grid_list);
        waitForText(grid, "Star Racer");
        StartMarket.clickRow(activity.findViewById(R.id.recommend_horizontal_tabs), "New games");
        // The grid keeps its view while its items change, so the old item disappearing is what
        // marks the switch; Puzzle Town is then checked as the new tab's item.
        StartMarket.runUntil(() -> StartMarket.findText(grid, "Star Racer") == null, 30000);
        assertNotNull(StartMarket.findText(grid, "Puzzle Town"));

        // "show all" of the booking section opens the rank tab on its booking list
        ((View) activity.findViewById(R.id.list_book).getParent()).findViewById(R.id.btn_action).performClick();
        // Page 2 of the main pager is the rank tab, and page 2 of the rank pager is the list that
        // the rank test reaches through "Coming soon".
        StartMarket.runUntil(() -> currentPage(activity.findViewById(R.id.vp_content)) == 2, 30000);
        View rank = page(activity, RankPageFragment.class);
        StartMarket.runUntil(() -> currentPage(rank.findViewById(R.id.base_view_pager)) == 2, 30000);

        // the home games section's "show all" opens the games tab with its tag chosen
        ((View) activity.findViewById(R.id.list_game).getParent()).findViewById(R.id.btn_action).performClick();
        // Page 1 of the main pager holds GamePageFragment; the chosen tag is checked by its name
        // in that page's selected_list.
        StartMarket.runUntil(() -> currentPage(activity.findViewById(R.id.vp_content)) == 1, 30000);
        waitForText(page(activity, GamePageFragment.class).findViewById(R.id.selected_list), "Racing");

        // The home list is still attached after the switch, so its row can be clicked; Star Racer
        // carries id 101.
        StartMarket.clickRow(activity.findViewById(R.id.list_game), "Star Racer");
        waitForDetails("101");
    }

    @Test
    public void gamesTabShowsTheGamesOfTheChosenTags() throws Exception {
        MainActivity activity = start();
        // The title that brings up GamePageFragment's page.
        tab(activity, "游戏");
        View games = page(activity, GamePageFragment.class);
        View grid = games.findViewById(R.id.game_recycler);
        waitForText(grid, "Puzzle Town");
        assertNotNull(StartMarket.findText(games.findViewById(R.id.tag_container), "Type"));

        // Kept as text so the finally block can restore the file after the one-game answer below.
        String exampleGames = new String(Files.readAllBytes(new File(data, "new_market/v2/service.php/getgamebyterms.json").toPath()), StandardCharsets.UTF_8);
        // Served for the next search, which is the one the tag click makes, so the grid shows only
        // Dragon Quest Land.
        write("new_market/v2/service.php/getgamebyterms.json", "{\"dataSize\": 1, \"apps\": [{\"id\": \"102\", \"name\": \"Dragon Quest Land\"}]}");
        try {
            StartMarket.findText(games.findViewById(R.id.tag_container), "RPG").performClick();
            // The old game leaving the grid marks the new answer as shown; only then is the new
            // game checked.
            StartMarket.runUntil(() -> StartMarket.findText(grid, "Puzzle Town") == null, 30000);
            assertNotNull(StartMarket.findText(grid, "Dragon Quest Land"));
            View selected = games.findViewById(R.id.selected_list);
            assertNotNull(StartMarket.findText(selected, "RPG"));

            // removing the chosen tag searches again with no filter
            write("new_market/v2/service.php/getgamebyterms.json", exampleGames);
            // The 移除 text inside selected_list is the control that takes the chosen tag away.
            StartMarket.findText(selected, "移除").performClick();
            waitForText(grid, "Puzzle Town");
            assertNull(StartMarket.findText(selected, "RPG"));
        } finally {
            write("new_market/v2/service.php/getgamebyterms.json", exampleGames);
        }
        // Runs after the restore, on the grid as the example answer fills it; Puzzle Town carries
        // id 103.
        StartMarket.clickRow(grid, "Puzzle Town");
        waitForDetails("103");
    }

    @Test
    public void gamesTabLoadsTheNextPageOfFortyAtTheEndOfTheList() throws Exception {
        String exampleGames = new String(Files.readAllBytes(new File(data, "new_market/v2/service.php/getgamebyterms.json").toPath()), StandardCharsets.UTF_8);
        // 45 games: the three shown end the list, so the next 40 are asked for, and then no more
        write("new_market/v2/service.php/getgamebyterms.json", exampleGames.replace("\"dataSize\": 3", "\"dataSize\": 45"));
        try {
            MainActivity activity = start();
            tab(activity, "游戏");
            RecyclerView grid = page(activity, GamePageFragment.class).findViewById(R.id.game_recycler);
            // Six is the three games of the first answer plus three more from the second request,
            // which is answered from the same file.
            StartMarket.runUntil(() -> grid.getAdapter().getItemCount() == 6, 30000);
            // Two more seconds on the main looper give any further page request time to arrive;
            // the count staying at 6 shows none was made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(6, grid.getAdapter().getItemCount());
        } finally {
            write("new_market/v2/service.php/getgamebyterms.json", exampleGames);
        }
    }

    @Test
    public void rankTabShowsItsListsAndTheBookingList() throws Exception {
        MainActivity activity = start();
        // The title that brings up RankPageFragment's page; its first list shows Dragon Quest Land
        // from the example data.
        tab(activity, "排行");
        View rank = page(activity, RankPageFragment.class);
        waitForText(rank.findViewById(R.id.base_view_pager), "Dragon Quest Land");

        StartMarket.clickRow(rank.findViewById(R.id.tab_recyclerview), "Coming soon");
        // Checked without waiting: clicking the "Coming soon" tab moves the rank pager to page 2
        // at once, before its list has loaded.
        assertEquals(2, currentPage(rank.findViewById(R.id.base_view_pager)));
        waitForText(rank.findViewById(R.id.base_view_pager), "Ocean Explorer");
        StartMarket.clickRow(rank.findViewById(R.id.base_view_pager), "Ocean Explorer");
        // Booking items open details with type "type_book" as well as the app's id, here 104 for
        // Ocean Explorer.
        assertEquals("type_book", waitForDetails("104").getString("type"));
    }

    @Test
    public void aRankRowGivenAnAppWithoutMarksDropsTheTagsOfTheAppBefore() throws Exception {
        String hotGames = "new_market/v2/service.php/gethotgames.json";
        String example = new String(Files.readAllBytes(new File(data, hotGames).toPath()), StandardCharsets.UTF_8);
        try {
            // With "Racing;Online" as Star Racer's marks, its row gets two tag views, one for each
            // name split at the semicolon.
            write(hotGames, example.replace("\"categoryName\": \"Racing\"", "\"categoryMark\": \"Racing;Online\""));
            MainActivity activity = start();
            tab(activity, "排行");
            RecyclerView list = page(activity, RankPageFragment.class).findViewById(R.id.rank_common_recyclerview);
            waitForText(list, "Star Racer");
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            ViewGroup tags = row.itemView.findViewById(R.id.tagLayout);
            assertEquals(2, tags.getChildCount());
            // the row recycled for Dragon Quest Land, which has no marks
            list.getAdapter().onBindViewHolder(row, 1);
            assertEquals(0, tags.getChildCount());
        } finally {
            write(hotGames, example);
        }
    }

    @Test
    public void welfareItemsOpenDetailsTheActivityPageOrTheHostBrowser() throws Exception {
        MainActivity activity = start();
        tab(activity, "福利");
        RecyclerView grid = page(activity, WelfarePageFragment.class).findViewById(R.id.recycler_view);
        // The four welfare items in child order are an app, an activity page, a host-browser link
        // and a fourth, so each click below picks its kind by position.
        StartMarket.runUntil(() -> grid.getChildCount() == 4, 30000);

        grid.getChildAt(0).performClick();
        waitForDetails("102");

        grid.getChildAt(1).performClick();
        // The activity page is started as WebViewActivity with its URL in the "activity_url"
        // extra, read from the shadow's queue of started activities.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.market.example/event/spring.html", page.getStringExtra("activity_url"));

        grid.getChildAt(2).performClick();
        // The third item opens nothing in the app; it shows up as an openHostBrowser command with
        // its URL in the host's recorded commands.
        StartMarket.runUntil(() -> StartMarket.host.getCommands().contains(
                "openHostBrowser-https://www.market.example/event/summer.html"), 30000);
    }

    @Test
    public void topicsTabShowsEachTopicsSections() throws Exception {
        MainActivity activity = start();
        tab(activity, "专区");
        View topics = page(activity, TopicPageFragment.class);
        View pager = topics.findViewById(R.id.view_pager);
        // The pager's first child is the first topic, whose sections are checked by their titles
        // and items.
        ViewGroup weekly = (ViewGroup) ((ViewGroup) pager).getChildAt(0);
        waitForText(weekly, "Starter pack");
        assertNotNull(StartMarket.findText(weekly, "Featured"));
        assertNotNull(StartMarket.findText(weekly, "Star Racer"));
        assertNotNull(StartMarket.findText(weekly, "Recommended"));

        StartMarket.clickRow(topics.findViewById(R.id.recycler_view), "Overseas");
        // Clicking a topic in the side list moves the pager at once; its content is waited on
        // afterwards.
        assertEquals(1, currentPage(pager));
        waitForText(pager, "Overseas games");
    }

    @Test
    public void firstStartOffersTheQuickInstallAppsOnce() throws Exception {
        MainActivity activity = start();
        // The offer is shown as a dialog fragment tagged "quick_install" once its apps have
        // loaded.
        StartMarket.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("quick_install") != null, 30000);
        View dialog = ((QuickInstallFragment) activity.getSupportFragmentManager().findFragmentByTag("quick_install"))
                .getDialog().getWindow().getDecorView();
        RecyclerView apps = dialog.findViewById(R.id.quick_install_recyclerview);
        waitForText(apps, "Puzzle Town");
        // The "show_must_install" flag is already false while the dialog is still open, so the
        // offer counts as made whatever the user then does.
        assertFalse(PreferenceHelper.getBooleanFrom(activity, "market", "show_must_install", true));

        CheckBox all = dialog.findViewById(R.id.select_all_box);
        // Select-all checks every row's box; unchecking a single row then has to clear select-all.
        all.performClick();
        for (int i = 0; i < apps.getChildCount(); i++) {
            assertTrue(((CheckBox) apps.getChildAt(i).findViewById(R.id.item_check_box)).isChecked());
        }
        apps.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        assertFalse(all.isChecked());
        // Skipping dismisses the dialog without installing; the wait then sees the tagged fragment
        // gone.
        StartMarket.findText(dialog, "跳过").performClick();
        StartMarket.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("quick_install") == null, 30000);

        // the next start offers nothing
        MainActivity again = start();
        // The idle gives a second offer time to show, so its absence is not just a matter of
        // timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("quick_install"));
    }

    @Test
    public void activityPageLoadsItsUrlAndBackWalksItsHistory() throws Exception {
        MainActivity activity = start();
        tab(activity, "福利");
        RecyclerView grid = page(activity, WelfarePageFragment.class).findViewById(R.id.recycler_view);
        StartMarket.runUntil(() -> grid.getChildCount() == 4, 30000);
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // The captured intent is replayed into a real WebViewActivity, which loads the extra's URL
        // on creation.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://www.market.example/event/spring.html", shadowOf(web).getLastLoadedUrl());
        // While the web view can go back, back walks its history and the activity stays; once it
        // cannot, back finishes the activity.
        shadowOf(web).setCanGoBack(true);
        back(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(page);
        assertTrue(page.isFinishing());

        // An intent with no URL finishes the activity already in create.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent()).create().get().isFinishing());
    }

    static void back(android.app.Activity activity) {
        // Both down and up are sent, as a real key press would send them, so a handler on either
        // one is reached.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
