package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.api.SdkConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start as the README runs it, on the example data folder: the SDK's init is answered, the
 * splash gives way, and the home tab shows the sections of the getmarketui answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketStartTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File data;

    /** Serves a copy of the example data folder, which a test may take a file from. */
    @BeforeClass
    public static void startBackend() throws Exception {
        data = folder.newFolder();
        Path example = Paths.get("stubs/backend-data");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.toPath().resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    @Test
    public void homeTabShowsTheMarketUiSections() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> activity.findViewById(R.id.rank_name) != null
                && activity.findViewById(R.id.img_splash).getVisibility() == View.GONE, 30000);

        assertTrue("SDK init answered", SdkConfig.sdkInitialized);
        assertEquals(View.GONE, activity.findViewById(R.id.img_splash).getVisibility());
        StringBuilder home = new StringBuilder();
        StartMarket.describe(activity.findViewById(R.id.home_scroll_view), "", home);
        // banner (type 1), recommend (type 2) and rank (type 4) sections, each with its items; the
        // big banner moves on by a wall-clock timer, so it may show either main banner
        assertTrue(home.toString(), home.indexOf("#text_banner_name \"Star Racer\"") > 0
                || home.indexOf("#text_banner_name \"Spring festival\"") > 0);
        assertTrue(home.toString(), home.indexOf("#nameText \"Weekly picks\"") > 0);
        assertTrue(home.toString(), home.indexOf("#appName \"Puzzle Town\"") > 0);
        assertTrue(home.toString(), home.indexOf("#rank_name \"Hot games\"") > 0);
    }

    @Test
    public void aRankSectionWithoutActionsLeavesTheOtherSectionsShown() throws Exception {
        File marketUi = new File(data, "new_market/v2/service.php/getmarketui.json");
        byte[] kept = Files.readAllBytes(marketUi.toPath());
        String example = new String(kept, StandardCharsets.UTF_8);
        Files.write(marketUi.toPath(), example.replace("\n]}", ",\n  {\"type\": 4, \"name\": \"More games\"}\n]}")
                .getBytes(StandardCharsets.UTF_8));
        try {
            MainActivity activity = StartMarket.launch(0);
            java.util.function.BiPredicate<Integer, String> shows = (id, text) ->
                    activity.findViewById(id) != null && StartMarket.findText(activity.findViewById(id), text) != null;
            // the recommend, booking, games and rank sections each show their items
            StartMarket.runUntil(() -> shows.test(R.id.recommend_grid_list, "Star Racer") && shows.test(R.id.list_book, "Ocean Explorer")
                    && shows.test(R.id.list_game, "Star Racer") && shows.test(R.id.rank_first_list, "Puzzle Town"), 30000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.home_scroll_view).getVisibility());
        } finally {
            Files.write(marketUi.toPath(), kept);
        }
    }

    @Test
    public void withoutTheMarketUiTheHomeTabShowsItsErrorAndTheSplashStillGivesWay() throws Exception {
        File marketUi = new File(data, "new_market/v2/service.php/getmarketui.json");
        File aside = new File(data, "getmarketui.json");
        assertTrue(marketUi.renameTo(aside));
        try {
            MainActivity activity = StartMarket.launch(6500);

            assertEquals(View.GONE, activity.findViewById(R.id.home_scroll_view).getVisibility());
            View loading = activity.findViewById(R.id.home_loading_view);
            assertEquals(View.VISIBLE, loading.findViewById(R.id.error_layout).getVisibility());
            // no banner gives the ready event: MainActivity's five-second timer does
            assertEquals(View.GONE, activity.findViewById(R.id.img_splash).getVisibility());
        } finally {
            assertTrue(aside.renameTo(marketUi));
        }
    }
}
