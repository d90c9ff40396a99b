/*
 * Polls a payment-result endpoint about once a second while the service runs, and broadcasts a
 * success action inside this app whenever the server reports success. onStart creates and starts a
 * PollThread. onDestroy clears its running flag, so the loop ends after its current pass.
 * queryPayResult builds a signed request from SdkConfig values and turns any empty reply, any rc
 * other than 1, or any exception into 0.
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

public class AliPayResultService extends Service {

    private PollThread pollThread = null;

    public int queryPayResult() {
        try {
            List<NameValue> nvs = new ArrayList<>();
            nvs.add(new NameValuePair("appid",
                    SdkConfig.gameParams.getAppid()));
            nvs.add(new NameValuePair("channel", SdkConfig.payExtra));
            nvs.add(new NameValuePair("chargeid", SdkConfig.messageBaseUrl));
            nvs.add(new NameValuePair("hostchannel",
                    SdkConfig.payOrderNo));
            // The signature covers the four pairs already in the list and is added last, so it
            // does not sign itself.
            nvs.add(new NameValuePair("sign", AppUtils.signPairs(nvs,
                    SdkConfig.gameParams.getAppsecret())));

            String ret = HttpClient.request(new URI(SdkConfig.payResultUrl), nvs);
            if (ret == null || ret.equals(""))
                return 0;
            JSONObject jsonObject = new JSONObject(ret);
            int resultcode = jsonObject.getInt("rc");
            if (resultcode == 1) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the loop only after the current sleep and request finish.
        pollThread.running = false;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        pollThread = new PollThread();
        pollThread.running = true;
        pollThread.start();
        super.onStart(intent, startId);
    }


    class PollThread extends Thread {
        public boolean running = true;

        @Override
        public void run() {

            // Success does not stop the loop; it keeps polling and broadcasting on each success
            // until the service is destroyed.
            while (running) {
                try {
                    Thread.sleep(1000);
                    int ret = queryPayResult();
                    if (ret == 1) {
                        Intent intent = new Intent();
                        intent.setAction("XYSDK_Alipay_QR_SUCCESS");
                        // Restricting the broadcast to this package keeps it from reaching
                        // receivers in other apps.
                        intent.setPackage(getPackageName());
                        getApplication().sendBroadcast(intent);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is swallowed, so only clearing running ends the thread.
                    continue;
                }
            }
        }
    }
}
