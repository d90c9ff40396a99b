package com.lorretra.market;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.fragment.AppCenterFragment;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The market on a phone of 360 by 740 dp, with native graphics: from the start, by touches at the
 * controls' places, through the first dialogs, the five tabs, a game's details and its download,
 * the download centre and the sign-in. On each screen every shown view that holds something has a size and
 * lies on the screen (or in a scrolling list), and each touched control is the one that answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class PhoneScreensTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        StartMarket.startBackend(StartMarket.copyExampleData(folder));
    }

    @AfterClass
    public static void stopBackend() {
        StartMarket.stopBackend();
    }

    @Test
    public void fromTheStartEveryScreenWithinThreeTouchesFitsAndAnswersTouches() throws Exception {
        MainActivity activity = MarketTabsTest.start();
        View main = activity.getWindow().getDecorView();
        // the update dialog and the quick-install dialog come first, each over the last
        StartMarket.runUntil(() -> shownDialogView(R.id.skip_button) != null && shownDialogView(R.id.button_cancel) != null, 30000);
        View quickInstall = shownDialogView(R.id.skip_button);
        assertFits(quickInstall.getRootView());
        touch(quickInstall);
        View update = shownDialogView(R.id.button_cancel);
        assertFits(update.getRootView());
        touch(update);
        StartMarket.runUntil(() -> shownDialogView(R.id.button_cancel) == null, 30000);

        MarketTabsTest.waitForText(activity.findViewById(R.id.list_game), "Star Racer");
        assertFits(main);
        String[] tabs = {"游戏", "排行", "福利", "专区", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            int page = (i + 1) % tabs.length;
            touch(StartMarket.findText(activity.findViewById(R.id.tab_recycler), tabs[i]));
            StartMarket.runUntil(() -> MarketTabsTest.currentPage(activity.findViewById(R.id.vp_content)) == page, 30000);
            idle();
            assertFits(main);
        }

        touch(StartMarket.findText(activity.findViewById(R.id.list_game), "Star Racer"));
        MarketTabsTest.waitForDetails("101");
        MarketTabsTest.waitForText(FragmentNavigator.getTopFragment().getView(), "Starter pack");
        assertFits(main);
        // its download shows the top bar's download count, which keeps the bar on the screen
        touch(FragmentNavigator.getTopFragment().getView().findViewById(R.id.dh));
        StartMarket.runUntil(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_download_count)).getText().toString()), 30000);
        assertFits(main);
        activity.onBackPressed();

        touch(activity.findViewById(R.id.entry__download));
        StartMarket.runUntil(() -> FragmentNavigator.getTopFragment() instanceof AppCenterFragment, 30000);
        assertFits(main);
        activity.onBackPressed();

        touch(activity.findViewById(R.id.btn_my));
        Activity login = ExampleGameAccountTest.follow(activity, LoginDialog.class);
        assertFits(login.getWindow().getDecorView());
    }

    /** Touches view at its middle, as a finger would, and lets what it starts run. */
    static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        Rect place = place(view);
        View root = view.getRootView();
        Rect window = place(root);
        assertOnScreen(view, place);
        float x = place.exactCenterX() - window.left, y = place.exactCenterY() - window.top;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The view of this id in a shown dialog, or null. */
    private static View shownDialogView(int id) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Each shown view under root that holds something has a size, and lies on the screen unless a list scrolls it. */
    static void assertFits(View root) {
        assertFits(root, false);
    }

    private static void assertFits(View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE || !holdsSomething(view)) {
            return;
        }
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        if (!scrolled) {
            assertOnScreen(view, place(view));
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)
                    || view.canScrollVertically(1) || view.canScrollVertically(-1)
                    || view instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertFits(((ViewGroup) view).getChildAt(i), scrolls);
            }
        }
    }

    private static boolean holdsSomething(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && holdsSomething(child)) {
                    return true;
                }
            }
            return view.isClickable() || view.getBackground() != null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 || view.isClickable();
        }
        if (view instanceof ImageView) {
            // until code loads its image, an image view has nothing to show
            return ((ImageView) view).getDrawable() != null;
        }
        return view.isClickable() || view.getBackground() != null;
    }

    private static void assertOnScreen(View view, Rect place) {
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(name(view) + " at " + place + " is off the screen",
                new Rect(0, 0, screen.widthPixels, screen.heightPixels).contains(place));
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            name += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }
}
