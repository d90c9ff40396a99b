/*
 * Makes a blurred copy of a bitmap with RenderScript's intrinsic Gaussian blur, creating a fresh
 * RenderScript context for each call and destroying it before returning.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    /**
     * A blurred copy of the bitmap, by RenderScript's Gaussian blur. The radius is in pixels,
     * 1 to 25 (RenderScript's limit).
     */
    public static Bitmap blur(Bitmap source, int radius, Context context) {
        // A mutable ARGB_8888 copy keeps the source untouched, gives the blur somewhere to write,
        // and matches the 4-byte U8_4 pixel element used below.
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, output);
            // The output allocation has the same type and size as the input, so the blur maps
            // pixel to pixel.
            Allocation result = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            return output;
        } finally {
            // Destroying the context in finally frees its native resources even when the blur
            // throws.
            rs.destroy();
        }
    }
}
