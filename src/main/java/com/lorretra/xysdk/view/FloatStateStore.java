package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorretra.xysdk.api.SdkConfig;

/**
 * State of the newer float icon (FloatWindowSmallViewNew) and the window it lives in. The state is
 * 0 collapsed left, 1 expanded left, 2 collapsed right, 3 expanded right: bit 1 means expanded and
 * bit 2 the right side.
 */
public class FloatStateStore {
    /**
     * The user's switch for the float icon on the settings page. It is not saved, so the icon is
     * back on the next time the game starts.
     */
    public static boolean enabled = true;

    private static int state = 1;
    private static FloatWindowSmallViewNew floatView;
    private static WindowManager windowManager;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }

    /**
     * Adds the icon over the activity, at the side its state names and half way down the screen.
     * Nothing happens while the switch is off, without an activity, or when the icon is shown
     * already.
     */
    public static void showFloatView(Activity activity) {
        if (!enabled || activity == null || floatView != null) {
            return;
        }
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        floatView = new FloatWindowSmallViewNew(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = FloatWindowSmallViewNew.x;
        params.height = FloatWindowSmallViewNew.y;
        params.x = (state & 2) == 0 ? 0 : metrics.widthPixels;
        params.y = metrics.heightPixels / 2 - 25;
        floatView.setParams(params);
        windowManager.addView(floatView, params);
    }

    /**
     * Takes the icon off the screen; its state is kept for the next showFloatView.
     */
    public static void hideFloatView(Activity activity) {
        if (floatView == null) {
            return;
        }
        floatView.cancelTimers();
        windowManager.removeView(floatView);
        floatView = null;
    }

    /**
     * The icon leads into the account center: it steps aside while the center covers the game,
     * as the older float icon does, and restore brings it back when the center closes.
     */
    public static void showGuide(Activity activity) {
        hideFloatView(activity);
    }

    /**
     * After the account center has closed: the saved state comes back and the icon is shown again
     * over the game's current activity.
     */
    public static void restore(int savedState) {
        state = savedState;
        showFloatView(SdkConfig.currentActivity);
    }
}
