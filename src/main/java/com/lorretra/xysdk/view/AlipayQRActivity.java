/*
 * Shows a QR code for a payment URL passed in the intent, starts the result-polling service and
 * waits for its success broadcast. On success the handler opens PaySuccessActivity with extras
 * chosen from the "from" and "Category" extras, broadcasts a finish action for the calling screen,
 * and closes this activity. The back key and the exit layout both open the same confirm dialog,
 * whose OK button finishes the activity. onDestroy then stops the service and unregisters the
 * receiver.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtils;

public class AlipayQRActivity extends Activity {
    private ImageView qrImageView;
    private TextView titleText;
    private TextView qrText;
    private String qrUrl;
    private ImageView qrIcon;
    private SuccessReceiver receiver;
    private LinearLayout exitLayout;
    private AlertDialog exitDialog = null;

    private String fromPage;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the activity, so leaving always goes through the confirm
        // dialog.
        setFinishOnTouchOutside(false);
        setContentView(ResourceUtils.getResourceId(
                getApplicationContext(),
                "layout",
                "xysdk_qrpay_dialog"));
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        category = intent.getStringExtra("Category");
        qrUrl = intent.getStringExtra("Alipay_qr");
        // The receiver is registered before the service starts, so even the first success
        // broadcast is caught.
        registerSuccessReceiver();
        initViews();
        startService(new Intent(AlipayQRActivity.this, AliPayResultService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(AlipayQRActivity.this, AliPayResultService.class));
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 reacts only to the first key-down of a press, so holding
        // back does not stack several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AlipayQRActivity.this);
            exitDialog = builder.create();
            // The custom layout is set on the window after show(), replacing the content the
            // dialog set up when it was created; the buttons can only be looked up after that.
            exitDialog.show();
            exitDialog.getWindow().setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_delete_dialog"));
            exitDialog.getWindow().findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    AlipayQRActivity.this.finish();
                }
            });

            exitDialog.getWindow().findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's OK button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerSuccessReceiver() {
        receiver = new SuccessReceiver();
        IntentFilter filter = new IntentFilter("XYSDK_Alipay_QR_SUCCESS");
        // From API 33 the not-exported flag keeps broadcasts from other apps from reaching this
        // receiver; this matches the service sending with its package set.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initViews() {
        qrImageView = findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_alipay_qr_image"));
        exitLayout = findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_user_register_out"));
        qrIcon = findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_qr_icon"));
        titleText = findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_title_clause"));
        qrText = findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_qr_text"));

        titleText.setText("支付宝扫码支付");
        qrText.setText(" 支 付 宝 扫 码 付 款 ");
        qrIcon.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_alipay"));
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AlipayQRActivity.this);
                exitDialog = builder.create();
                exitDialog.show();
                exitDialog.getWindow().setGravity(Gravity.CENTER);
                exitDialog.getWindow().setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_delete_dialog"));
                exitDialog.getWindow().findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        AlipayQRActivity.this.finish();
                    }
                });

                exitDialog.getWindow().findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
            }
        });
        // The QR image is built once, here, from the URL extra read in onCreate.
        qrImageView.setImageBitmap(createQrBitmap(qrUrl));
    }

    private Bitmap createQrBitmap(String url) {
        // Encodes the qrUrl field at a size of 400.
        Bitmap bitmap = QrCodeUtil.encodeQrCode(qrUrl, 400);
        return bitmap;
    }

    private class SuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("XYSDK_Alipay_QR_SUCCESS")) {
                // The receiver only posts message 1; the handler does the navigation.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created with no looper argument during construction, so handleMessage runs on the thread
     * that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(AlipayQRActivity.this, PaySuccessActivity.class);
                // For "RechargeActivity", Category is copied only when it is "recharge" or
                // "monthrecharge"; any other value sends no Category extra. For "PayActivity",
                // Category is always "ordinary_pay". Any other "from" value starts
                // PaySuccessActivity with no extras and sends no finish broadcast.
                if (fromPage.equals("RechargeActivity")) {
                    intent.putExtra("SuccessMode", "RechargeActivity");
                    intent.putExtra("paytype", "QRPAY");
                    if (category.equals("recharge")) {
                        intent.putExtra("Category", "recharge");
                    } else if (category.equals("monthrecharge")) {
                        intent.putExtra("Category", "monthrecharge");
                    }
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("XYSDK_RechargeActivity_Finish");
                    sendBroadcast(finishIntent);
                } else if (fromPage.equals("PayActivity")) {
                    intent.putExtra("SuccessMode", "PayActivity");
                    intent.putExtra("paytype", "QRPAY");
                    intent.putExtra("Category", "ordinary_pay");
                    Intent payFinishIntent = new Intent();
                    payFinishIntent.setAction("XYSDK_PayActivity_Finish");
                    sendBroadcast(payFinishIntent);
                }
                // Finishing here triggers onDestroy, which stops the polling service and
                // unregisters the receiver.
                startActivity(intent);
                finish();
            }
        }
    };
}
