package com.lorretra.xysdk.api;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;

/**
 * The session as the newer SDK pages and the market read it, under their own names. SdkConfig
 * hands its values over when a login answer is applied (SdkConfig.applyAccountFlags): activity,
 * app parameters, user, phone and coupon switch. The phone fields are also set by the pages that
 * bind or change a phone; the charge-id fields by whoever starts a payment.
 */
public class ActivityHolder {
    /** The game's activity and the one on top; UI work is posted through them. */
    public static Activity activity;
    public static Activity currentActivity;
    public static Context appContext;
    /** App id and secret of the game (appConfig and appInfo name the same parameters). */
    public static GameParamInfo appInfo;
    public static GameParamInfo appConfig;
    public static String appName;
    public static GameUserInfo userInfo;
    public static PayCallbackListener payCallbackListener;
    /** The payment being made. */
    public static PaymentInfo paymentInfo;

    /** The signed-in account: its name, and its phone under the names the pages use. */
    public static String userName;
    public static String account;
    public static String phone;
    public static String phoneNumber;
    public static String userPhone;
    public static String boundPhone;
    public static String loginPhone;

    /** Charge id of the payment in progress, under the names the pay pages hand on. */
    public static String token;
    public static String payChannel;
    public static String payExtra;
    public static String payIntentOption;
    public static String qrPayOption;

    /** Second argument of the coupon queries (the status filter sent with them). */
    public static String couponQueryParam = SdkConfig.validStatus;

    public static boolean couponEnabled;
    public static boolean xybPayEnabled;
    public static int densityDpi = 160;
    public static int floatState;
    public static int sessionFlags;
    public static int userFlags;

    public static FragmentActivity getCurrentActivity() {
        return currentActivity instanceof FragmentActivity ? (FragmentActivity) currentActivity : null;
    }

    public static boolean isLoggedIn() {
        return userName != null && userName.length() > 0;
    }
}
