/*
 * Provides InputFilter factories for text fields: a decimal amount with a cap and a limit on
 * fraction digits, and a mobile phone number typed one digit at a time. Both filters build the
 * text as it would be after the edit and test it. They return source to accept the edit and "" to
 * reject it. When the edit is a deletion, source is empty, so returning "" still lets the deletion
 * through.
 */
package com.lorretra.xysdk.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * input filters
 */

public class InputFilters {

    //创建一个浮点数输入过滤器，可以限定输入范围和精度。
    public static DecimalInputFilter decimalFilter(double max, int precision) {
        // A lower bound of 0 means no minus sign is allowed.
        return new DecimalInputFilter(0, max, precision);
    }

    //创建一个手机号输入过滤器
    public static PhoneNumberFilter phoneFilter() {
        return new PhoneNumberFilter();
    }

    //手机号输入过滤器，可以自动禁止输入不合法的字符
    public static class PhoneNumberFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The edit is applied to a copy of the current text: the replaced range is removed and
            // the whole source is inserted, which gives the text as it would look after the edit.
            StringBuilder ssb = new StringBuilder(dest);
            ssb.delete(dstart, dend);
            ssb.insert(dstart, source);
            int value = ssb.length();
            // A one-character result must be "1"; this case is handled first because the pattern
            // below needs at least two characters.
            if (value == 1) {
                if (ssb.charAt(0) == '1') {
                    return source;
                }
                return "";
            }
            if (value > 0 && value <= 11) {
                // For a result of length n, the text must be "1", then a digit from 3 to 9, then
                // exactly n-2 digits. So "13" passes and "12" fails. Anything over 11 characters
                // is rejected.
                String expre = "^" + "1[3-9]\\d{" + (value - 2) + "}$";
                Pattern pattern = Pattern.compile(expre);
                Matcher matcher = pattern.matcher(ssb.toString());
                if (matcher.matches()) {
                    return source;
                }
            }
            return "";
        }
    }


    //浮点数输入过滤器，可以限定输入范围和精度。
    public static final class DecimalInputFilter implements InputFilter {
        /**
         * The fields hold the pattern compiled once in the constructor, the highest value allowed
         * and the most fraction digits allowed.
         */
        private final Pattern Pattern;
        private final double Max;
        private final int Precision;

        /**
         * @param decimalDigitsIncluded A value below 0 allows a leading minus sign.
         * @param max                   The maximum allowed value.
         * @param precision             The maximum number of fraction digits to be allowed.
         */
        DecimalInputFilter(int decimalDigitsIncluded, double max, int precision) {
            // The first digit must be 1 to 9, so any text that starts with 0 fails the match. A
            // positive precision p allows up to p digits after the optional point. With a
            // precision of 0 the digit count is not limited, but the dot check in filter blocks
            // the point.
            Pattern = java.util.regex.Pattern.compile("^"
                    + (decimalDigitsIncluded < 0 ? "-?" : "")
                    + "[1-9][0-9]*\\.?[0-9]"
                    + (precision > 0 ? "{0," + precision + "}$" : "*")
            );
            Max = max;
            Precision = precision;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // These checks apply only when the inserted text is exactly "."; a point that arrives
            // inside a longer paste is judged by the pattern alone.
            if (source.equals(".")) {
                //如果不允许有小数点，则禁止输入.
                if (Precision == 0) {
                    return "";
                }
                //第一个字符禁止输入小数点
                if (dstart == 0) {
                    return "";
                }
                //前一个字符如果不是数字，就禁止输入小数点
                if (dest.charAt(dstart - 1) < '0' || dest.charAt(dstart - 1) > '9') {
                    return "";
                }
                //如果首字符是0，禁止输入小数点
                if (dest.charAt(0) == '0') {
                    return "";
                }
            }
            // Putting a 0 in front of text that already has a point is rejected.
            if (source.equals("0") && dest.toString().contains(".") && dstart == 0) {
                return "";
            }
            StringBuilder ssb = new StringBuilder(dest);
            ssb.delete(dstart, dend);
            ssb.insert(dstart, source);
            Matcher matcher = Pattern.matcher(ssb.toString());
            if (!matcher.matches()) {
                return "";
            }
            // The cap is compared to the parsed value of the whole result. "12." parses as 12.0,
            // so with a maximum of 100, "12." passes and "120" fails.
            if (!TextUtils.isEmpty(ssb) && Double.parseDouble(ssb.toString()) > Max) {
                return "";
            }
            return source;
        }
    }
}
