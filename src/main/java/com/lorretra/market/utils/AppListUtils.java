package com.lorretra.market.utils;

import java.util.Locale;

/**
 * Names of app categories as the pages report them.
 */
public class AppListUtils {

    /**
     * The key a category goes by in page names: the name trimmed and lower-cased, each run of
     * characters other than letters and digits made one "_". "Role Play" gives "role_play"; null
     * gives "".
     */
    public static String getCategoryKey(String category) {
        if (category == null) {
            return "";
        }
        return category.trim().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "_");
    }
}
