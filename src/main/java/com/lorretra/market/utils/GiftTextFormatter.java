package com.lorretra.market.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The texts of a gift's detail, in the forms the SDK's gift list shows them.
 */
public class GiftTextFormatter {

    /**
     * The game, then the gift in brackets: "game [gift]".
     */
    public static String formatTitle(String gameName, String giftName) {
        return gameName + " [" + giftName + "]";
    }

    /**
     * The share of codes left as a truncated percentage, e.g. left 37 of total 120 gives
     * "剩余30%". An unparsable or zero total counts as nothing left.
     */
    public static String formatCount(String left, String total) {
        int ratio = 0;
        try {
            int totalCount = Integer.parseInt(total);
            if (totalCount > 0) {
                ratio = Integer.parseInt(left) * 100 / totalCount;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "剩余" + ratio + "%";
    }

    /**
     * Whole days until the end date (yyyy-MM-dd, ending at the start of that day), e.g.
     * "剩余3天"; "已过期" once it has passed. A date that cannot be read is shown as given.
     */
    public static String formatRemainTime(String endDate) {
        Date deadline;
        try {
            deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endDate);
        } catch (ParseException | NullPointerException e) {
            return endDate;
        }
        long remain = deadline.getTime() - System.currentTimeMillis();
        if (remain <= 0) {
            return "已过期";
        }
        return "剩余" + TimeUnit.MILLISECONDS.toDays(remain) + "天";
    }
}
