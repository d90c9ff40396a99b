/*
 * Opens a URL either in the in-app WebViewActivity or through LocalSocketSender, depending on the
 * link type, and launches a fixed installer activity in another package.
 */
package com.lorretra.market.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorretra.market.activity.WebViewActivity;

public class IntentUtils {
    public static void openLink(Context context, String url, String linkType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if ("activity".equals(linkType)) {
            Intent intent = new Intent();
            intent.putExtra("activity_url", url);
            intent.setClass(context, WebViewActivity.class);
            // The activity is started from ResourceUtils' current activity; the passed context
            // only supplies the class binding.
            ResourceUtils.getCurrentActivity().startActivity(intent);
        } else {
            LocalSocketSender.sendOpenHostBrowser(url);
        }
    }

    public static void openInstaller(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cn  = new ComponentName("com.lorretra.installer","com.lorretra.installer.MainActivity");
            intent.setComponent(cn);
            // NEW_TASK lets a non-activity context start the installer; if that component is not
            // installed, the ActivityNotFoundException is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
