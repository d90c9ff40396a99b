package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Ping++'s PaymentActivity, which no registry serves. The real one hands the charge
 * (extra {@link #EXTRA_CHARGE}) to a payment channel's SDK and returns RESULT_OK with the outcome
 * in the "pay_result" extra ("success", "fail", "cancel" or "invalid"), plus "error_msg" and
 * "extra_msg". No channel SDK can be had here, so every charge comes back "invalid" (payment
 * plugin not installed): nothing is paid, unless a test's own call to {@link #setNextResult}
 * says otherwise for the next charge.
 */
public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_EXTRA_MSG = "extra_msg";
    public static final String RESULT_INVALID = "invalid";

    private static String nextResult;

    /** For tests only: the pay_result the next charge returns (once) instead of "invalid". */
    public static synchronized void setNextResult(String payResult) {
        nextResult = payResult;
    }

    private static synchronized String takeResult() {
        String result = nextResult == null ? RESULT_INVALID : nextResult;
        nextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = takeResult();
        Log.w("PaymentActivity", "no Ping++ payment channel here; charge answered " + result);
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, result);
        data.putExtra(EXTRA_ERROR_MSG, RESULT_INVALID.equals(result) ? "payment_plugin_not_installed" : "");
        data.putExtra(EXTRA_EXTRA_MSG, "");
        setResult(RESULT_OK, data);
        finish();
    }
}
