package com.lorretra.xysdk.tools;

import android.content.Context;

import com.lorretra.xysdk.helper.PreferenceHelper;

public class PrefUtils {

    /** Keeps the points and experience a login reported, in the SDK's XYPreferences. */
    public static void savePoints(Context context, int points, int experience) {
        PreferenceHelper.setXYInt(context, "points", points);
        PreferenceHelper.setXYInt(context, "experience", experience);
    }
}
