package com.lorretra.xysdk.tools;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorretra.xysdk.api.SdkConfig;

/**
 * Device facts the newer pay and web pages ask without a context.
 */
public class DeviceUtil {

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * False for the emulator (PC) accounts, which SdkConfig.isSpecialAccount recognises and
     * ReportHelper reports with agent "pc"; true for phone accounts.
     */
    public static boolean isPhone() {
        return !SdkConfig.isSpecialAccount();
    }

    /** The channel a system property names (DeviceUtils.getSystemProperty). */
    public static String getChannel(String propertyName, String defaultValue) {
        return DeviceUtils.getSystemProperty(propertyName, defaultValue);
    }
}
