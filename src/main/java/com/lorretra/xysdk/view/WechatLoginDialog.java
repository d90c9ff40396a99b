/*
 * An activity that shows a WeChat login QR code, polls for the scan result, and returns the token
 * and openid to its caller. onCreate reports an event, inflates the layout by resource name and
 * asks ApiClient for the QR info. On success the code is drawn and a task on the handler polls
 * every 5 seconds until the code expires. Each poll runs an HTTP GET on a new thread, and once
 * both token and openid arrive, the activity sets result code 2 with them and finishes. onDestroy
 * dismisses the dialogs and removes the poll task.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.view.HintDialog;

import com.lorretra.xysdk.bean.WechatLoginQrInfoBean;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;

import com.lorretra.xysdk.callback.ActionCallback;
import com.lorretra.xysdk.callback.ApiCallback;

import org.json.JSONObject;

public class WechatLoginDialog extends Activity {

    private HintDialog loadingDialog;
    private HintDialog errorDialog;
    private HintDialog progressDialog;
    private TextView backButton;
    /**
     * Created on the thread that builds the activity, so the messages it handles and the poll task
     * it runs execute on that thread's looper. The loading dialog is always dismissed first; each
     * error replaces errorDialog with a new timed hint, the latest of which onDestroy dismisses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            String message = "未知错误";
            if (msg.what == 0) {
                // 成功
                WechatLoginDialog.this.finish();
            } else if (msg.what == 404) {
                message = "网络连接失败";
                errorDialog = new HintDialog(WechatLoginDialog.this, "XYSDKHintDialog");
                errorDialog.showTimed(3, message, 1500L, new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
            } else if (msg.what == -2) {
                message = "用户名已存在";
                errorDialog = new HintDialog(WechatLoginDialog.this, "XYSDKHintDialog");
                errorDialog.showTimed(3, message, 1500L, new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
                return;
            } else {
                errorDialog = new HintDialog(WechatLoginDialog.this, "XYSDKHintDialog");
                errorDialog.showTimed(3, message, 1500L, new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
            }
        }
    };
    private ImageView qrImageView;
    /**
     * Identifies the QR session and is sent with every poll; it is set just before polling starts.
     */
    private String ticket;
    private int expireSeconds;
    /**
     * Time the code was drawn; together with expireSeconds it bounds how long polling runs.
     */
    private long qrCreatedTime;
    private Runnable pollTask;
    private String registerUsername;

    /**
     * The caller reads the extras "token" and "openid" under result code 2.
     */
    private void finishWithResult(String openid, String token) {

        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("openid", openid);
        setResult(2, intent);
        finish();
    }


    /**
     * Each call starts its own thread. The request is made only when SdkConfig.giftEnabled is
     * true; otherwise both values stay empty and the poll ends without a result. An empty
     * response, missing fields or an exception all end the poll quietly, so the next scheduled
     * poll simply tries again.
     */
    private void pollLoginStatus(final String ticket) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String openId = "";
                    String token = "";
                    boolean isWx = SdkConfig.giftEnabled;
                    if (isWx) {
                        // The request carries the account type and the ticket as query parameters.
                        String getUrl = String.format("https://account.sdk-vendor.example/" + ActivityHolder.appName + "/tbd.php?type=%s&code=%s", AccountStore.TYPE_WX, ticket);
                        String response = HttpClient.get(getUrl);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jb = new JSONObject(response);
                        token = jb.optString("access_token", "");
                        openId = jb.optString("openid", "");
                    }

                    // The literal text "null" is treated as absent, like an empty value.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId) || token.equals("null") || openId.equals("null")) {
                        return;
                    }
                    finishWithResult(openId, token);

                } catch (Exception e) {
                    e.printStackTrace();


                }
            }
        }).start();

    }

    private void loadQrCode() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onError only defers to the base callback, so on failure no code is drawn and polling
        // never starts.
        ApiClient.requestWechatQr(new ApiCallback<WechatLoginQrInfoBean>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onSuccess(WechatLoginQrInfoBean wechatQrInfo) {
                super.onSuccess(wechatQrInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code is drawn 500 px square, and expiry is counted from this moment
                        // rather than from when the server issued it. The ticket is stored before
                        // startPolling, because each poll reads it.
                        Bitmap qrCodeBit = QrCodeUtil.encodeQrCode(wechatQrInfo.getUrl(), 500);
                        qrCreatedTime = System.currentTimeMillis();
                        expireSeconds = wechatQrInfo.getExpireSeconds();
                        qrImageView.setImageBitmap(qrCodeBit);
                        ticket = wechatQrInfo.getTicket();
                        startPolling();

                    }
                });
            }
        });


    }

    /**
     * Views are found by resource name through ResourceUtils. This must run before loadQrCode,
     * which uses backButton and qrImageView.
     */
    private void initViews() {
        loadingDialog = new HintDialog(this, "XYSDKHintDialog");
        Context context = getApplicationContext();
        int layout_id = ResourceUtils.getResourceId(context, "layout", "xy_dialog_wechat_login");
        setContentView(layout_id);

        int backButtonId = ResourceUtils.getResourceId(context, "id", "btn_back");
        this.backButton = (TextView) findViewById(backButtonId);

        int qrImageId = ResourceUtils.getResourceId(context, "id", "iv_qr");
        this.qrImageView = (ImageView) findViewById(qrImageId);

    }

    private void startPolling() {
        this.pollTask = new Runnable() {
            @Override
            public void run() {
                // For example, with expireSeconds 300 the task polls at 0 s, 5 s, 10 s and so on,
                // and stops reposting itself once more than 300000 ms have passed; the screen does
                // not change when that happens.
                long expireTime = qrCreatedTime + (expireSeconds * 1000);
                if (System.currentTimeMillis() > expireTime) {
                    // 过期不再探测
                } else {
                    pollLoginStatus(ticket);
                    handler.postDelayed(this, 5000);
                }

            }
        };
        // The first poll runs as soon as the handler gets to it, without the 5-second wait.
        handler.post(pollTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the login screen.
        setFinishOnTouchOutside(false);
        // 上报统计事件
        registerUsername = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "register-username", registerUsername);
        String url = getIntent().getStringExtra("url");
        initViews();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Removing the task stops future reposts; poll threads already started still finish.
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * Left empty so the default back action does nothing here; onKeyDown handles the back key
     * instead.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press finishes the activity; repeated key events from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
