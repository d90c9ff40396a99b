package com.lorretra.xypay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XyPayService;

/**
 * Stand-in for the pay service of the XY pay app (package com.lorretra.xypay, action
 * com.lorretra.xysdk.IXYPayService), which SdkConfig.startPay binds when that app is installed.
 * The app cannot be had here, so nothing on a device binds to this; a test may bind it in its
 * place. It takes the order and pays nothing: the real app reports a finished payment with the
 * broadcast XYSDK_WXPAY_FINISH (extra "username"), which this one sends only after a test's own
 * call to {@link #setPaysForTest}.
 */
public class XyPayPluginService extends Service {
    public static final String ACTION_PAY_FINISHED = "XYSDK_WXPAY_FINISH";

    private static boolean paysForTest;

    /** For tests only: whether the orders that follow are reported paid. */
    public static synchronized void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private static synchronized boolean paysForTest() {
        return paysForTest;
    }

    private final XyPayService.XyPayServiceStub binder = new XyPayService.XyPayServiceStub() {
        @Override
        public void pay(String payType, PaymentInfo paymentInfo, String username, String appid, String channel,
                        String hostchannel, int clientVersion, String discountId) {
            if (!paysForTest()) {
                Log.w("XyPayPluginService", "no XY pay app here; order of " + username + " not paid");
                return;
            }
            Intent finished = new Intent(ACTION_PAY_FINISHED);
            finished.putExtra("username", username);
            sendBroadcast(finished);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
