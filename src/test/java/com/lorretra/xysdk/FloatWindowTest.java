/*
 * Drives the SDK's floating button on a logged-in game activity through Robolectric and checks the
 * button's window position, what a tap starts, and how show, hide and cancel add or remove its
 * window. Touches are dispatched straight to the view, and the window list is read from the
 * shadowed window manager. Login state comes from CentreSession, whose backend is started once for
 * the class and stopped after it.
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.CentreSession.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.view.FloatWindowSmallView;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The game's float button shows, snaps to the nearer edge after a drag, and a tap opens the centre or login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FloatWindowTest {
    /**
     * Holds the backend's data for the whole class; JUnit deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        CentreSession.startBackend(folder);
    }

    @AfterClass
    public static void stopBackend() {
        CentreSession.stopBackend();
    }

    /**
     * Lists the views added through this activity's window manager, which is where the float
     * button lives while shown.
     */
    private static List<View> windows(Activity game) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Returns the first float button among the windows, or null, which the test reads as "not
     * shown".
     */
    private static FloatWindowSmallView floatButton(Activity game) {
        for (View view : windows(game)) {
            if (view instanceof FloatWindowSmallView) {
                return (FloatWindowSmallView) view;
            }
        }
        return null;
    }

    /**
     * Down and event time are equal, so each event stands alone; the test's taps rely on a down
     * and an up at the same point with no move between.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theFloatButtonSnapsToAnEdgeAndATapOpensTheCentre() throws Exception {
        Activity game = CentreSession.loginGame();

        XYSDK.createFloatWindow(game);
        XYSDK.showFloatWindow(game);
        final FloatWindowSmallView button = floatButton(game);
        // Kept so the wait after the drag can poll x as the button moves.
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // A new button starts at the left edge.
        assertEquals(0, params.x);

        // Dragging from x 25 to x 900 ends past the middle of the 1280-wide screen, so the right
        // edge is the nearer one.
        touch(button, MotionEvent.ACTION_DOWN, 25, 385);
        touch(button, MotionEvent.ACTION_MOVE, 900, 400);
        touch(button, MotionEvent.ACTION_UP, 900, 400);
        // the right edge, less the button size the SDK reckons: 50dp at the system's density (320 here)
        runUntil(() -> params.x == 1280 - 100);

        // 1205 falls inside the button once it sits from 1180 to 1280.
        touch(button, MotionEvent.ACTION_DOWN, 1205, 375);
        touch(button, MotionEvent.ACTION_UP, 1205, 375);
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(0, centre.getIntExtra("type", -1));
        // Opening the centre takes the button's window away.
        assertTrue(floatButton(game) == null);

        XYSDK.showFloatWindow(game);
        assertTrue(floatButton(game) != null);
        XYSDK.hideFloatWindow(game);
        assertTrue(floatButton(game) == null);
        XYSDK.showFloatWindow(game);
        XYSDK.cancelFloatWindow(game);
        assertTrue(floatButton(game) == null);
        XYSDK.showFloatWindow(game);
        // After cancel, show no longer adds a window, unlike after hide.
        assertTrue("not shown once cancelled", floatButton(game) == null);

        // logged out, a tap opens the login instead
        XYSDK.createFloatWindow(game);
        XYSDK.showFloatWindow(game);
        XYSDK.logoutAccount(game, XYSDK.SDK_LOGOUT_ACCOUNT);
        // The button made by the second create is back at x 0, so 25 again hits it.
        touch(floatButton(game), MotionEvent.ACTION_DOWN, 25, 385);
        touch(floatButton(game), MotionEvent.ACTION_UP, 25, 385);
        assertEquals(LoginDialog.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
