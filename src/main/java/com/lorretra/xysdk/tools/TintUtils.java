package com.lorretra.xysdk.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtils {

    /**
     * Tints the drawable with the colors and returns the tinted drawable. On API 21 and later that
     * is the drawable itself, so callers may also keep using the one they passed.
     */
    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
