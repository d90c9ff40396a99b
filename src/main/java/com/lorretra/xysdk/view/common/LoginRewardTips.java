package com.lorretra.xysdk.view.common;

import android.app.Activity;

/**
 * The reward toast after a login, under the name the third-party login screen uses;
 * RewardToast.showToast shows it.
 */
public class LoginRewardTips {

    public static void show(Activity activity, String name, int points, int exp, int coupons) {
        RewardToast.showToast(activity, name, points, exp, coupons);
    }
}
