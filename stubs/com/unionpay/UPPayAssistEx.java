package com.unionpay;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UnionPay's payment plugin helper, which no registry serves. The plugin is another
 * app that cannot be had here: installing it is refused, so no UnionPay payment goes through.
 */
public final class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    public static boolean installUPPayPlugin(Context context) {
        Log.w("UPPayAssistEx", "the UnionPay plugin cannot be installed here");
        return false;
    }
}
