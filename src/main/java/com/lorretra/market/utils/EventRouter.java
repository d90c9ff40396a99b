package com.lorretra.market.utils;

import android.app.Activity;

import com.lorretra.market.activity.FragmentContainerActivity;

/**
 * Opens what an event item links to, as the market's banners and welfare items do: a game's
 * details ("detail") or an activity link ("activity", "activityEx"). Other types are left to the
 * caller.
 */
public class EventRouter {

    /**
     * Returns true when the item was handled here.
     */
    public static boolean dispatch(Activity activity, EventParams params) {
        String type = params.getType();
        if ("detail".equals(type)) {
            FragmentContainerActivity.startAppDetails(params.getModule(), params.getAppId(), params.getAppFrom());
            return true;
        }
        if ("activity".equals(type) || "activityEx".equals(type)) {
            IntentUtils.openLink(activity, params.getActivityUrl(), type);
            return true;
        }
        return false;
    }
}
