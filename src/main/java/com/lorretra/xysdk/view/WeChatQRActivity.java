/*
 * Shows a QR code built from the wx_pub_qr extra and waits for the polling service to report
 * payment success. onCreate reads the extras, registers PaySuccessReceiver for
 * XYSDK_WeChat_QR_SUCCESS, fills the views and starts WeChatPayResultService. onDestroy stops that
 * service and unregisters the receiver. A success broadcast becomes handler message 1. The handler
 * opens PaySuccessActivity with extras that depend on the caller, broadcasts a finish action for
 * that caller and closes this activity. Back and taps on the outer layout both open a confirmation
 * dialog before closing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

/**
 * 展示二维码，用户扫码支付功能界面
 */
public class WeChatQRActivity extends Activity {
	/**
	 * Reassigned each time a confirmation dialog opens. The button listeners dismiss whichever
	 * dialog is current.
	 */
	private AlertDialog dialog = null;
    private PaySuccessReceiver receiver;
    private ImageView qrImage;
    private TextView titleView;//标题
    private TextView qrTextView;//扫码文案展示
    private ImageView iconView;//标题栏的图标
    private LinearLayout outLayout;
    /**
     * Chooses which extras and finish broadcast the success path sends. A value other than
     * RechargeActivity or PayActivity sends neither and opens PaySuccessActivity with no extras.
     */
    private String from;
    private String category;
    private String wxPubQr;
    /**
     * Created on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the only one handled, and PaySuccessReceiver sends it.
                case 1:
                    Intent intent = new Intent(WeChatQRActivity.this, PaySuccessActivity.class);
                    if(from.equals("RechargeActivity")){
                        intent.putExtra("SuccessMode", "RechargeActivity");
                        intent.putExtra("paytype", "QRPAY");
                        // Only the recharge and monthrecharge categories are forwarded. Any other
                        // category leaves the Category extra unset.
                        if (category.equals("recharge")) {
                            intent.putExtra("Category", "recharge");
                        } else if (category.equals("monthrecharge")) {
                            intent.putExtra("Category", "monthrecharge");
                        }
                        Intent intentfinish = new Intent();
                        intentfinish.setAction("XYSDK_RechargeActivity_Finish");
                        sendBroadcast(intentfinish);
                    }else if(from.equals("PayActivity")){
                        intent.putExtra("SuccessMode", "PayActivity");
                        intent.putExtra("paytype", "QRPAY");
                        intent.putExtra("Category", "ordinary_pay");
                        Intent intentfinish = new Intent();
                        intentfinish.setAction("XYSDK_PayActivity_Finish");
                        sendBroadcast(intentfinish);
                    }
                    startActivity(intent);
                    // Finishing leads to onDestroy, which stops the polling service.
                    WeChatQRActivity.this.finish();
                    break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Touches outside the window do not finish the activity; leaving goes through the
        // confirmation dialog.
        setFinishOnTouchOutside(false);
        setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_qrpay_dialog"));
		
		Intent startIntent = getIntent();  
		from = startIntent.getStringExtra("from");
		category = startIntent.getStringExtra("Category");
        wxPubQr = startIntent.getStringExtra("wx_pub_qr");
        
        // The receiver is registered before the service is started, so it is already listening
        // when the first success broadcast can arrive.
        registerPaySuccess();

		initViews();
		
		startService(new Intent(WeChatQRActivity.this,WeChatPayResultService.class));
	}
	
	@Override
	protected void onDestroy() {
	    // Stopping the service ends its poll loop. Unregistering pairs with the registration made
	    // in onCreate.
	    stopService(new Intent(WeChatQRActivity.this, WeChatPayResultService.class));
	    unregisterReceiver(receiver);
	    super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first Back event is handled, not key repeats. Returning true consumes it, so
		// the activity closes only through the dialog's OK button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			dialog = new AlertDialog.Builder(WeChatQRActivity.this).create();
	        dialog.show();
	        // The custom layout is applied after show(), once the dialog window has been created.
	        dialog.getWindow().setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_delete_dialog")); 
		        	
			dialog.getWindow().findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {
	        	
	 	        @Override  
	 	        public void onClick(View v) {
	 	        	dialog.dismiss();
	 	        	WeChatQRActivity.this.finish();	
	 	        }  
	 	    }); 
			dialog.getWindow().findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {
	        	
	 	        @Override  
	 	        public void onClick(View v) {	        	
	 	        	dialog.dismiss();	 
	 	        }  
	 	    }); 		
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	private void registerPaySuccess() {
        receiver = new PaySuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("XYSDK_WeChat_QR_SUCCESS");
        registerReceiver(receiver, filter);
    }	
	
    private void initViews() {
    	qrImage = (ImageView)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
    	outLayout = (LinearLayout)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_user_register_out"));
    	iconView = (ImageView)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_qr_icon"));
    	titleView = (TextView)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_title_clause"));
    	qrTextView = (TextView)findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_qr_text"));
    	
    	titleView.setText("微信扫码支付");
    	qrTextView.setText(" 微 信 扫 码 付 款");
        iconView.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_wechatpay"));
        
        outLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		        // Same confirmation dialog as for Back, but centred on screen.
		        dialog = new AlertDialog.Builder(WeChatQRActivity.this).create();
		        dialog.show();
		        dialog.getWindow().setGravity(Gravity.CENTER);
		        dialog.getWindow().setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_delete_dialog")); 
		        
		        dialog.getWindow().findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {
		        	
		 	        @Override  
		 	        public void onClick(View v) {
		 	        	dialog.dismiss();
		 	        	WeChatQRActivity.this.finish();	
		 	        }  
		 	    }); 
		        dialog.getWindow().findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {
		        	
		 	        @Override  
		 	        public void onClick(View v) {	        	
		 	        	dialog.dismiss();	 
		 	        }  
		 	    });
			}
		});

        qrImage.setImageBitmap(createQrBitmap(wxPubQr));
	}

	private Bitmap createQrBitmap(String wx_pub_qr){
		// The payload is encoded into a 400-pixel QR bitmap through QrCodeUtil.
		int qrSize = 400;
		return QrCodeUtil.encodeQrCode(wxPubQr, qrSize);
	}
	
	private class PaySuccessReceiver extends BroadcastReceiver{ 
    @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one.
            if (intent.getAction().equals("XYSDK_WeChat_QR_SUCCESS")) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
