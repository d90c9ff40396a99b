/*
 * Starts the screens and outside apps that the SDK reaches: the market app through an explicit
 * component, the browser, the SDK's web page, bind-phone and login activities, and payment. It
 * also decides when to ask the local QR service to show a code. That step reads SdkConfig for the
 * account type and the current activity, and it stores a request counter through PreferenceHelper.
 * Most methods only fill Intent extras; the keys here must match what the target activity reads.
 */
package com.lorretra.xysdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.XYWebActivity;
import com.pingplusplus.android.PaymentActivity;

/**
 * Navigator
 */

public class Navigator {
    //在市场应用中打开应用详情
    private static final String MARKET_APPLET_APP_DETAIL_ACTION = "market.intent.action.APP_DETAIL";
    //在市场应用中打开页面链接
    private static final String MARKET_APPLET_PAGE_VIEW_ACTION = "market.intent.action.PAGE_VIEW";

    /**
     * 在市场应用中打开应用详情，appId或channel为空时不做任何事。
     */
    public static void openMarketDetail(Activity activity, String appId, String channel, String module, String resourceId) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            return;
        }

        try {
            Intent intent = new Intent();
            // An explicit component is used, so this works only if that market package is
            // installed. Otherwise the catch below makes the call a silent no-op.
            ComponentName comp = new ComponentName("com.lorretra.market",
                    "com.lorretra.market.activity.MainActivity");
            intent.setComponent(comp);
            intent.putExtra("appId", appId);
            intent.putExtra("channel", channel);
            intent.putExtra("module", module);
            // resourceId is sent under the key "resourceType", and the receiver reads it by that
            // key.
            intent.putExtra("resourceType", resourceId);
            intent.setAction(MARKET_APPLET_APP_DETAIL_ACTION);
            // A new task is requested so the market app opens in its own task, apart from the
            // caller's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //使用浏览器打开一个链接地址。
    public static void openUrl(Activity activity, String url) {
        // Only text that starts with "http" is opened, which covers both http and https. Unlike
        // the market methods, this does not catch ActivityNotFoundException.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openMarketPage(Activity activity, String link) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.lorretra.market", "com.lorretra.market.activity.MainActivity");
            intent.setComponent(comp);
            intent.putExtra("link", link);
            intent.setAction(MARKET_APPLET_PAGE_VIEW_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //启动H5支付
    public static void startH5Charge(Context ctx, String token, String charge) {
        // The intent opens the SDK web activity on the charge page, with the token and the charge
        // as extras.
        ctx.startActivity(buildH5ChargeIntent(ctx, token, charge));
    }

    //打开免责声明网页
    public static void openDisclaimer(Context parent, String sender) {
        Intent i = new Intent(parent, XYWebActivity.class);
        i.putExtra("parent", sender);
        i.putExtra("title", "示例模拟器免责声明");
        i.putExtra("url", "http://www.vendor.example/disclaimer.html");
        parent.startActivity(i);
    }

    //启动绑定手机页面，不带json参数
    public static void startBindPhoneDefault(Context parent, String caller, String source) {
        // caller becomes the "action" extra and source becomes the "parent" extra. With an empty
        // json, no json extra is added.
        startBindPhoneSimple(parent, caller, source, "");
    }

    //打开一个网页并等待其返回结果。
    public static void openWebForResult(Activity ctx, String url, String sender, int requestCode) {
        Intent i = new Intent(ctx, XYWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("parent", sender);
        // The result comes back to ctx's onActivityResult under requestCode.
        ctx.startActivityForResult(i, requestCode);
    }

    //构造用于充值的Intent
    public static Intent buildPaymentIntent(Context ctx, String charge) {
        Intent intent = new Intent(ctx, PaymentActivity.class);
        // The charge goes under the extra key that the payment activity reads. Starting the intent
        // is left to the caller.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        return intent;
    }

    //构造用于H5支付的Intent
    public static Intent buildH5ChargeIntent(Context ctx, String token, String charge) {
        Intent i = new Intent(ctx, XYWebActivity.class);
        i.putExtra("url", "https://www.vendor.example/xysdk/pingpp-js-master/demo/views/wap.html");
        // The token goes under "h5Charge" and the charge under "charge". The web activity reads
        // both.
        i.putExtra("h5Charge", token);
        i.putExtra("charge", charge);
        return i;
    }

    //打开用户协议
    public static void openUserAgreement(Activity activity, String sender) {
        Intent resultIntent = new Intent(activity, com.lorretra.xysdk.view.XYWebActivity.class);
        resultIntent.putExtra("parent", sender);
        resultIntent.putExtra("title", "示例模拟器用户服务协议");
        resultIntent.putExtra("url", "http://www.vendor.example/agreement.html");
        // Request code 0 is fixed, so the caller tells this result apart by that code.
        activity.startActivityForResult(resultIntent, 0);
    }

    //当前应用处于前台时请求显示二维码，最多请求2次。
    public static void openQrCodeIfForeground() {
        // Only special accounts get the QR prompt. The checks that follow need a current activity
        // and a persisted count below 2.
        if (!SdkConfig.isSpecialAccount()) {
            return;
        }
        if (SdkConfig.currentActivity == null) {
            return;
        }
        // The count is kept in preferences, not per day, so after two requests no more are sent,
        // even across restarts.
        int count = PreferenceHelper.getQrCodeCount(SdkConfig.currentActivity);
        if (count >= 2) {
            return;
        }

        String packageName = "";
        try {
            ActivityManager manager = (ActivityManager) SdkConfig.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for. If the lookup throws, packageName stays "" and no
            // request is sent.
            ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
            packageName = runningTaskInfo.topActivity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appPackageName = SdkConfig.currentActivity.getPackageName();
        // The request is sent only when the top task belongs to this app. The count then goes up
        // by one, for example from 0 to 1 and then from 1 to 2, after which the method stops
        // sending.
        if (!TextUtils.isEmpty(appPackageName) && appPackageName.equals(packageName)) {
            QrCodeSender.openQrCode(appPackageName);

            //update
            PreferenceHelper.setQrCodeCount(SdkConfig.currentActivity, ++count);
        }
    }

    /**
     * Login and both bind flows open the same activity; the "action" extra tells the flows apart.
     */
    private static Intent buildBindPhoneIntent(Context ctx) {
        return new Intent(ctx, BindPhoneActivity.class);
    }

    public static void startBindPhoneSimple(Context ctx, String reason, String sender, String json) {
        // Passing empty credentials means the user_name and password extras are never set on this
        // path.
        startBindPhone(ctx, reason, sender, json, "", "");
    }

    //启动登录
    public static void startLogin(Context ctx, String reason, String sender, String type, boolean force) {
        Intent intent = buildBindPhoneIntent(ctx);
        intent.putExtra("action", reason);
        intent.putExtra("parent", sender);
        intent.putExtra("login_type", type);
        intent.putExtra("force", force);
        ctx.startActivity(intent);
    }

    //启动绑定或登录
    public static void startBindPhone(Context ctx, String reason, String sender, String json, String user, String pswd) {
        Intent intent = buildBindPhoneIntent(ctx);
        intent.putExtra("action", reason);
        intent.putExtra("parent", sender);
        // Empty values are left out instead of stored as "", so the receiver sees the extra as
        // missing.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("json", json);
        }
        if (!TextUtils.isEmpty(user)) {
            intent.putExtra("user_name", user);
        }
        if (!TextUtils.isEmpty(pswd)) {
            intent.putExtra("password", pswd);
        }
        ctx.startActivity(intent);
    }
}
