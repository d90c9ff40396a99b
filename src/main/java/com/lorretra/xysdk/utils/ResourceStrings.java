package com.lorretra.xysdk.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lorretra.xysdk.helper.Formatter;

/**
 * Strings and number texts under the names the newer pages use. The lookups and formats hand on to
 * Formatter; highlightText and toDouble are this class's own.
 */
public class ResourceStrings {

    public static String getString(Context context, String resName) {
        return Formatter.getLocalizedString(context, resName);
    }

    public static String maskPhone(String phone) {
        return Formatter.maskPhone(phone);
    }

    public static String formatPhone(String phone) {
        return Formatter.maskPhone(phone);
    }

    public static String formatMoney(double amount) {
        return Formatter.formatAmount(amount);
    }

    public static String formatNumber(double amount) {
        return Formatter.formatAmount(amount);
    }

    /** yyyy.MM.dd of a time in milliseconds (Formatter.formatDate takes seconds). */
    public static String formatDate(long millis) {
        return Formatter.formatDate(millis / 1000);
    }

    /** The text with size characters from start drawn in the color resource colorId. */
    public static SpannableStringBuilder highlightText(int colorId, String text, int start, int size, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                start, start + size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** The double the float's decimal text shows, so 12.5f gives 12.5 and 0.1f gives 0.1. */
    public static double toDouble(float number) {
        return Double.parseDouble(Float.toString(number));
    }
}
