/*
 * Draws a string as a QR code bitmap with ZXing. The text is encoded to a BitMatrix at the
 * requested square size, set modules are painted opaque black and all other pixels stay
 * transparent. Returns null if encoding throws WriterException.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeUtil {

    public static Bitmap encodeQrCodeWithMargin(String contents, int desiredWidth, int margin) {
        Hashtable<EncodeHintType, Object> hintMap = new Hashtable<>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The margin is the quiet zone width that ZXing adds around the code; encodeQrCode passes
        // 3.
        hintMap.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.QR_CODE, desiredWidth, desiredWidth,
                            hintMap);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The size is read from the matrix rather than taken from desiredWidth, so the pixel array
        // always matches what was encoded.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are stored row by row, matching the stride of width given to
                    // setPixels. 0xff000000 is opaque black, and unset entries stay 0, which in
                    // ARGB_8888 is fully transparent.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap encodeQrCode(String contents, int desiredWidth) {
        return encodeQrCodeWithMargin(contents, desiredWidth, 3);
    }
}
