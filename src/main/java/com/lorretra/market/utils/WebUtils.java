package com.lorretra.market.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorretra.market.activity.CommonWebViewActivity;

/**
 * Opens the market's own web pages (events, monthly card) in CommonWebViewActivity, whose JS
 * bridge they call.
 */
public class WebUtils {

    /**
     * A plain page: no draw task comes with it.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
