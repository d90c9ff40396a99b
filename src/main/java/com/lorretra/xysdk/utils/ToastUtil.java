/*
 * Gives the account and pay pages several names for each TipHelper call, grouped by what they
 * show: a literal text, a string resource named by the caller, a fixed resource, or one of
 * TipHelper's ready-made error and result tips. Aliases within a group behave the same, so
 * changing what one name shows means changing every alias, or the pages will show different tips
 * for one case.
 */
package com.lorretra.xysdk.utils;

import android.content.Context;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.TipHelper;

/**
 * The SDK's tips under the names the account and pay pages use. Each member hands on to
 * TipHelper, which shows them in the SDK's tip dialog.
 */
public class ToastUtil {

    // A text as given.

    public static void show(Context context, String text) {
        TipHelper.showTip(context, text);
    }

    public static void showText(Context context, String text) {
        TipHelper.showTip(context, text);
    }

    // A string resource, by name.

    public static void showRes(Context context, String resName) {
        TipHelper.showResourceTip(context, resName);
    }

    /**
     * Despite its name this takes a resource name, not a text as TipHelper.showTip does.
     */
    public static void showTip(Context context, String resName) {
        TipHelper.showResourceTip(context, resName);
    }

    public static void showByName(Context context, String resName) {
        TipHelper.showResourceTip(context, resName);
    }

    public static void showStringRes(Context context, String resName) {
        TipHelper.showResourceTip(context, resName);
    }

    public static void showNeedBindPhone(Context context) {
        // Uses the resource route with a fixed name, unlike showPhoneNotBound, which goes through
        // TipHelper's own phone-not-found tip.
        TipHelper.showResourceTip(context, "xy_tips_no_bind_phone");
    }

    public static void showResWithCallback(Context context, String resName, Task callback) {
        // The callback is handed to TipHelper together with the tip; when it runs is up to
        // TipHelper.
        TipHelper.showResourceTipWithCallback(context, resName, callback);
    }

    public static void showTipThen(Context context, String resName, Task callback) {
        TipHelper.showResourceTipWithCallback(context, resName, callback);
    }

    // The common error and result tips.

    public static void showUnknownError(Context context) {
        TipHelper.showUnknownError(context);
    }

    public static void showFailed(Context context) {
        TipHelper.showUnknownError(context);
    }

    public static void showNetError(Context context) {
        TipHelper.showNetworkError(context);
    }

    public static void showRequestError(Context context) {
        TipHelper.showNetworkError(context);
    }

    public static void showRequestFailed(Context context) {
        TipHelper.showNetworkError(context);
    }

    public static void showSmsResult(Context context, boolean success) {
        // The success flag goes to TipHelper unchanged, and it alone picks the message.
        TipHelper.showSmsSendResult(context, success);
    }

    public static void showAuthCodeError(Context context) {
        TipHelper.showAuthSmsError(context);
    }

    public static void showPhoneNotBound(Context context) {
        TipHelper.showPhoneNotFoundError(context);
    }

    public static void showAlreadyBound(Context context) {
        // Both showAlreadyBound and showPhoneInUse give the same phone-bound tip.
        TipHelper.showPhoneBoundError(context);
    }

    public static void showPhoneInUse(Context context) {
        TipHelper.showPhoneBoundError(context);
    }

    public static void showBindError(Context context) {
        TipHelper.showBindError(context);
    }

    public static void showBindFailed(Context context) {
        TipHelper.showBindError(context);
    }
}
