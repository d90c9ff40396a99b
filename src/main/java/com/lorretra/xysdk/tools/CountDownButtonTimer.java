package com.lorretra.xysdk.tools;

import android.content.Context;
import android.widget.TextView;

/**
 * The SMS code button's countdown as the account pages name it; SmsCountDownTimer does the work.
 */
public class CountDownButtonTimer extends SmsCountDownTimer {

    public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView textView, Context context) {
        super(millisInFuture, countDownInterval, textView, context);
    }
}
