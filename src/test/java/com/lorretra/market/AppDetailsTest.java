/*
 * Opens an app's details from the market's home tab and checks what the page shows, on a served
 * copy of the example data. tapItem waits for a text on the home tab and clicks its list row.
 * detailPage waits until the details fragment is on top and filled, then returns a text
 * description of it. Some tests change a data file first to bring about a booking state or a
 * missing answer, and restore it afterwards.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.utils.FragmentNavigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * An app's details opened from the home tab, on a copy of the example data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppDetailsTest {
    /**
     * One temporary folder for the whole class; the served copy lives in it and is deleted after
     * the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The served copy, kept so tests can edit its files while the backend is running.
     */
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StartMarket.stopBackend();
    }

    /** The shown view with this id and text under view, or null. */
    static View find(View view, int id, String text) {
        // A match needs the id, a TextView with exactly this text, and that the view is shown, so
        // hidden copies of the same text are passed over.
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.isShown()) {
            return view;
        }
        // Depth-first over the children; the loop condition stops at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list item that shows text in the view with this id, once the home tab shows it. */
    static void tapItem(MainActivity activity, int id, String text) throws Exception {
        View home = activity.findViewById(R.id.home_scroll_view);
        // Waits up to 30 seconds for the home tab to load and show the text.
        StartMarket.runUntil(() -> find(home, id, text) != null, 30000);
        View item = find(home, id, text);
        // Climbs from the text to the RecyclerView's direct child, the row that takes the click.
        // The text must sit inside a RecyclerView.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    static String detailPage(MainActivity activity) throws Exception {
        // Waits until the details fragment is on top, fc is shown, pj has text and jd has
        // children, so the page is described only after its data has arrived.
        StartMarket.runUntil(() -> FragmentNavigator.getTopFragment() instanceof AppDetailsFragment
                && activity.findViewById(R.id.fc) != null && activity.findViewById(R.id.fc).isShown()
                && ((TextView) activity.findViewById(R.id.pj)).length() > 0
                && ((ViewGroup) activity.findViewById(R.id.jd)).getChildCount() > 0, 30000);
        StringBuilder page = new StringBuilder();
        // The description lists each view as "#id \"text\"", which is the form the asserts below
        // search for.
        StartMarket.describe(activity.findViewById(R.id.fc), "", page);
        return page.toString();
    }

    @Test
    public void aTappedRecommendItemOpensItsDetails() throws Exception {
        // Starts on the first tab, the home tab.
        MainActivity activity = StartMarket.launch(0);
        tapItem(activity, R.id.appName, "Star Racer");
        String page = detailPage(activity);

        assertTrue(page, page.contains("#pj \"Star Racer\""));
        assertTrue(page, page.contains("#pg \"游戏版本: 1.2｜游戏大小: 52 MB\""));
        assertTrue(page, page.contains("\"Racing\"") && page.contains("\"Space\""));
        assertTrue(page, page.contains("#text_content \"Race across the stars: twelve tracks, one galaxy.\""));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ji)).getChildCount());
        assertTrue(page, page.contains("#tv_title \"Star Racer\""));          // draw task row
        assertTrue(page, page.contains("#tv_name \"Starter pack\""));         // gift row
        assertTrue(page, page.contains("#tv_app_name \"Farm Friends\""));     // recommend grid
        assertTrue(page, page.contains("#tv_app_name \"Tank Arena\""));       // related grid
        // the vendors: the official one first, the other in the selector's popup
        assertTrue(page, page.contains("#pt \"官方\""));
        // Clicking cg opens a popup whose content should list the other vendor.
        activity.findViewById(R.id.cg).performClick();
        PopupWindow vendors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StartMarket.runUntil(() -> find(vendors.getContentView(), R.id.pt, "Lenovo") != null, 30000);
        // a screenshot opens the viewer, whose arrows walk the screenshots
        ((ViewGroup) activity.findViewById(R.id.ji)).getChildAt(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(View.GONE, viewer.findViewById(R.id.bs).getVisibility());
        viewer.findViewById(R.id.c7).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bs).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.c7).getVisibility());
    }

    @Test
    public void aBookBannerOpensTheDetailsWithTheBookingState() throws Exception {
        File banner = new File(data, "new_market/v2/service.php/getbanner.json");
        byte[] kept = Files.readAllBytes(banner.toPath());
        // The home banner list is replaced by a single booking banner for game 104; the original
        // bytes are put back in the finally block.
        Files.write(banner.toPath(), ("{\"main\": [], \"bottom\": [{\"type\": \"book\", \"id\": \"104\", \"from\": \"market\","
                + " \"name\": \"Ocean Explorer\", \"imageUrl\": \"\"}]}").getBytes("UTF-8"));
        // the booking answer stays in this test's copy (the home tab's booking section may ask it too)
        File booking = new File(data, "v6/booking/getgamebooking.php.json");
        booking.getParentFile().mkdirs();
        Files.write(booking.toPath(), ("{\"rc\": 0, \"app\": [{\"id\": \"104\", \"appid\": \"2104\", \"name\": \"Ocean Explorer\","
                + " \"fuzzydownloadtime\": \"Next month\", \"usercount\": \"1200\", \"booking\": 1}]}").getBytes("UTF-8"));
        try {
            MainActivity activity = StartMarket.launch(0);
            tapItem(activity, R.id.nameText, "Ocean Explorer");
            detailPage(activity);
            // px shows only once the booking answer has arrived.
            StartMarket.runUntil(() -> activity.findViewById(R.id.px).isShown(), 30000);

            assertEquals("Next month", ((TextView) activity.findViewById(R.id.pw)).getText().toString());
            assertTrue(((TextView) activity.findViewById(R.id.px)).getText().toString().startsWith("1200"));
            // The answer's booking of 1 shows on ce as already booked, and cg is hidden.
            assertEquals(activity.getString(R.string.xy_already_book), ((TextView) activity.findViewById(R.id.ce)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.cg).getVisibility());
        } finally {
            Files.write(banner.toPath(), kept);
        }
    }

    @Test
    public void withoutAnAnswerTheDetailsShowTheErrorStateAndRefreshFillsThem() throws Exception {
        // Moving the details file aside leaves the backend with no answer for game 102.
        File details = new File(data, "new_market/v2/service.php/getmarketdetail/102.json");
        File aside = new File(data, "102.json");
        // The asserts on renameTo make the test fail at once if the file could not be moved.
        assertTrue(details.renameTo(aside));
        MainActivity activity = StartMarket.launch(0);
        tapItem(activity, R.id.appName, "Dragon Quest Land");
        StartMarket.runUntil(() -> activity.findViewById(R.id.gy) != null, 30000);
        View error = activity.findViewById(R.id.gy).findViewById(R.id.error_layout);
        StartMarket.runUntil(() -> error.isShown(), 30000);
        // While the error layout shows, fc stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fc).getVisibility());

        // With the file back, the reload button has to fetch the details again and fill the page.
        assertTrue(aside.renameTo(details));
        activity.findViewById(R.id.gy).findViewById(R.id.error_reload_button).performClick();
        assertTrue(detailPage(activity).contains("#pj \"Dragon Quest Land\""));
    }
}
