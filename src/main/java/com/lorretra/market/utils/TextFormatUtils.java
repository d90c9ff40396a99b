/*
 * Formats strings for display: parenthetical suffixes, comma lists, Chinese validity and update
 * messages, byte sizes in KB, MB or GB, and a regex of disallowed characters.
 */
package com.lorretra.market.utils;

import android.text.TextUtils;

import com.lorretra.market.mvp.bean.AppBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TextFormatUtils {
    /**
     * text(other) 的形式显示文本
     */
    public static String appendParenthetical(String text, String other) {
        // A null or empty other returns text unchanged. Otherwise full-width parentheses wrap it.
        if (TextUtils.isEmpty(other)) {
            return text;
        }
        final StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append(text);
        detailBuilder.append("（").append(other).append("）");
        return detailBuilder.toString();
    }

    /**
     * 将逗号分隔的文本拆分成列表
     */
    public static List<String> splitCommaList(String text) {
        // The returned list is fixed-size. split drops trailing empty parts but keeps inner ones,
        // so "a,,b," gives ["a","","b"].
        return Arrays.asList(text.split(","));
    }

    /**
     * 将时间戳格式化为“有效期至”的字符串
     */
    public static String formatValidUntil(long time) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return "有效期至" + formatter.format(time);
    }

    public static String formatFileSize(long fileSize) {
        String size;
        // Example: 512000 bytes is below 1 MiB and gives 500 KB, truncated. 1572864 bytes gives
        // 1.5 MB, rounded half up to one decimal.
        if (fileSize < 1024 * 1024L) {
            size = (int) (fileSize / 1024L) + " KB";
        } else if (fileSize < 1024 * 1024 * 1024L) {
            size = new BigDecimal((double) fileSize / (1024 * 1024)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +
                    " MB";
        } else {
            size = new BigDecimal((double) fileSize / (1024 * 1024 * 1024))
                    .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + " GB";
        }
        return size;
    }

    /**
     * 当文件总大小未知时，返回“-- / --”格式的占位符，表示大小未知
     */
    public static String formatSizeProgress(long currSize, long totalSize) {
        // A totalSize of 0 is treated as unknown.
        if (totalSize == 0L) {
            return "-- / --";
        }
        return formatFileSize(currSize) + " / " + formatFileSize(totalSize);
    }

    public static String formatUpdateCount(int totalCount) {
        return "你有" + totalCount + "个应用需要更新";
    }

    public static String formatUpdateMessage(List<AppBean.AppInfo> apps, int updateCount) {
        if (apps != null && !apps.isEmpty()) {
            // Inside this guard, a size of 1 or less means exactly one app. With more, only the
            // first two are named, and updateCount is shown rather than apps.size().
            if (apps.size() <= 1) {
                return apps.get(0).getName() + "(" + apps.get(0).getFrom() + ")需要更新";
            } else {
                return apps.get(0).getName() + "(" + apps.get(0).getFrom() + ")," + apps.get(1).getName() + "("
                        + apps.get(1).getFrom() + ")等" + updateCount + "个应用需要更新";
            }
        }
        return "";
    }

    public static String formatMegabytes(String size) {
        if (TextUtils.isEmpty(size)){
            return "";
        }
        try {
            // The input is a byte count as text. "5767168" gives 5.5, which is truncated to "5M".
            // Unparseable text gives "".
            double mbInDouble = Double.parseDouble(size) / 1024 / 1024;
            int mb = (int)mbInDouble;
            return mb + "M";
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否违法字符串正则表达式
     */
    public static String getIllegalCharPattern(){
        // This returns a regex character class covering ASCII and full-width punctuation, for
        // callers to match against.
        return "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    }

}
