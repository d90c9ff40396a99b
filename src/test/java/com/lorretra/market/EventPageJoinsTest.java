/*
 * Opens the market's event web page and plays the part of its script: `open` sets up the login
 * state, launches the market and builds `CommonWebViewActivity`, then returns the object the
 * page's WebView holds under the name "function". The tests call that object's methods as the
 * script would. They check what the activity does in reply: the scripts it evaluates back into the
 * page (`pushed`), the activities it starts, the host's recorded commands and the download list.
 * `open` stores the built activity in `page`, which `web` and `pushed` read. The backend is served
 * once for the whole class.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorretra.market.activity.CommonWebViewActivity;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The event page started by its intent, driven through the object its page's script calls
 * ("function"), and what it pushes back to the page; the mini game it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EventPageJoinsTest {
    /**
     * Class-level folder holding the data the backend serves for every test here; JUnit creates it
     * before `startBackend` and removes it after `stopBackend`.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The URL each route into the page must load, whether the intent comes from
     * `CommonWebViewActivity.start` or is built by hand with only a "url" extra.
     */
    static final String PAGE = "https://www.market.example/event/draw.html";

    @BeforeClass
    public static void startBackend() throws Exception {
        MarketSearchTest.serveExampleData(folder);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    /** A logged-in market checks in for the day: its answers are let in before the next test's start. */
    @After
    public void letTheCheckInFinish() throws InterruptedException {
        // Only a logged-in run has a check-in still coming; a logged-out one would wait out the
        // whole limit for nothing.
        if (XYSDK.checkLoginStatus()) {
            StartMarket.runUntil(com.lorretra.xysdk.MarketUtils::isSignIn, 30000);
        }
    }

    /**
     * Set by each `open` call; JUnit builds a new test instance per test, so it never carries over
     * between tests.
     */
    private CommonWebViewActivity page;

    /** The market (with alice logged in, or nobody), then the event page its intent starts. */
    private CommonWebViewActivity.JavascriptBridge open(boolean loggedIn, Intent intent) throws Exception {
        if (loggedIn) {
            ExampleGameAccountTest.savedAccounts(true, "alice");
        }
        MainActivity market = StartMarket.launch(0);
        if (loggedIn) {
            StartMarket.runUntil(XYSDK::checkLoginStatus, 30000);
        } else if (XYSDK.checkLoginStatus()) {
            XYSDK.logoutAccount(market, XYSDK.SDK_LOGOUT_ACCOUNT);
        }
        // With no intent given, the market's own `start` builds it with the game's details, and
        // the intent it fired is taken from the market's queue, so the page gets exactly the
        // extras `start` sets.
        if (intent == null) {
            CommonWebViewActivity.start(market, PAGE, "com.example.starracer", "101", "market",
                    "new_market/apk/starracer.apk", "Star Racer", "");
            intent = ExampleGameAccountTest.started(market, CommonWebViewActivity.class);
        }
        page = org.robolectric.Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // `getJavascriptInterface` returns `Object`, so the cast to the bridge type is needed.
        return (CommonWebViewActivity.JavascriptBridge) web().getJavascriptInterface("function");
    }

    private ShadowWebView web() {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    /** Waits until the page was handed a script that holds each of the parts. */
    private void pushed(String... parts) throws InterruptedException {
        // Only the last evaluated script is checked, so every part must appear in that one script;
        // before any script it is null and the wait goes on.
        StartMarket.runUntil(() -> {
            String script = web().getLastEvaluatedJavascript();
            for (String part : parts) {
                if (script == null || !script.contains(part)) {
                    return false;
                }
            }
            return true;
        }, 30000);
    }

    @Test
    public void aDrawPageDownloadsItsGameFollowsItToTheInstallAndStartsIt() throws Exception {
        CommonWebViewActivity.JavascriptBridge bridge = open(true, null);
        assertEquals(PAGE, web().getLastLoadedUrl());
        assertTrue(bridge.getUserInfo(), bridge.getUserInfo().contains("\"username\":\"alice\""));
        assertEquals(String.valueOf(PackageUtils.getAppVersionCode()), bridge.getMarketVersionCode());
        String app = "[{\"pkgname\": \"com.example.starracer\", \"versioncode\": \"12\"}]";
        // The status the page reads before any download, for the game at version code 12.
        assertTrue(bridge.getAppStatus(app), bridge.getAppStatus(app).contains("\"status\":0"));

        bridge.downloadDrawApp("{\"taskid\": \"T9\", \"pkgname\": \"com.example.starracer\", \"gameid\": \"101\"}");
        // The status JSON reaches the page inside a quoted script argument, so its quotes arrive
        // escaped: the Java text `\\\"status\\\":3` matches `\"status\":3` in the script.
        pushed("updateAppStatus(", "\\\"status\\\":3");
        // `peekNextStartedActivity` leaves the intent queued; only a VIEW intent at the head ends
        // the wait.
        StartMarket.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(page).peekNextStartedActivity().getAction()), 30000);
        MarketDownloadTest.installPackage("com.example.starracer");
        // Installing the package is what moves the pushed status on from 3 to 1.
        pushed("updateAppStatus(", "\\\"status\\\":1");
        StartMarket.runUntil(() -> web().getReloadInvocations() > 0, 30000);   // the task is done: reloaded
        assertTrue(bridge.getAppStatus(app), bridge.getAppStatus(app).contains("\"status\":1"));

        bridge.startApp("{\"pkgname\": \"com.example.starracer\"}");
        // `getNextStartedActivity` removes an intent on each poll, so intents for other components
        // are dropped until one for the game's package arrives.
        StartMarket.runUntil(() -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && "com.example.starracer".equals(next.getComponent().getPackageName());
        }, 30000);
        bridge.closePage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageGetsTheLevelOfTheMarketsAccountAnswer() throws Exception {
        CommonWebViewActivity.JavascriptBridge bridge = open(true, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CommonWebViewActivity.class).putExtra("url", PAGE));
        // The level comes from the sign-in answer, so the check waits for sign-in rather than only
        // for the login.
        StartMarket.runUntil(com.lorretra.xysdk.MarketUtils::isSignIn, 30000);
        assertTrue(bridge.getUserInfo(), bridge.getUserInfo().contains("\"userLevel\":2"));
    }

    @Test
    public void thePagesButtonsLoginAndEventsReachTheirScreens() throws Exception {
        CommonWebViewActivity.JavascriptBridge bridge = open(false, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CommonWebViewActivity.class).putExtra("url", PAGE));
        // With nobody logged in, the bridge answers an empty string rather than a JSON object.
        assertEquals("", bridge.getUserInfo());
        bridge.hideExitBtn();
        assertEquals(View.GONE, page.findViewById(R.id.btn_exit).getVisibility());

        bridge.userLogin();
        StartMarket.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 30000);
        // `started` removes queued intents up to this `LoginDialog`, so the `follow` below finds
        // the second one, which the recharge click started.
        ExampleGameAccountTest.started(page, LoginDialog.class);
        bridge.handleEventClick("{\"type\": \"recharge\", \"module\": \"event\"}");
        StartMarket.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 30000);
        // the login the page asked for: the page is told, and the recharge goes on
        ExampleGameAccountTest.typeAndLogin(ExampleGameAccountTest.follow(page, LoginDialog.class), "alice", "secret", true);
        // The login callback, with its channel field, is pushed before the recharge screen opens.
        pushed("onLoginCallback(", "\\\"channel\\\"");
        assertEquals("recharge", ExampleGameAccountTest.started(page, FragmentContainerActivity.class).getStringExtra("extra_type"));

        // Once logged in, these clicks start their screens at once, so no wait is needed before
        // `started`.
        bridge.handleEventClick("{\"type\": \"ticket\", \"module\": \"event\"}");
        assertEquals("ticket", ExampleGameAccountTest.started(page, FragmentContainerActivity.class).getStringExtra("extra_type"));
        bridge.handleEventClick("{\"type\": \"detail\", \"appid\": \"101\", \"appfrom\": \"market\", \"module\": \"event\"}");
        assertEquals("101", ExampleGameAccountTest.started(page, FragmentContainerActivity.class).getStringExtra("extra_appid"));
        bridge.useTicket();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMiniGameIsOpenedByTheHost() throws Exception {
        CommonWebViewActivity.JavascriptBridge bridge = open(false, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CommonWebViewActivity.class).putExtra("url", PAGE));
        bridge.openMiniGame("{\"name\": \"Tiny Golf\", \"appid\": \"m7\", \"iconUrl\": \"\"}");
        // The host records the call as "openMiniGame-" followed by the game's JSON; the page's
        // callback is only awaited after that.
        StartMarket.runUntil(() -> StartMarket.host.getCommands().stream().anyMatch(c -> c.startsWith("openMiniGame-")
                && c.contains("\"appid\":\"m7\"") && c.contains("\"name\":\"Tiny Golf\"")), 30000);
        pushed("onOpenMiniGameCallback(", "m7");
    }

    @Test
    public void anUpdateFromThePageDownloadsAndItsCancelDropsIt() throws Exception {
        CommonWebViewActivity.JavascriptBridge bridge = open(false, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                CommonWebViewActivity.class).putExtra("url", PAGE));
        bridge.updateApp("{\"pkgname\": \"com.example.starracer\", \"downloadurl\": \"new_market/apk/starracer.apk\"}");
        // The update goes through the same download path as a draw, so the page gets status 3 for
        // this package.
        pushed("updateAppStatus(", "com.example.starracer", "\\\"status\\\":3");
        bridge.cancelDownloadApp("{\"pkgname\": \"com.example.starracer\"}");
        String app = "[{\"pkgname\": \"com.example.starracer\", \"versioncode\": \"12\"}]";
        StartMarket.runUntil(() -> bridge.getAppStatus(app).contains("\"status\":0"), 30000);
        // The cancel also removes the task from the market's download list, not only the status
        // the page sees.
        assertTrue(com.lorretra.market.download.DownloadManager.getInstance().queryAllDownloads().isEmpty());
    }
}
