/*
 * Exercises the market's account flow from a started MainActivity. The btn_my button opens the SDK
 * login dialog, and a login shows the user name in tv_username. A second click opens the SDK
 * centre, and logging out puts the login label back. One test steps the main looper one message at
 * a time until the check-in request is pending, then exits. It checks that the late answer is
 * handled without a throw. Back asks for confirmation: cancel keeps the activity, and confirm
 * finishes it and logs out. The backend serves a copy of the account example data for the whole
 * class.
 */
package com.lorretra.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/** The market's account jobs from its start: "我的" logs in and opens the centre; Back exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MarketAccountTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend reads from a copy placed in a new folder under the class rule.
        File data = folder.newFolder();
        ExampleGameAccountTest.copyExampleData(data);
        StartMarket.startBackend(data);
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    private static String userName(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_username)).getText().toString();
    }

    @Test
    public void myLogsInShowsTheUserOpensTheCentreAndLogoutRestoresTheLabel() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> SdkConfig.sdkInitialized, 30000);
        activity.findViewById(R.id.btn_my).performClick();
        LoginDialog login = ExampleGameAccountTest.follow(activity, LoginDialog.class);
        ExampleGameAccountTest.typeAndLogin(login, "alice", "secret", true);

        // The name only appears once the login answer is in, so it is polled.
        StartMarket.runUntil(() -> "alice".equals(userName(activity)), 20000);
        activity.findViewById(R.id.btn_my).performClick();
        ExampleGameAccountTest.started(activity, SdkCenterActivity.class);

        XYSDK.logoutAccount(activity, XYSDK.SDK_LOGOUT_ACCOUNT);
        // Once logged out, the label falls back to the login string resource.
        StartMarket.runUntil(() -> activity.getString(R.string.login).equals(userName(activity)), 20000);
    }

    @Test
    public void exitingRightAfterALoginLetsTheCheckInAnswerComeAfterTheExit() throws Exception {
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> SdkConfig.sdkInitialized, 30000);
        activity.findViewById(R.id.btn_my).performClick();
        ExampleGameAccountTest.typeAndLogin(ExampleGameAccountTest.follow(activity, LoginDialog.class), "alice", "secret", true);
        // one message at a time, until the account, attendance and tasks are in and the day's check-in is asked for
        Field field = MainActivity.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler answers = (Handler) field.get(activity);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 30-second wall-clock limit, because this loop runs tasks itself rather than through
        // runUntil.
        long end = System.currentTimeMillis() + 30000;
        // The loop ends once the attendance and task lists are set, points is non-negative and
        // message 1 is no longer queued. Until then each pass runs at most one task.
        while (AccountState.attendanceList == null || AccountState.taskList == null || AccountState.points < 0
                || answers.hasMessages(1)) {
            assertTrue("no check-in asked for", System.currentTimeMillis() < end);
            // When the looper reports a zero next-task time, the loop sleeps 10 ms to give
            // background threads time to post, rather than running a task.
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Back opens the exit dialog, and confirming finishes the activity while the check-in
        // request is still outstanding.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_confirm).performClick();
        assertTrue(activity.isFinishing());
        // the check-in's answer comes after the exit, and is let in with no throw
        for (end = System.currentTimeMillis() + 20000; !answers.hasMessages(2008); Thread.sleep(10)) {
            assertTrue("no check-in answer", System.currentTimeMillis() < end);
        }
        // Running the queued answer now must not throw, and the user must end up signed out.
        looper.idle();
        assertFalse(MarketUtils.isSignIn());
    }

    @Test
    public void backAsksToExitCancelStaysAndConfirmLogsOutAndFinishes() throws Exception {
        // With an account stored, launch signs in on its own, which the wait for the name
        // confirms.
        ExampleGameAccountTest.savedAccounts(true, "alice");
        MainActivity activity = StartMarket.launch(0);
        StartMarket.runUntil(() -> "alice".equals(userName(activity)), 30000);

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_close_title),
                ((TextView) exit.findViewById(R.id.xy_exit_title)).getText().toString());
        // Cancel must hide the dialog and leave the activity running.
        exit.findViewById(R.id.tv_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_confirm).performClick();
        assertTrue(activity.isFinishing());
        // Confirming the exit also logs the account out.
        assertFalse(XYSDK.checkLoginStatus());
    }
}
