/*
 * Keeps a single floating small view attached to a WindowManager, holding the view, manager,
 * layout params and mode in static fields shared across the process. showSmallView reads the
 * display size and keeps only bit 2 of the mode to choose the left or right edge. It builds the
 * layout params the first time and adds the view. removeSmallView stops the view's slide timers
 * before detaching it. The WindowManager is cached from the first activity that calls in. reset
 * clears every field without removing views, so a view still attached stays attached after reset.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lorretra.xysdk.custom.FloatGameCenterView;

public class FloatWindowManager {
    private static FloatWindowSmallView smallView;
    private static WindowManager windowManager;
    private static FloatWindowBigView bigView;
    private static LayoutParams layoutParams;
    private static DisplayMetrics metrics;
    /**
     * Bit flags. Bit value 2 selects right-edge placement, and showSmallView always leaves bit
     * value 1 set.
     */
    private static int mode = 1;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        FloatWindowManager.mode = mode;
    }

    public static boolean enabled;
    private static FloatGameCenterView gameCenterView;

    public static void showSmallView(Activity activity) {
        metrics = new DisplayMetrics();
        WindowManager manager = getWindowManager(activity);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Example: mode 3 gives adsorb 2, so mode stays 3 and x becomes widthPixels (right edge).
        // Mode 1 or 0 gives adsorb 0, so mode becomes 1 and x is 0 (left edge).
        int adsorb = getMode() & 2;
        if (adsorb == 0) {
            setMode(1);
        } else {
            setMode(3);
        }
        int height = metrics.heightPixels;
        // While a view is already shown, a second call only recomputes metrics and mode and adds
        // nothing.
        if (smallView == null) {
            smallView = new FloatWindowSmallView(activity);
            // Params survive remove and show cycles until reset, so the starting y is computed
            // only once. Example: a 1920 px tall screen gives y = 960 - 25 = 935.
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
                layoutParams.type = LayoutParams.TYPE_APPLICATION;
                layoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch modal, so key input and touches outside the small
                // view still reach the activity underneath.
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE //not gather focus
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_FULLSCREEN;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = FloatWindowSmallView.viewWidth;
                layoutParams.height = FloatWindowSmallView.viewHeight;
                layoutParams.x = 0;
                layoutParams.y = height / 2 - 25;
            }
            // x is reassigned on every show, so the view reappears at the edge chosen by the
            // current mode.
            layoutParams.x = adsorb == 0 ? 0 : metrics.widthPixels;
            // The view holds the same params object that is passed to addView below.
            smallView.setParams(layoutParams);
            manager.addView(smallView, layoutParams);
        }
    }

    public static void removeSmallView(Activity activity) {
        if (smallView != null) {
            // The timers are stopped before detaching, so no pending slide step acts on a view
            // that is no longer in the window.
            smallView.cancelSlideTimers();
            WindowManager windowManager = getWindowManager(activity);
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

    public static void removeBigView(Activity activity) {
        if (bigView != null) {
            WindowManager windowManager = getWindowManager(activity);
            windowManager.removeView(bigView);
            bigView = null;
        }
    }

    public static void removeGameCenterView() {
        if (gameCenterView != null) {
            WindowManager windowManager = getWindowManager(null);
            windowManager.removeView(gameCenterView);
            gameCenterView = null;
        }
    }

    /**
     * Returns the cached manager when there is one and ignores the activity argument. The activity
     * is only used to fill the cache on the first call.
     */
    private static WindowManager getWindowManager(Activity activity) {
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Mode goes back to 1, so the next showSmallView places the view at the left edge.
     */
    public static void reset() {
        smallView = null;
        windowManager = null;
        bigView = null;
        layoutParams = null;
        metrics = null;
        mode = 1;
    }
}
