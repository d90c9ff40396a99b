/*
 * Formats download counts and file sizes into strings of the form value, hyphen, unit. It also
 * builds an app page URL, renders a URL as a QR code bitmap with ZXing, and maps a booked-game
 * bean onto AppInfo. The methods are independent static helpers, and only buildAppUrl reads
 * outside state: the params map of the running MainActivity.
 */
package com.lorretra.market.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.xysdk.bean.BookGameBean;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class AppDataUtils {
    /**
     * @param count 传递过来的值的单位是次数，不是万次
     */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "<1-万次";
        }
        String tempMax = "万次";
        // The long division by 10000 happens before the float conversion, so the fraction is
        // dropped: 25000 gives 2 and "2-万次", and 9999 gives 0. Non-numeric input throws
        // NumberFormatException.
        float tempCount = Long.parseLong(count) / 10000;
        float max1 = 10000;
        // Above 10000 ten-thousands, the larger unit is used with one decimal: 250000000 gives
        // 25000, then 2.5, then "2.5-亿次".
        if (tempCount > max1) {
            tempMax = "亿次";
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(tempCount / max1) + "-" + tempMax;
        }
        return (int) tempCount + "-" + tempMax;
    }

    public static String formatSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "<1-MB";
        }
        String tempMax = "MB";
        String tempSize = "<1";
        // Bytes are divided by 1048576 to get megabytes. For example, 1610612736 gives 1536, which
        // is over 1024 and becomes "1.5-GB"; 3145728 gives "3-MB"; and exactly 1048576 gives 1.0,
        // which falls through to "<1-MB".
        double resultSize = Double.parseDouble(size) / (1024 * 1024);
        double max1 = 1024;
        if (resultSize > max1) {
            resultSize = resultSize / max1;
            tempMax = "GB";
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(resultSize) + "-" + tempMax;
        } else if (resultSize > 1) {
            return (int) (resultSize) + "-" + tempMax;
        } else {
            return tempSize + "-" + tempMax;
        }
    }

    public static String buildAppUrl(String appId, String channelId) {
        // channelId is used as a key into the activity's params map, and the value found there is
        // what goes into the URL.
        String tempChannelId = MainActivity.getInstance().params.get(channelId);
        return "http://www.appmarket.example/" +
                "apps-" +
                appId +
                "-" +
                tempChannelId +
                ".html";
    }

    public static Bitmap createQrCode(String url, int widthAndHeight) {
        BitMatrix bitMatrix;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            // Margin 0 removes the quiet-zone border, so the code's modules run to the bitmap
            // edges.
            bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            // 据行列值生成相应推荐度的图形
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row-major, so cell (x, y) lands at y * widthAndHeight
                        // + x; with size 200, cell (3, 2) is index 403.
                        pixels[y * widthAndHeight + x] = Color.BLACK;
                    } else {
                        pixels[y * widthAndHeight
                                + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight,
                    widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0,
                    widthAndHeight, widthAndHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException, so callers must handle a null bitmap.
        return null;
    }

    public static AppBean.AppInfo bookGameToAppInfo(BookGameBean.BookGameInfo sourceData, String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setId(sourceData.getId());
        appInfo.setName(sourceData.getName());
        appInfo.setIconUrl(sourceData.getIconurl());
        appInfo.setDownloadUrl(sourceData.getDownloadurl());
        appInfo.setDescription(sourceData.getDescrption());
        // Fields not read from the source are filled with empty strings, markid with 0 and
        // position with "-1", rather than left unset.
        appInfo.setScreenshotsUrl("");
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setApkSize("");
        appInfo.setDownloadTimes("");
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setVersionName("");
        appInfo.setVersionCode("");
        appInfo.setMarkid(0);
        appInfo.setPosition("-1");
        appInfo.setModule(module);
        return appInfo;
    }
}
