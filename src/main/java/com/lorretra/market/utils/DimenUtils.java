package com.lorretra.market.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lorretra.market.activity.BaseActivity;

/**
 * The screens' access to the activity in front, the application context and dimension resources
 * (in pixels), as BaseActivity records them when an activity is created.
 */
public class DimenUtils {

    public static AppCompatActivity getCurrentActivity() {
        return BaseActivity.getCurrentActivity();
    }

    public static AppCompatActivity getTopActivity() {
        return BaseActivity.getCurrentActivity();
    }

    public static Context getContext() {
        return BaseActivity.getAppContext();
    }

    public static int getDimension(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimension(resId);
    }
}
