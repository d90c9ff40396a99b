/*
 * Polls a payment-result endpoint once a second on a background thread for as long as the service
 * runs. It broadcasts XYSDK_WeChat_QR_SUCCESS each time the server answers rc 1. queryPayResult
 * builds a parameter list from SdkConfig, appends a signature computed over those pairs with the
 * app secret, sends it through HttpClient and maps the reply to 1 or 0. onStart creates and starts
 * the thread. onDestroy clears its running flag, so the loop ends after its current sleep and
 * query.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微信扫码界面支付service
 */
public class WeChatPayResultService extends Service {
	private PayPollThread payPollThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started rather than bound, so it offers no binder.
		return null;
	}
	/*
	 * 查询支付结果
	 */
	public int queryPayResult() {
		try {
			List<NameValue> params = new ArrayList<>();
			params.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
			params.add(new NameValuePair("channel", SdkConfig.payExtra));
			params.add(new NameValuePair("chargeid", SdkConfig.messageBaseUrl));
			params.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
			// The signature is computed before it is added, so it covers only the four pairs
			// above.
			String sign = AppUtils.signPairs(params, SdkConfig.gameParams.getAppsecret());
			params.add(new NameValuePair("sign", sign));
			URI url = new URI(SdkConfig.payResultUrl);
			String json = HttpClient.request(url, params);
			// A null or empty reply, any rc other than 1, and any exception (bad URI, network,
			// JSON) all count as not paid (0).
			if (json != null && !json.equals("")) {
				JSONObject object = new JSONObject(json);
				int rc = object.getInt("rc");
				if (rc == 1) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
				return 0;
		}
	}	
	@Override
	public void onDestroy() {
		this.payPollThread.running = false;
		super.onDestroy(); 
	}

	@Override
	public void onStart(Intent intent, int startId) {
		payPollThread = new PayPollThread();
		payPollThread.running = true;
		payPollThread.start();
		super.onStart(intent, startId);
	}
	
	class PayPollThread extends Thread {
		public boolean running = true;

		@Override
		public void run() {
			while (running) {
				try {
					// The thread sleeps first, so the first query happens about one second after
					// start.
					Thread.sleep(1000);
					
					// Success does not stop the loop, so the broadcast repeats every second until
					// the service is stopped.
					if (WeChatPayResultService.this.queryPayResult() == 1) {
						Intent it = new Intent();
						it.setAction("XYSDK_WeChat_QR_SUCCESS");
						getApplication().sendBroadcast(it);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
