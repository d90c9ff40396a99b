package com.lorretra.xysdk.helper;

import android.content.Context;
import android.content.Intent;

import com.lorretra.xysdk.view.XYWebActivity;

/**
 * Pay and page intents under the names the newer pages use; the pay intents hand on to Navigator.
 */
public class ActivityIntents {

    /** The Ping++ payment page for a charge (Navigator.buildPaymentIntent). */
    public static Intent buildPayIntent(Context context, String charge) {
        return Navigator.buildPaymentIntent(context, charge);
    }

    /** The H5 charge page (Navigator.buildH5ChargeIntent), as the pay pages build it for code 1989. */
    public static Intent buildPayIntent(Context context, String token, String charge) {
        return Navigator.buildH5ChargeIntent(context, token, charge);
    }

    public static Intent buildAppPayIntent(Context context, String token, String charge) {
        return Navigator.buildH5ChargeIntent(context, token, charge);
    }

    /** Opens an activity page's link in the SDK's web page, from any context. */
    public static void openActivity(Context context, String url) {
        Intent intent = new Intent(context, XYWebActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
