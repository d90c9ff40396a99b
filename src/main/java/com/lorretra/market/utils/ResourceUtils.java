package com.lorretra.market.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.activity.BaseActivity;

/**
 * The market's global contexts and its resource lookups by id: the application, and the latest
 * screen (the activity BaseActivity last created), on which UI work and dialogs are posted.
 */
public class ResourceUtils {

    public static Context getAppContext() {
        return MarketAppliction.getInstance();
    }

    public static FragmentActivity getCurrentActivity() {
        return BaseActivity.getCurrentActivity();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * A dimension in pixels, cut to an int.
     */
    public static int getDimension(int resId) {
        return (int) getAppContext().getResources().getDimension(resId);
    }

    /**
     * A dimension in pixels, rounded to a size of at least one pixel.
     */
    public static int getDimensionPixelSize(int resId) {
        return getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
