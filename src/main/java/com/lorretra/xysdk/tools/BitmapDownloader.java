/*
 * Downloads an image with a plain HttpURLConnection and decodes it in one blocking call. The
 * connection is always disconnected on the way out, whether it returns a bitmap, returns null or
 * catches an exception.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking image download; call it off the UI thread. Null when the request or the decoding fails.
 */
public class BitmapDownloader {

    public static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connection waits up to 5 s to connect and 30 s for each read; a timeout throws,
            // and the catch below turns it into null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Only 200 is decoded; every other status returns null before any body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
