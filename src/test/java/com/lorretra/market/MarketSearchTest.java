/*
 * Tests the top bar search against a local backend that serves JSON files from a per-class copy of
 * the example data. Shared helpers here copy the data and start the backend, wait for the box's
 * hint, press Enter, and wait for the result page before returning it as text; the report tests
 * reuse them. Tests that change an answer file read its bytes first and write them back in a
 * finally block, because every test in the class shares the copy.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.SearchResultFragment;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.view.SearchEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The top bar's search on a copy of the example data: the hot list's first word is the box's
 * hint, typing shows suggestions, Enter opens the result page with its two grids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketSearchTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = serveExampleData(folder);
    }

    /** Starts the stand-in backend on a copy of the example data folder and returns the copy. */
    static File serveExampleData(TemporaryFolder folder) throws Exception {
        // A new folder for each call, so each test class gets its own copy that it can change
        // without touching the example data.
        File copy = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        // Files.walk visits a folder before its contents, so each directory exists in the copy
        // before its files are copied into it.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The walk's first entry is the example folder itself, which resolves to the copy;
                // REPLACE_EXISTING lets that copy go over the new empty folder.
                Files.copy(file, copy.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StartMarket.startBackend(copy);
        return copy;
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    /** Launches the market and waits until the hot list has answered (or failed). */
    static SearchEditText searchBox(MainActivity activity, String hint) throws Exception {
        // It waits for the given hint rather than launching anything, so the caller must launch
        // the activity first.
        SearchEditText box = activity.findViewById(R.id.et_search);
        StartMarket.runUntil(() -> hint.contentEquals(box.getHint()), 30000);
        // Focus puts the box in place for setText and the Enter presses that follow.
        box.requestFocus();
        return box;
    }

    static void pressEnter(MainActivity activity) {
        // A down event followed by an up event forms one full Enter press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The result page once both of its answers are shown: the guess grid, the results or none. */
    static String resultPage(MainActivity activity) throws Exception {
        // The page is ready when it is on top, its loading view has gone, and either the result
        // grid has items or the empty view is shown, so both the filled and the empty outcome end
        // the wait.
        StartMarket.runUntil(() -> FragmentNavigator.getTopFragment() instanceof SearchResultFragment
                && activity.findViewById(R.id.search_loading_view).getVisibility() == View.GONE
                && (((ViewGroup) activity.findViewById(R.id.result_recyclerview)).getChildCount() > 0
                || activity.findViewById(R.id.guess_empty).isShown()), 30000);
        StringBuilder page = new StringBuilder();
        // The dump lists views as entries such as #searchAppName "Star Racer", which the tests
        // search for.
        StartMarket.describe(activity.findViewById(R.id.content_frame), "", page);
        return page.toString();
    }

    @Test
    public void typedKeywordShowsSuggestionsAndEnterShowsResults() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        SearchEditText box = searchBox(activity, "Star Racer");
        box.setText("Star");
        ViewGroup suggestions = box.popupWindow.getContentView().findViewById(R.id.suggest_list);
        // Typing "Star" should give exactly two suggestions; the popup and its list fill
        // asynchronously, so both are polled.
        StartMarket.runUntil(() -> box.popupWindow.isShowing() && suggestions.getChildCount() == 2, 30000);
        StringBuilder popup = new StringBuilder();
        StartMarket.describe(box.popupWindow.getContentView(), "", popup);
        // indexOf must be above 0, so the entry has to appear after the start of the dump, not
        // just somewhere in it.
        assertTrue(popup.toString(), popup.indexOf("#searchListName \"Star Racer 2\"") > 0);

        pressEnter(activity);
        String page = resultPage(activity);

        // Enter also closes the suggestion popup.
        assertFalse(box.popupWindow.isShowing());
        assertTrue(page, page.contains("#tv_recommendation \"\"Star\"搜索结果:\""));
        // the result grid (3 columns) and the "guess" grid (4 columns)
        assertTrue(page, page.contains("#searchAppName \"Star Racer\""));
        assertTrue(page, page.contains("#searchAppName \"Dragon Quest Land\""));
        // With matches present, the empty view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.guess_empty).getVisibility());
    }

    @Test
    public void anEmptyBoxSearchesTheHintAndNoResultShowsTheEmptyView() throws Exception {
        File recommend = new File(data, "new_market/search.php/getsearchresultrecommend.json");
        // The original bytes are kept so the finally block can restore the shared copy for later
        // tests.
        byte[] kept = Files.readAllBytes(recommend.toPath());
        Files.write(recommend.toPath(), "{\"categoryApps\": [], \"configApps\": []}".getBytes("UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            searchBox(activity, "Star Racer");
            // The button is clicked with an empty box, so the search uses the hint "Star Racer",
            // which the title below shows.
            activity.findViewById(R.id.btn_search).performClick();
            String page = resultPage(activity);

            assertTrue(page, page.contains("\"\"Star Racer\"搜索结果:\""));
            assertTrue(page, page.contains("#guess_empty \"没有找到相关游戏\""));
            // With both lists empty, the result grid is removed and only the empty view is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.result_recyclerview).getVisibility());
        } finally {
            Files.write(recommend.toPath(), kept);
        }
    }

    @Test
    public void oneCategoryAppAndOneConfigAppBothShowInTheResults() throws Exception {
        File recommend = new File(data, "new_market/search.php/getsearchresultrecommend.json");
        byte[] kept = Files.readAllBytes(recommend.toPath());
        // One entry in each list; the test checks that both entries reach the result grid.
        Files.write(recommend.toPath(), ("{\"categoryApps\": [{\"id\": \"101\", \"name\": \"Star Racer\", \"packageName\": \"com.example.starracer\"}],"
                + " \"configApps\": [{\"id\": \"106\", \"name\": \"Tank Arena\", \"packageName\": \"com.example.tankarena\"}]}").getBytes("UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            SearchEditText box = searchBox(activity, "Star Racer");
            box.setText("Star");
            pressEnter(activity);
            String page = resultPage(activity);

            assertTrue(page, page.contains("#searchAppName \"Star Racer\""));
            assertTrue(page, page.contains("#searchAppName \"Tank Arena\""));
        } finally {
            Files.write(recommend.toPath(), kept);
        }
    }

    @Test
    public void illegalCharactersCloseTheSuggestions() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        SearchEditText box = searchBox(activity, "Star Racer");
        box.setText("Star");
        StartMarket.runUntil(() -> box.popupWindow.isShowing(), 30000);

        // Appending "#" keeps "Star" in the box but adds a character that makes the popup close.
        box.append("#");
        StartMarket.runUntil(() -> !box.popupWindow.isShowing(), 30000);
    }

    @Test
    public void withAnEmptyHotListTheBoxKeepsItsOwnHintAndStillSearches() throws Exception {
        File hot = new File(data, "new_market/service.php/getsearchfloating.json");
        byte[] kept = Files.readAllBytes(hot.toPath());
        // An empty hot list gives the box no hint to take, so searchBox cannot be used to wait.
        Files.write(hot.toPath(), "{\"infos\": []}".getBytes("UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            SearchEditText box = activity.findViewById(R.id.et_search);
            // Instead, the test waits until the splash image is gone and no fragment is on top,
            // meaning the main screen is showing.
            StartMarket.runUntil(() -> FragmentNavigator.getTopFragment() == null
                    && activity.findViewById(R.id.img_splash).getVisibility() == View.GONE, 30000);
            box.requestFocus();
            pressEnter(activity);

            // The title holds the box's own hint text, proving that an empty search with no hot
            // list still runs.
            assertTrue(resultPage(activity).contains("\"\"搜索游戏\"搜索结果:\""));
        } finally {
            Files.write(hot.toPath(), kept);
        }
    }
}
