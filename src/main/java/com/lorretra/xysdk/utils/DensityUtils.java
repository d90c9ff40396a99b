package com.lorretra.xysdk.utils;

import android.content.Context;

public class DensityUtils {

    /** Pixels for a length in dp on the given context's display, rounded to the nearest pixel. */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
