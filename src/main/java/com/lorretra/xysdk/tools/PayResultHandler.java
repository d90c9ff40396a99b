package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.XyPayResultBean;

/**
 * Polls the result of a scanned-code payment once a second, up to 300 times, like ChargePoller.
 * onPaySuccess comes when the server reports the order paid, on this thread; when polling gives up
 * with the order still unpaid, the listener hears nothing.
 */
public class PayResultHandler extends Thread {

    public interface PayResultListener {
        void onPaySuccess();
    }

    private final String orderNo;
    private final String appId;
    private PayResultListener listener;
    private int retriesLeft = 300;

    /**
     * The app secret is taken for the callers' sake; ApiClient.queryPayResult signs the query with
     * the session's own parameters.
     */
    public PayResultHandler(String orderNo, String appId, String appSecret) {
        this.orderNo = orderNo;
        this.appId = appId;
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (true) {
            XyPayResultBean result = ApiClient.queryPayResult(orderNo, appId);
            if (result != null && result.getData() != null && result.getData().getPaid() == 1) {
                if (listener != null) {
                    listener.onPaySuccess();
                }
                return;
            }
            if (retriesLeft-- <= 0) {
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
