/*
 * Checks the SDK's non-screen calls against the backend, from a logged-in example game. System.out
 * is teed into BACKEND, so sent can find the backend's "backend: " log line for a request. Before
 * each test the served folder is refilled and the buffer emptied; a test then rewrites answer
 * files through write. Told records the first callback an SDK call makes, and await polls for it.
 * The heartbeat tests hand started-service intents to a HeartbeatService built by hand, and find
 * its loops by scanning thread stacks.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.example.ExampleGame;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.view.HeartbeatService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The SDK's calls that the market and games make beside its screens, from the example game once
 * it is logged in: the booking list and status, the installed-app history, the
 * play-time heartbeat and the usage reports. What the stand-in backend was sent is read
 * from what it prints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SdkJoinsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder the backend serves. resetData refills it before each test, and write replaces
     * single answers in it.
     */
    private static File data;
    /**
     * The real System.out, kept so that stopBackend can put it back.
     */
    private static PrintStream out;
    /**
     * A copy of every byte printed in the JVM, including the backend's request log. It is reset
     * per test, so sent sees only the current test's lines.
     */
    private static final ByteArrayOutputStream BACKEND = new ByteArrayOutputStream();

    @BeforeClass
    public static void startBackend() throws Exception {
        // A new empty folder; the example files only come in with resetData, before each test.
        data = folder.newFolder();
        out = System.out;
        // Each byte goes to both the real stream and BACKEND. The synchronized write keeps the two
        // copies in the same order when several threads print. Autoflush and UTF-8 make println
        // output reach BACKEND whole, Chinese text included.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                BACKEND.write(b);
            }
        }, true, "UTF-8"));
        // This also sets the lorretra.backend and host-port properties that the SDK and market
        // read.
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        // Restored before stopping, so output after this class no longer fills BACKEND.
        System.setOut(out);
        StartMarket.stopBackend();
    }

    @Before
    public void resetData() throws Exception {
        // Runs before every test, so answers that an earlier test rewrote or deleted do not leak
        // into the next one.
        ExampleGameAccountTest.copyExampleData(data);
        // Emptied after the copy, so lines from the previous test cannot satisfy this test's sent.
        BACKEND.reset();
    }

    static void write(String path, String json) throws Exception {
        // Overwrites the answer file at path under data. For example, v6/appauth.php.json is the
        // file the heartbeat tests use to change the login answer.
        java.nio.file.Files.write(new File(data, path).toPath(), json.getBytes("UTF-8"));
    }

    static ExampleGame loggedIn() throws Exception {
        // Every test that needs a user starts here. The name alice is what the install record and
        // the reports are later checked for.
        ExampleGameAccountTest.savedAccounts(true, "alice");
        return ExampleGameAccountTest.startGame("onLogin");
    }

    /** Waits until the backend answered a request that holds each of the parts. */
    static String sent(String... parts) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable; it carries the
        // matching line out.
        String[] found = {null};
        // Each poll rescans the whole buffer from its start, so a request logged before this call
        // also counts. The first line that matches wins, and runUntil throws an AssertionError
        // after 30 s.
        StartMarket.runUntil(() -> {
            for (String line : BACKEND.toString().split("\n")) {
                // Only backend log lines can match; anything else printed, such as host lines, is
                // skipped even if it holds every part.
                boolean all = line.startsWith("backend: ");
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        }, 30000);
        return found[0];
    }

    /** What a listener or status was told: "value <v>", "success <v>", "state <code>" or "failure <code>". */
    static final class Told<T> extends OperationStatus<T> implements ResultListener<T> {
        volatile String told;
        /**
         * The raw result, kept for checks that need more than its string, such as the booking
         * status's name.
         */
        volatile Object value;

        @Override
        public void setValue(T o) {
            value = o;
            told = "value " + o;
        }

        @Override
        public void setState(int code, String message) {
            // A state carries only its code, and value keeps whatever an earlier callback set.
            told = "state " + code;
        }

        @Override
        public void onSuccess(T result) {
            value = result;
            told = "success " + result;
        }

        @Override
        public void onFailure(int code, String msg) {
            told = "failure " + code;
        }

        String await() throws InterruptedException {
            // Ends at the first callback. Later calls return told as it is then, so repeated await
            // calls give the same string unless another callback came.
            StartMarket.runUntil(() -> told != null, 30000);
            return told;
        }
    }

    static GameParamInfo game() {
        return new GameParamInfo(ExampleGame.APP_ID, ExampleGame.APP_SECRET);
    }

    @Test
    public void theBookingListAGamesBookingStatusABookingAndADownloadReachTheBackend() throws Exception {
        ExampleGame game = loggedIn();
        Told<String> list = new Told<>();
        XYSDK.getBookingList(game, game(), 0, 40, list, "1");
        // await's string is the failure message, so a failure shows what the SDK reported instead.
        assertTrue(list.await(), list.await().startsWith("success ") && list.await().contains("\"name\": \"Ocean Explorer\""));

        Told<BookGameBean.BookGameInfo> status = new Told<>();
        XYSDK.getGameBookStatus(game, game(), "1", "com.example.oceanexplorer", "2104", status);
        status.await();
        // The status call is checked by the object it delivered, not by its string.
        assertEquals("Ocean Explorer", ((BookGameBean.BookGameInfo) status.value).getName());

        Told<Integer> booked = new Told<>();
        XYSDK.bookGame("2104", booked);
        assertEquals("value 0", booked.await());
        // downloadGame takes no callback, so only the backend's log line shows that the request
        // went out and got 200.
        XYSDK.downloadGame("2104");
        sent("POST /v6/booking/downloadgame.php -> 200");
    }

    @Test
    public void refusedBookingListsAndBookingsAreTheCallersFailures() throws Exception {
        ExampleGame game = loggedIn();
        // An rc of 1 in both answers makes the backend refuse the list and the booking.
        write("v6/booking/getgamebooking.php.json", "{\"rc\": 1}");
        write("v6/booking/bookinggame.php.json", "{\"rc\": 1}");
        Told<String> list = new Told<>();
        XYSDK.getBookingList(game, game(), 0, 40, list, "1");
        assertTrue(list.await(), list.await().startsWith("failure "));
        Told<Integer> booked = new Told<>();
        XYSDK.bookGame("2104", booked);
        // A refused booking arrives through setState, not setValue, so told starts with "state ".
        assertTrue(booked.await(), booked.await().startsWith("state "));
    }

    @Test
    public void theInstalledAppHistoryIsFetchedAndAnInstallRecorded() throws Exception {
        loggedIn();
        Told<String> history = new Told<>();
        XYSDK.getHistoryInstalledApp(0, 10, history);
        assertTrue(history.await(), history.await().startsWith("success ") && history.await().contains("Star Racer"));

        XYSDK.recordInstalledApp("Puzzle Town", "com.example.puzzletown");
        String line = sent("POST /v6/installpush.php {", "\"packagename\":\"com.example.puzzletown\"", "-> 200");
        // The install record must carry the app name and package passed in, and the logged-in
        // user's name alice.
        assertTrue(line, line.contains("\"appname\":\"Puzzle Town\"") && line.contains("\"username\":\"alice\""));
    }

    @Test
    public void aRefusedOrUnansweredHistoryIsFailure2Or1() throws Exception {
        loggedIn();
        // An answer with rc 3 ends in failure code 2; with the file deleted below, the call ends
        // in failure 1.
        write("v6/installfetch.php.json", "{\"rc\": 3}");
        Told<String> refused = new Told<>();
        XYSDK.getHistoryInstalledApp(0, 10, refused);
        assertEquals("failure 2", refused.await());

        assertTrue(new File(data, "v6/installfetch.php.json").delete());
        Told<String> unanswered = new Told<>();
        XYSDK.getHistoryInstalledApp(0, 10, unanswered);
        assertEquals("failure 1", unanswered.await());
    }

    /** The last intent the game sent to the heartbeat service. */
    private static Intent heartbeatIntent(ExampleGame game) {
        Intent last = null;
        // getNextStartedService removes each intent it returns, so this drains the queue; a later
        // call sees only intents started after this one. Intents for other services are skipped,
        // and null comes back if none was for HeartbeatService.
        for (Intent intent; (intent = shadowOf(game).getNextStartedService()) != null; ) {
            if (HeartbeatService.class.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    private static boolean heartbeatRunning() {
        // True while any live thread is running HeartbeatService code.
        return !heartbeatLoops().isEmpty();
    }

    @Test
    public void aLoginThatAsksForItStartsTheHeartbeatAndTheLogoutStopsIt() throws Exception {
        // durationctrl 1 in the auth answer is what this login's request for a heartbeat rests on.
        write("v6/appauth.php.json", "{\"rc\": 0, \"durationctrl\": 1}");
        ExampleGame game = loggedIn();
        Intent start = heartbeatIntent(game);
        assertEquals("com.lorretra.xysdk.heart_action_start", start.getAction());
        // Robolectric records a started service but does not run it, so the test builds
        // HeartbeatService with the start intent and delivers it with start id 1.
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, start).create().startCommand(0, 1);
        sent("POST /v6/account.php action=heartbeat -> 200");
        assertTrue(heartbeatRunning());

        ExampleGameAccountTest.tap(game, "注销");
        ExampleGameAccountTest.runUntilCallback("onLogout 200 SDK_LOGOUT_ACCOUNT");
        Intent finish = heartbeatIntent(game);
        assertEquals("com.lorretra.xysdk.heart_action_finish", finish.getAction());
        // The finish intent goes to the same service instance, so it can reach the loop the start
        // began.
        service.withIntent(finish).startCommand(0, 2);
        StartMarket.runUntil(() -> !heartbeatRunning(), 30000);
    }

    private static java.util.Set<Thread> heartbeatLoops() {
        // startsWith also matches nested classes, whose names add a "$" suffix; getAllStackTraces
        // lists live threads only, so a finished loop drops out.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> java.util.Arrays.stream(e.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(HeartbeatService.class.getName())))
                .map(java.util.Map.Entry::getKey).collect(java.util.stream.Collectors.toSet());
    }

    @Test
    public void aLoginRightAfterALogoutLeavesOneHeartbeat() throws Exception {
        write("v6/appauth.php.json", "{\"rc\": 0, \"durationctrl\": 1}");
        ExampleGame game = loggedIn();
        Intent start = heartbeatIntent(game);
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, start).create().startCommand(0, 1);
        // Exactly one loop must be running before the logout, to give the snapshot below a single
        // thread.
        StartMarket.runUntil(() -> heartbeatLoops().size() == 1, 30000);
        java.util.Set<Thread> first = heartbeatLoops();

        ExampleGameAccountTest.tap(game, "注销");
        ExampleGameAccountTest.runUntilCallback("onLogout 200 SDK_LOGOUT_ACCOUNT");
        Intent finish = heartbeatIntent(game);
        service.withIntent(finish).startCommand(0, 2);
        // the next login sends the same start, before the first loop wakes (every 3 s) to see the logout
        service.withIntent(start).startCommand(0, 3);
        // The first loop must end within 10 s, rather than keep running beside the one the second
        // start began.
        StartMarket.runUntil(() -> first.stream().noneMatch(Thread::isAlive), 10000);
        // Exactly one loop remains: the one started by the second start.
        assertEquals(1, heartbeatLoops().size());

        service.withIntent(finish).startCommand(0, 4);
        StartMarket.runUntil(() -> !heartbeatRunning(), 30000);
    }

    @Test
    public void loginClickAndDetailReportsReachTheStatServerWithTheirFields() throws Exception {
        ExampleGame game = loggedIn();
        // Each report is later found by its module name, so the order of the three sent calls does
        // not matter.
        ReportHelper.reportLogin(game, "7", "login_test");
        ReportHelper.reportClick(game, "pay_test", "14", "");
        ReportHelper.reportDetail(game, "coupon", "detail_test");
        String common = "\"userName\":\"alice\"";
        String login = sent("POST /new_market/service.php {", "\"module\":\"login_test\"", "-> 200");
        assertTrue(login, login.contains("\"op\":\"login\"") && login.contains("\"type\":\"7\"") && login.contains(common)
                && login.contains("\"appId\":\"" + ExampleGame.APP_ID + "\"") && login.contains("\"sdkVersion\":\"523\""));
        String click = sent("POST /new_market/service.php {", "\"module\":\"pay_test\"");
        // The click was reported with an empty last argument and must reach the server with
        // position -1.
        assertTrue(click, click.contains("\"op\":\"click\"") && click.contains("\"resourceType\":\"14\"")
                && click.contains("\"position\":\"-1\"") && click.contains(common));
        String detail = sent("POST /new_market/service.php {", "\"module\":\"detail_test\"");
        assertTrue(detail, detail.contains("\"op\":\"detail\"") && detail.contains("\"type\":\"coupon\"") && detail.contains(common));
    }
}
