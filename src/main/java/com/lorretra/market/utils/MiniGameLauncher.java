package com.lorretra.market.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a mini game. Mini games run in the host the market lives in, so the request goes to the
 * host over the local socket, like the market's other host requests (LocalSocketSender).
 */
public class MiniGameLauncher {

    /**
     * @param fragment the page the game is opened from, or null when opened from an activity
     * @param context  the screen the game is opened from
     */
    public static void open(Fragment fragment, Context context, String name, String appId, String iconUrl) {
        JSONObject game = new JSONObject();
        try {
            game.put("name", name);
            game.put("appid", appId);
            game.put("iconUrl", iconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LocalSocketSender.sendAsync("openMiniGame-" + game.toString());
    }
}
