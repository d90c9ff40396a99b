/*
 * Sends a payment order to the pay servers and reports the outcome to the caller's Handler as
 * integer message codes. doPay picks a channel by id. Alipay and UnionPay requests go through this
 * AsyncTask: doInBackground posts to SdkConfig.payUrl, and onPostExecute parses the reply on the
 * main thread and sends 2002. QR and WeChat H5 requests post from their own thread and send 2000
 * or 2001, and 1989. XY pay posts to SdkConfig.xyPayUrl and sends 2003. The payUrl paths store the
 * response's id in SdkConfig.messageBaseUrl on success, while XY pay clears it. Because an
 * AsyncTask runs only once, an instance can serve only one doMobilePay call.
 */
package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.api.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
    //pre-payment constants
    public static final String CHANNEL_WECHAT = "wx_wap";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_UPACP = "upacp";
    public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";
    public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
    public static final String CHANNEL_QPAY = "qpay";
    public static final String CHANNEL_BFB = "bfb";
    public static final String CHANNEL_XYPAY = "xypay";

    /**
     * Receives every outcome; the worker threads post through it, so results are handled on its
     * looper's thread.
     */
    private Handler callerMsgHandler;

    public PaymentTask(Handler callerMsgHandler) {
        this.callerMsgHandler = callerMsgHandler;
    }

    public void doPay(int paymentTypeId, final PaymentInfo paymentInfo) {
        // The discount id defaults to "0" here and in the other two-argument overloads.
        doPay(paymentTypeId, paymentInfo, "0");
    }

    public void doPay(int paymentTypeId, final PaymentInfo paymentInfo, String discountid) {
        doPay(paymentTypeId, paymentInfo, SdkConfig.gameParams.getAppid(), discountid);
    }

    /**
     * Ids 0 to 6 select the channel, and any other id does nothing. Case 0 ignores appId and
     * discountid because the XY request always uses the configured app id. 6 is the scan-pay
     * action of the market's pay pages (their WeChat QR): a wx_pub_qr charge, answered as 2001.
     */
    public void doPay(int paymentTypeId, final PaymentInfo paymentInfo, String appId, String discountid) {
        switch (paymentTypeId) {
            case 0:
                doXYPay(paymentInfo);
                break;
            case 1:
                doMobilePay(CHANNEL_ALIPAY, paymentInfo, appId, discountid);
                break;
            case 2:
                doQrPay(CHANNEL_ALIPAY_QR, paymentInfo, appId, discountid);
                break;
            case 3:
                doWxH5Pay(CHANNEL_WECHAT, paymentInfo, appId, discountid);
                break;
            case 4:
                doQrPay(CHANNEL_WECHAT_QR, paymentInfo, appId, discountid);
                break;
            case 5:
                doMobilePay(CHANNEL_UPACP, paymentInfo, appId, discountid);
                break;
            case 6:
                doQrPay(CHANNEL_WECHAT_QR, paymentInfo, appId, discountid);
                break;
        }
    }

    public void doMobilePay(String payType, PaymentInfo paymentInfo) {
        doMobilePay(payType, paymentInfo, SdkConfig.gameParams.getAppid(), "0");
    }

    public void doMobilePay(String payType, PaymentInfo paymentInfo, String appId, String discountid) {
        // Runs doInBackground and then onPostExecute; a second execute on the same instance throws
        // IllegalStateException.
        PaymentTask.this.execute(PaymentRequest.initPaymentRequest(payType, paymentInfo, appId, discountid));
    }

    public void doQrPay(final String payType, final PaymentInfo paymentInfo) {
        doQrPay(payType, paymentInfo, SdkConfig.gameParams.getAppid(), "0");
    }

    public void doQrPay(final String payType, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PaymentInfo and SdkConfig are read on the worker thread, at the moment it runs.
                PaymentRequest temp = PaymentRequest.initPaymentRequest(payType, paymentInfo, strAppId, strTicketId);
                String result = null;
                try {
                    Gson gson = new Gson();
                    String requestStr = gson.toJson(temp);
                    result = HttpClient.post(SdkConfig.payUrl, requestStr);
                    // A body that is not JSON throws here and lands in the catch. For example, "
                    // discount ticket error" yields 3030 and any other text yields 3001.
                    JSONObject json = new JSONObject(result);
                    Message msg = callerMsgHandler.obtainMessage();
                    //rc 3 means the server return error.
                    int rc = json.optInt("rc");
                    // optInt yields 0 when rc is absent, so a reply without rc continues down the
                    // success path.
                    if (rc == 3) {
                        msg.what = 2029;
                        msg.obj = json.optString("msg");
                        callerMsgHandler.sendMessage(msg);
                        return;
                    } else if (rc == -18) {
                        msg.what = -18;
                        callerMsgHandler.sendMessage(msg);
                        return;
                    }
                    // A missing credential leaves jsonRet null, and a missing id makes getString
                    // throw; both end in the catch with 3001.
                    JSONObject jsonRet = json.optJSONObject("credential");
                    String transaction_base = json.getString("id");
                    SdkConfig.messageBaseUrl = transaction_base;
                    // The credential is keyed by the channel name, e.g. credential.wx_pub_qr for a
                    // WeChat QR order.
                    String result2 = jsonRet.optString(payType);
                    // For any other channel, what stays 0, the value obtainMessage starts with.
                    if (CHANNEL_ALIPAY_QR.equals(payType)) {
                        msg.what = 2000;
                    } else if (CHANNEL_WECHAT_QR.equals(payType)) {
                        msg.what = 2001;
                    }
                    msg.obj = result2;
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Matches the whole body exactly, leading space included.
                    if (result!=null && result.equals(" discount ticket error")){
                        callerMsgHandler.sendEmptyMessage(3030);
                    }else {
                        callerMsgHandler.sendEmptyMessage(3001);

                    }
                }
            }
        }).start();
    }

    public void doWxH5Pay(final String payType, final PaymentInfo paymentInfo) {
        doWxH5Pay(payType, paymentInfo, SdkConfig.gameParams.getAppid(), "0");
    }

    public void doWxH5Pay(final String payType, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest temp = PaymentRequest.initPaymentRequest(payType, paymentInfo, strAppId, strTicketId);
                String result = null;
                try {
                    Gson gson = new Gson();
                    String requestStr = gson.toJson(temp);
                    result = HttpClient.post(SdkConfig.payUrl, requestStr);
                    JSONObject json = new JSONObject(result);
                    Message msg = callerMsgHandler.obtainMessage();
                    //rc 3 means the server return error.
                    int rc = json.optInt("rc");
                    if (rc == 3) {
                        msg.what = 2029;
                        msg.obj = json.optString("msg");
                        callerMsgHandler.sendMessage(msg);
                        return;
                    } else if (rc == -18) {
                        msg.what = -18;
                        callerMsgHandler.sendMessage(msg);
                        return;
                    }
                    String transaction_base = json.getString("id");
                    SdkConfig.messageBaseUrl = transaction_base;
                    // Unlike the QR path, this passes on the whole response body rather than one
                    // credential entry.
                    msg.what = 1989;
                    msg.obj = result;
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result!=null && result.equals(" discount ticket error")){
                        callerMsgHandler.sendEmptyMessage(3030);
                    }else {
                        callerMsgHandler.sendEmptyMessage(3001);

                    }
                }
            }
        }).start();
    }

    public void doXYPay(final PaymentInfo paymentInfo) {
        // 每次支付都必须保证它是空的
        SdkConfig.messageBaseUrl = "";
        // The clearing happens on the caller's thread before the worker starts, so the field is
        // already empty when doXYPay returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = callerMsgHandler.obtainMessage();
                String result = null;
                // Building the request computes the XY signature, using whatever token
                // AccountStore holds at this moment.
                PaymentRequest req = PaymentRequest.initXYPaymentRequest(paymentInfo);
                String content = new Gson().toJson(req);
                try {
                    result = HttpClient.post(SdkConfig.xyPayUrl, content);
                    // A null or empty reply maps to 3001.
                    if (result == null || result.equals("")) {
                        callerMsgHandler.sendEmptyMessage(3001);
                        return;
                    } else {
                        JSONObject json = new JSONObject(result);
                        // rc 5 maps to 3002 and any other nonzero rc to 3003. getInt throws when
                        // rc is missing, which also ends as 3003. Only rc 0 sends 2003 with the
                        // full body.
                        if (json.getInt("rc") == 5) {
                            callerMsgHandler.sendEmptyMessage(3002);
                            return;
                        } else if (json.getInt("rc") != 0) {
                            callerMsgHandler.sendEmptyMessage(3003);
                            return;
                        }
                        msg.obj = result;
                    }
                    msg.what = 2003;
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callerMsgHandler.sendEmptyMessage(3003);
                }
            }
        }).start();
    }


    @Override
    protected void onPreExecute() {

    }

    /**
     * Runs on the background thread and posts only the first request given to execute.
     */
    @Override
    protected String doInBackground(PaymentRequest... paramsRequest) {
        String result = null;
        PaymentRequest temp = paramsRequest[0];
        Gson gson = new Gson();
        String requestStr = gson.toJson(temp);
        try {
            result = HttpClient.post(SdkConfig.payUrl, requestStr);
        } catch (Exception e) {
            e.printStackTrace();
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so this 3001
            // is the only message sent for the failed post.
            callerMsgHandler.sendEmptyMessage(3001);
            cancel(true);
        }
        return result;
    }

    /**
     * Runs on the main thread with the body returned by doInBackground. rc 3 and -18 are handled
     * as on the thread paths, and a reply with an id sends 2002 with the full body.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            Message msg = callerMsgHandler.obtainMessage();
            JSONObject json = new JSONObject(result);
            //rc 3 means the server return error.
            int rc = json.optInt("rc");
            if (rc == 3) {
                msg.what = 2029;
                msg.obj = json.optString("msg");
                callerMsgHandler.sendMessage(msg);
                return;
            } else if (rc == -18) {
                msg.what = -18;
                callerMsgHandler.sendMessage(msg);
                return;
            }
            String transaction_base = json.getString("id");
            SdkConfig.messageBaseUrl = transaction_base;
            msg.what = 2002;
            msg.obj = result;
            callerMsgHandler.sendMessage(msg);
        } catch (JSONException e) {
            // Only JSONException is caught here, so the discount-ticket text and any other
            // malformed reply both end in this branch.
            e.printStackTrace();
            if (result!=null && result.equals(" discount ticket error")){
                callerMsgHandler.sendEmptyMessage(3030);
            }else {
                callerMsgHandler.sendEmptyMessage(3001);

            }
        }
    }
}
