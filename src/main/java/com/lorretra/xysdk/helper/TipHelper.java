/*
 * Shows short tip dialogs in one common style, with text given directly or looked up by resource
 * name through Formatter. Every variant builds a new TipsDialog with the same tag and a duration
 * of 2000. The variants differ in whether the placeholder is shown, whether a dim amount of 0.25
 * is set and whether a callback is attached. The error helpers at the end only choose a string
 * resource name.
 */
package com.lorretra.xysdk.helper;

import android.content.Context;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.ui.view.TipsDialog;

/**
 * 弹出统一样式的提示对话框。
 */

public class TipHelper {
    //显示一个有文字的提示框
    public static void showTip(Context parent, String text) {
        // A null callback is passed, so nothing runs when the dialog finishes.
        showTipWithCallback(parent, text, null);
    }

    //显示一个有文字的提示框，背景变暗，带callback
    public static void showTipWithCallback(Context parent, String tips, final Task callback) {
        // A new dialog is built on each call, so calls made quickly one after another each open
        // their own dialog.
        TipsDialog dialog = new TipsDialog(parent, "XYTipsDialog");
        dialog.setDimAmount2(0.25f);
        dialog.setDuration(2000);
        dialog.setPlaceholderVisible(true);
        dialog.setCallback(callback);
        dialog.showTips(tips);
    }

    //显示一个从资源中取字符串的提示框
    public static void showResourceTip(Context context, String msgCode) {
        showResourceTipWithCallback(context, msgCode, null);
    }

    //显示一个从资源中取字符串的提示框，带callback
    public static void showResourceTipWithCallback(Context context, String msgCode, Task callback) {
        // The resource is looked up before the dialog is built, so a name that is not found fails
        // here, not inside the dialog.
        showTipWithCallback(context, Formatter.getLocalizedString(context, msgCode), callback);
    }

    //显示一个从资源中取字符串、不显示占位的提示框
    public static void showBriefResourceTipNotCancelable(Context context, String msgCode) {
        showBriefResourceTipNotCancelableWithCallback(context, msgCode, null);
    }

    //显示一个从资源中取字符串、不显示占位的提示框，带callback
    public static void showBriefResourceTipNotCancelableWithCallback(Context context, String msgCode, Task callback) {
        showBriefTipNotCancelableWithCallback(context, Formatter.getLocalizedString(context, msgCode), callback);
    }

    //显示一个有文字、不显示占位的提示框
    public static void showBriefTipNotCancelable(Context parent, String text) {
        showBriefTipNotCancelableWithCallback(parent, text, null);
    }

    //显示一个有文字、不显示占位的提示框，背景变暗，带callback
    public static void showBriefTipNotCancelableWithCallback(Context parent, String tips, final Task callback) {
        TipsDialog dialog = new TipsDialog(parent, "XYTipsDialog");
        dialog.setDimAmount2(0.25f);
        dialog.setDuration(2000);
        // This is the same as showTipWithCallback except that the placeholder is hidden.
        dialog.setPlaceholderVisible(false);
        dialog.setCallback(callback);
        dialog.showTips(tips);
    }

    //显示一个从资源中取字符串、不显示占位的提示框，没有callback
    public static void showShortResourceTipNotCancelable(Context context, String msgCode) {
        // This variant sets no dim amount and no callback, so the dialog keeps its own defaults
        // for both.
        TipsDialog dialog = new TipsDialog(context, "XYTipsDialog");
        dialog.setDuration(2000);
        dialog.setPlaceholderVisible(false);
        dialog.showTips(Formatter.getLocalizedString(context, msgCode));
    }

    //显示一个从资源中取字符串的提示框，没有callback
    public static void showShortResourceTip(Context context, String msgCode) {
        // This is the same as the variant above except that the placeholder is shown.
        TipsDialog dialog = new TipsDialog(context, "XYTipsDialog");
        dialog.setDuration(2000);
        dialog.setPlaceholderVisible(true);
        dialog.showTips(Formatter.getLocalizedString(context, msgCode));
    }

    //常用的错误及结果提示
    public static void showUnknownError(Context context) {
        showResourceTip(context, "xy_tips_unknown_error");
    }

    public static void showAuthSmsError(Context context) {
        showResourceTip(context, "xy_tips_auth_sms_error");
    }

    public static void showPhoneNotFoundError(Context context) {
        showResourceTip(context, "xy_tips_phone_no_exist");
    }

    public static void showPhoneBoundError(Context context) {
        showResourceTip(context, "xy_tips_phone_has_been_bind");
    }

    public static void showNetworkError(Context context) {
        showResourceTip(context, "xy_tips_network_connect_error");
    }

    public static void showSmsSendResult(Context context, boolean success) {
        // One method covers both outcomes by choosing the success or the error resource name.
        String msgCode = success ? "xy_tips_send_sms_success" : "xy_tips_send_sms_error";
        showResourceTip(context, msgCode);
    }

    public static void showBindError(Context context) {
        showResourceTip(context, "xy_tips_bind_error");
    }
}
