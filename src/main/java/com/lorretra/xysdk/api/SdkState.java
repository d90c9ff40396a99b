package com.lorretra.xysdk.api;

import android.app.Activity;

/**
 * The session as the SDK user-center pages read it: the game's activity, app id, the signed-in
 * user's name and bound phone, and whether paying is open to the user. SdkConfig keeps these in
 * step when a login answer is applied (SdkConfig.applyAccountFlags).
 */
public class SdkState {
    public static Activity activity;
    public static String appId;
    public static String userName;
    public static String phone;
    public static boolean payEnabled;
}
