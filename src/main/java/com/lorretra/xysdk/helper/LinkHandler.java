package com.lorretra.xysdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lorretra.xysdk.api.SdkConfig;

/**
 * Links of the float window's messages that lead into the market app. They take the form
 * "app:<appId>-<appName>", as the message list reads them.
 */
public class LinkHandler {

    public static boolean isInternalLink(String url) {
        return url != null && url.startsWith("app:");
    }

    /**
     * Opens the app's detail page in the market app. Nothing happens when the market app is not
     * installed, no activity is current or the link names no app id. Without a name in the link
     * the message text names the app.
     */
    public static void openLink(Context context, String url, String text) {
        if (!isInternalLink(url) || SdkConfig.currentActivity == null
                || !SdkConfig.isPackageInstalled(context, "com.lorretra.market")) {
            return;
        }
        String[] parts = url.substring(4).split("-");
        if (parts.length == 0 || TextUtils.isEmpty(parts[0])) {
            return;
        }
        String appName = parts.length > 1 ? parts[1] : text;
        Navigator.openMarketDetail(SdkConfig.currentActivity, parts[0], appName, "floating", "1");
    }
}
