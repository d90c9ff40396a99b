/*
 * Runs the work started from inside an app's details page: claiming and copying a gift code,
 * booking a game, and a lucky-draw task shown in a web page. Each test starts from a fresh copy of
 * the example data and can rewrite files in it with write before the market launches. start
 * launches the market with alice auto-logged-in or with nobody logged in. openDetails then opens a
 * game from the home tab, and tap, shown and drawView find the views and fragments to act on.
 * After a logged-in test the daily check-in is waited out, so its answers cannot land in the next
 * test.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.activity.WebViewActivity;
import com.lorretra.market.event.DrawSuccessEvent;
import com.lorretra.market.view.WebLuckDrawView;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.ui.fragment.GiftCodeFragment;
import com.lorretra.xysdk.view.LoginDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The jobs inside an app's details: a gift code, a booking, a lucky-draw task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DetailsJoinsTest {
    /**
     * Holds the served copy for all tests of the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The served copy that write and resetData change.
     */
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** A logged-in market checks in for the day: its answers are let in before the next test's start. */
    @After
    public void letTheCheckInFinish() throws InterruptedException {
        // Only a logged-in market checks in; waiting for the sign-in flag stops its pending
        // answers from reaching the next test's market.
        if (XYSDK.checkLoginStatus()) {
            StartMarket.runUntil(com.lorretra.xysdk.MarketUtils::isSignIn, 30000);
        }
    }

    /** Each test starts from the example data (an earlier one may have replaced a file). */
    @Before
    public void resetData() throws Exception {
        // Restores the example files, since a test may have replaced any of them with write.
        ExampleGameAccountTest.copyExampleData(data);
    }

    /**
     * Creates missing folders and overwrites any existing file; the backend serves the new content
     * to later requests.
     */
    static void write(String path, String json) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The market with alice logged in (or nobody), once its home tab shows. */
    static MainActivity start(boolean loggedIn) throws Exception {
        // The saved account with auto-login has to exist before launch for the market to log in
        // while it starts.
        if (loggedIn) {
            ExampleGameAccountTest.savedAccounts(true, "alice");
        }
        MainActivity activity = StartMarket.launch(0);
        if (loggedIn) {
            StartMarket.runUntil(XYSDK::checkLoginStatus, 30000);
        } else if (XYSDK.checkLoginStatus()) {
            XYSDK.logoutAccount(activity, XYSDK.SDK_LOGOUT_ACCOUNT);
        }
        return activity;
    }

    static MainActivity openDetails(boolean loggedIn, String name) throws Exception {
        MainActivity activity = start(loggedIn);
        AppDetailsTest.tapItem(activity, R.id.appName, name);
        AppDetailsTest.detailPage(activity);
        return activity;
    }

    /** Taps the shown view of this text under root, or the clickable view holding it. */
    static void tap(View root, String text) {
        // assertNotNull fails with the missing text as its message. Otherwise the climb stops at
        // the first clickable view, the text itself or an ancestor.
        View view = StartMarket.findText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the first fragment of that type that has a view, or null if none is showing.
     */
    static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static WebView webViewOf(WebLuckDrawView draw) {
        return draw.findViewById(R.id.webview);
    }

    @Test
    public void aGiftIsClaimedInItsDialogThenItsRowCopiesTheCode() throws Exception {
        MainActivity activity = openDetails(true, "Star Racer");
        // gift_pick on the gift rows opens the claim dialog as a GiftCodeFragment.
        tap(activity.findViewById(R.id.jf), activity.getString(R.string.gift_pick));
        StartMarket.runUntil(() -> shown(activity, GiftCodeFragment.class) != null, 30000);
        View dialog = shown(activity, GiftCodeFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.et_captcha)).setText("k3v9");
        // The claim sends the typed captcha; the expected code comes from the example data's
        // answer.
        tap(dialog, "领取礼包");
        TextView code = dialog.findViewById(R.id.tv_gift_code);
        StartMarket.runUntil(code::isShown, 30000);
        assertEquals("STAR-7Q2K-9MX4", code.getText().toString());

        // the row now holds the code: a tap copies it
        View gifts = activity.findViewById(R.id.jf);
        // After a claim the row's label changes to gift_available, and tapping it copies the code
        // instead of claiming again.
        StartMarket.runUntil(() -> StartMarket.findText(gifts, activity.getString(R.string.gift_available)) != null, 30000);
        tap(gifts, activity.getString(R.string.gift_available));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("STAR-7Q2K-9MX4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.xy_copy_success)));
    }

    @Test
    public void giftRowsExpandAndCollapseAnEventGiftOpensItsPageAndLoggedOutAClaimAsksToLogIn() throws Exception {
        // Five gifts: the first has action "event" and a page URL, the other four have no action.
        String gift = "{\"giftId\": \"g%d\", \"name\": \"Pack %d\", \"content\": \"coins\", \"date\": \"2099-12-31\","
                + " \"total\": \"10\", \"left\": \"5\", \"code\": \"\", \"status\": 0, \"action\": \"%s\", \"demand\": \"%s\"}";
        StringBuilder gifts = new StringBuilder(String.format(gift, 1, 1, "event", "https://www.market.example/event/gift.html"));
        for (int i = 2; i <= 5; i++) {
            gifts.append(',').append(String.format(gift, i, i, "", ""));
        }
        String details = new String(Files.readAllBytes(new File(data, "new_market/v2/service.php/getmarketdetail/103.json").toPath()), "UTF-8");
        // The pattern stops at the first closing bracket, so it swaps game 103's whole gift array
        // only while that array has no brackets inside it.
        write("new_market/v2/service.php/getmarketdetail/103.json", details.replaceFirst("\"gift\": \\[[^\\]]*\\]", "\"gift\": [" + gifts + "]"));

        MainActivity activity = openDetails(false, "Puzzle Town");
        ViewGroup rows = activity.findViewById(R.id.jf);
        // Only four of the five rows show at first; dm expands the list to five and changes its
        // label to the hide text, and a second click goes back to four.
        assertEquals(4, rows.getChildCount());
        activity.findViewById(R.id.dm).performClick();
        StartMarket.runUntil(() -> rows.getChildCount() == 5, 30000);
        assertEquals(activity.getString(R.string.xy_hide_limit_gift_code), ((TextView) activity.findViewById(R.id.dm)).getText().toString());
        activity.findViewById(R.id.dm).performClick();
        StartMarket.runUntil(() -> rows.getChildCount() == 4, 30000);

        // On the event gift the join button opens WebViewActivity with the gift's page as
        // activity_url.
        tap(rows, activity.getString(R.string.join_activity));
        Intent page = ExampleGameAccountTest.started(activity, WebViewActivity.class);
        assertEquals("https://www.market.example/event/gift.html", page.getStringExtra("activity_url"));

        // A claim from the second row while logged out opens LoginDialog instead of the claim
        // dialog.
        tap(rows.getChildAt(1), activity.getString(R.string.gift_pick));
        ExampleGameAccountTest.started(activity, LoginDialog.class);
        // Running the main looper lets any pending fragment transaction commit, so the null check
        // really shows no claim dialog was added.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shown(activity, GiftCodeFragment.class));
    }

    /** Opens the home booking list's game in book mode, once its button says what it can do. */
    static TextView openBooking(MainActivity activity, String label) throws Exception {
        View list = activity.findViewById(R.id.list_book);
        // Ocean Explorer is reached from the home tab's booking list, not the recommend list.
        MarketTabsTest.waitForText(list, "Ocean Explorer");
        StartMarket.clickRow(list, "Ocean Explorer");
        AppDetailsTest.detailPage(activity);
        TextView book = activity.findViewById(R.id.ce);
        // The button is ready only once it has a click listener and shows the expected label;
        // clicking earlier could do nothing.
        StartMarket.runUntil(() -> book.hasOnClickListeners() && label.contentEquals(book.getText()), 30000);
        return book;
    }

    @Test
    public void bookingAGameSaysSoOnItsButtonAndInTheHomeList() throws Exception {
        // booking 0 makes the game start out not booked.
        write("v6/booking/getgamebooking.php.json", "{\"rc\": 0, \"app\": [{\"id\": \"104\", \"appid\": \"2104\","
                + " \"from\": \"market\", \"name\": \"Ocean Explorer\", \"usercount\": \"1200\", \"booking\": 0}]}");
        MainActivity activity = start(true);
        TextView book = openBooking(activity, activity.getString(R.string.xy_book));
        book.performClick();
        StartMarket.runUntil(() -> activity.getString(R.string.xy_already_book).contentEquals(book.getText()), 30000);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.xy_book_success)));
        // The home booking list also switches to the booked label once the booking succeeds.
        assertNotNull(StartMarket.findText(activity.findViewById(R.id.list_book), activity.getString(R.string.xy_already_book)));

        // A second click on a booked game only shows a toast saying it is already booked.
        book.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.xy_already_book)));
    }

    @Test
    public void loggedOutABookingAsksToLogInAndARefusedOneSaysItFailed() throws Exception {
        write("v6/booking/getgamebooking.php.json", "{\"rc\": 0, \"app\": [{\"id\": \"104\", \"name\": \"Ocean Explorer\", \"booking\": 0}]}");
        MainActivity activity = start(false);
        openBooking(activity, activity.getString(R.string.xy_book)).performClick();
        ExampleGameAccountTest.started(activity, LoginDialog.class);

        // rc 1 makes the backend refuse the booking; the button should keep its book label.
        write("v6/booking/bookinggame.php.json", "{\"rc\": 1}");
        MainActivity again = start(true);
        TextView book = openBooking(again, again.getString(R.string.xy_book));
        book.performClick();
        StartMarket.runUntil(() -> ShadowToast.showedToast(again.getString(R.string.xy_book_failed)), 30000);
        assertEquals(again.getString(R.string.xy_book), book.getText().toString());
    }

    /**
     * Depth-first search for the first WebLuckDrawView under view, or null.
     */
    static WebLuckDrawView drawView(View view) {
        if (view instanceof WebLuckDrawView) {
            return (WebLuckDrawView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebLuckDrawView found = drawView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aDrawTaskShowsItsPageWhoseDownloadInstallsTheGameAndReloadsThePage() throws Exception {
        String page = "https://www.market.example/event/draw.html";
        MainActivity activity = openDetails(true, "Star Racer");
        StartMarket.clickRow(activity.findViewById(R.id.jc), "Star Racer");
        // The search starts from the window's root view, not from fc.
        WebLuckDrawView draw = drawView(activity.findViewById(R.id.fc).getRootView());
        assertTrue(draw.isShown());
        WebView web = webViewOf(draw);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the page, once loaded, asks who plays (a page of another host is not told) and has the game downloaded
        WebLuckDrawView.JsBridge bridge = (WebLuckDrawView.JsBridge) shadowOf(web).getJavascriptInterface("function");
        // A page from another host gets no user info.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/draw.html", null);
        assertNull(bridge.getUserInfo());
        // Once the draw page itself has started loading, the bridge returns alice's account as
        // JSON.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertTrue(bridge.getUserInfo(), bridge.getUserInfo().contains("\"username\":\"alice\""));
        // Loading a blank page first means the final check proves the draw page was loaded again
        // after the install.
        web.loadUrl("about:blank");
        // The download request hides the draw view and leads to an ACTION_VIEW intent being
        // started.
        bridge.downloadApp("{\"taskid\": \"T9\", \"pkgname\": \"com.example.starracer\", \"gameid\": \"101\", \"gamefrom\": \"market\"}");
        StartMarket.runUntil(() -> !draw.isShown(), 30000);
        StartMarket.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()), 30000);

        // Installing the game brings the draw view back with its page reloaded.
        MarketDownloadTest.installPackage("com.example.starracer");
        StartMarket.runUntil(draw::isShown, 30000);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aDrawTaskAsksToLogInThenForABoundPhone() throws Exception {
        MainActivity activity = openDetails(false, "Star Racer");
        StartMarket.clickRow(activity.findViewById(R.id.jc), "Star Racer");
        // Logged out, the draw task opens LoginDialog and the draw view stays hidden.
        ExampleGameAccountTest.started(activity, LoginDialog.class);
        assertFalse(drawView(activity.findViewById(R.id.fc).getRootView()).isShown());

        // A login answer with an empty phone number makes the next logged-in run an account with
        // no bound phone.
        write("v6/account.php/login.json", "{\"rc\": 0, \"username\": \"alice\", \"phonenumber\": \"\", \"id\": \"1001\"}");
        MainActivity again = openDetails(true, "Star Racer");
        StartMarket.clickRow(again.findViewById(R.id.jc), "Star Racer");
        // Without a bound phone the task shows the bind-phone toast and starts SdkCenterActivity
        // instead of the draw page.
        assertTrue(ShadowToast.showedToast(again.getString(R.string.xy_bind_phone_tips)));
        StartMarket.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000);
        ExampleGameAccountTest.started(again, com.lorretra.xysdk.activity.SdkCenterActivity.class);
        assertFalse(drawView(again.findViewById(R.id.fc).getRootView()).isShown());
    }

    @Test
    public void aDrawBannerWhoseGameHasATaskWithoutAPageShowsItsTasksAndOpensTheDrawPage() throws Exception {
        String page = "https://www.market.example/event/draw.html";
        // A draw banner for game 101 that names the draw page in activityUrl.
        write("new_market/v2/service.php/getbanner.json", "{\"main\": [], \"bottom\": [{\"type\": \"draw\", \"id\": \"101\","
                + " \"from\": \"market\", \"name\": \"Star Racer\", \"imageUrl\": \"\", \"activityUrl\": \"" + page + "\"}]}");
        String details = new String(Files.readAllBytes(new File(data, "new_market/v2/service.php/getmarketdetail/101.json").toPath()), "UTF-8");
        // Inserts task T8, which names no page of its own, at the front of game 101's task list.
        write("new_market/v2/service.php/getmarketdetail/101.json", details.replaceFirst("\"tasks\": \\[", "\"tasks\": [{\"taskid\": \"T8\","
                + " \"title\": \"Daily check-in\", \"icon\": \"\", \"packagename\": \"com.example.starracer\", \"starttime\": 0, \"endtime\": 0},"));

        MainActivity activity = start(true);
        AppDetailsTest.tapItem(activity, R.id.nameText, "Star Racer");
        String shown = AppDetailsTest.detailPage(activity);
        assertTrue(shown, shown.contains("#tv_title \"Daily check-in\""));
        // The task list should hold two rows, T8 among them.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.jc)).getAdapter().getItemCount());
        // the task whose page the banner names opens its draw page
        WebLuckDrawView draw = drawView(activity.findViewById(R.id.fc).getRootView());
        // Opened from this banner, the draw view shows without a tap and loads the banner's page.
        StartMarket.runUntil(draw::isShown, 30000);
        assertEquals(page, shadowOf(webViewOf(draw)).getLastLoadedUrl());
    }
}
