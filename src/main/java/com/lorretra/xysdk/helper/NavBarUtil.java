package com.lorretra.xysdk.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorretra.xysdk.tools.DeviceUtils;

/**
 * Screen facts the SDK's pages lay themselves out by.
 */
public class NavBarUtil {

    /**
     * True when the system shows an on-screen navigation bar: the framework's
     * config_showNavigationBar, overridden by the qemu.hw.mainkeys property ("1" hardware keys, "0"
     * on-screen bar) where a build sets it.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = id > 0 && res.getBoolean(id);
        String mainKeys = DeviceUtils.getSystemProperty("qemu.hw.mainkeys", "");
        if ("1".equals(mainKeys)) {
            hasBar = false;
        } else if ("0".equals(mainKeys)) {
            hasBar = true;
        }
        return hasBar;
    }

    public static boolean hasNavBar(Context context) {
        return hasNavigationBar(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A large or extra-large screen counts as a pad. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
