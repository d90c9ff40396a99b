/*
 * Checks the reports the app posts while it runs, by capturing standard output, where the backend
 * writes one line per request it answers. The first test launches the market, taps a home item,
 * opens its details and searches; it then looks for a successful post that holds each expected
 * JSON field. The second test moves the report answer away and checks that a search still shows
 * its results.
 */
package com.lorretra.market;

import static org.junit.Assert.assertTrue;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.view.SearchEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * The reports the start, the home tab and the search make: each is posted as JSON to
 * new_market/service.php, which the stand-in backend prints with its body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketReportTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the backend on a fresh copy of the example data, the same way the search tests
        // do.
        data = MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    @Test
    public void loginClickAndSearchReportsReachTheBackend() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The backend's lines are captured from here on; autoflush keeps each printed line in the
        // buffer at once, ready for the wait below.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            AppDetailsTest.tapItem(activity, R.id.appName, "Puzzle Town");
            AppDetailsTest.detailPage(activity);
            SearchEditText box = MarketSearchTest.searchBox(activity, "Star Racer");
            box.setText("Puzzle");
            MarketSearchTest.pressEnter(activity);
            // The search report is the last of the three, so waiting for it bounds the whole
            // capture.
            StartMarket.runUntil(() -> log.toString().contains("\"op\":\"search\""), 30000);
        } finally {
            System.setOut(out);
        }
        String posts = log.toString();
        // The captured lines are printed again to the restored output so they appear in the test
        // log.
        System.out.print(posts);
        assertTrue(posts, posted(posts, "\"op\":\"login\",\"type\":\"1\""));
        assertTrue(posts, posted(posts, "\"op\":\"click\",\"module\":\"home-recommend\"", "\"name\":\"Puzzle Town\""));
        assertTrue(posts, posted(posts, "\"op\":\"search\"", "\"keyword\":\"Puzzle\""));
    }

    /** Whether the backend answered a report whose JSON holds each of the parts. */
    private static boolean posted(String log, String... parts) {
        // Each line is checked alone, so all parts must appear in one report. For example, with
        // the parts "op":"search" and "keyword":"Puzzle", a line that begins with the POST prefix,
        // holds both parts and ends in "-> 200" matches; with no parts, any successful report line
        // matches.
        for (String line : log.split("\n")) {
            boolean all = line.startsWith("backend: POST /new_market/service.php {") && line.endsWith("-> 200");
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedReportChangesNothing() throws Exception {
        File answer = new File(data, "new_market/service.php.json");
        // Moved up to the data root, a name no report request maps to, so every report in this
        // test goes unanswered.
        File aside = new File(data, "service.php.json");
        assertTrue(answer.renameTo(aside));
        try {
            MainActivity activity = StartMarket.launch(0);
            SearchEditText box = MarketSearchTest.searchBox(activity, "Star Racer");
            box.setText("Star");
            MarketSearchTest.pressEnter(activity);

            // The result page still lists the app, so a failed report does not block the search.
            assertTrue(MarketSearchTest.resultPage(activity).contains("#searchAppName \"Star Racer\""));
        } finally {
            assertTrue(aside.renameTo(answer));
        }
    }
}
