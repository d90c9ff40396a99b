/*
 * Shows a QR code that points to a market page for the current game's app id, plus the app icon,
 * inside a dialog-style activity. Each onResume posts message 4 to start a loading spinner and
 * starts a background thread running fetchAppInfoTask, which requests app info over HTTP. That
 * thread posts message 0 with the JSON text, or message 1 on failure, to the main-thread handler.
 * The handler hides the spinner with message 5 and then draws the QR code and icon, or an error
 * image. The back key and the close area both report a click and finish.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRDownActivity extends Activity {

    /**
     * Written only by the handler while parsing the "apk" array; it starts empty, so an empty
     * array leaves it blank.
     */
    private String appId = "";
    private String iconUrl = "";

    private LinearLayout closeArea;
    private ImageView qrCodeImage;
    private ImageView qrIconImage;
    private LinearLayout qrIconLayout;

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private Animation loadingAnimation;

    private ImageLoader imageLoader;

    /**
     * Taken from the "parent" extra; it may be null, and string concatenation then yields text
     * such as "null-download".
     */
    private String parentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stops taps outside the window from closing it, so every exit goes through reportAndClose
        // and is reported.
        this.setFinishOnTouchOutside(false);
        this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_qr_down"));
        parentSource = getIntent().getStringExtra("parent");

        ReportHelper.reportDetail(this, "download", parentSource);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Hides the spinner if it was ever started, so the animation is not left running on the
        // image view.
        if (loadingAnimation != null && loadingAnimation.hasStarted()) {
            handler.sendEmptyMessage(5);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press of a held key. Returning true
        // consumes the event, so the default back handling cannot close the screen without the
        // report.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            reportAndClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen fetches the data again. Message 4 does
        // nothing if the spinner is already running.
        handler.sendEmptyMessage(4);
        new Thread(fetchAppInfoTask).start();
        super.onResume();
    }

    private void reportAndClose() {
        ReportHelper.reportClick(this, parentSource + "-download", "98", "");
        finish();
    }

    /**
     * Looks up views by resource name at runtime rather than by generated ids. It must run after
     * setContentView, or findViewById returns null.
     */
    public void initViews() {

        imageLoader = ImageLoader.getInstance(this);

        closeArea = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_user_register_out"));
        qrCodeImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_qrcode"));
        qrIconImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_qr_icon"));
        qrIconLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id","xysdk_qr_icon_layout"));

        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_loading_animation"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id","xysdk_loading_image"));

        closeArea.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportAndClose();
                    }
                });
    }

    /**
     * Created on the main thread, so it runs on the main looper, and every message here may safely
     * touch views. Codes: 0 means data arrived, 1 means the fetch failed, 4 shows the spinner and
     * 5 hides it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handler.sendEmptyMessage(5);
                    try {
                        // msg.obj holds the raw response string set by fetchAppInfoTask.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("apk");
                        // Each entry overwrites iconUrl and appId, so only the last entry counts.
                        // For example, with two entries the second entry's id and icon are used.
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject obj = (JSONObject) jsonArray.opt(i);
                            iconUrl = obj.optString("iconUrl");
                            appId = obj.optString("id");
                        }
                        String downloadUrl = "http://www.appmarket.example/apps-" + appId + "-1.html";
                        Bitmap qrBm = QrCodeUtil.encodeQrCode(downloadUrl, 500);
                        // A QR bitmap can still be built from an empty appId, so an empty array is
                        // checked separately and also shows the error image.
                        if(qrBm == null || jsonArray.length() == 0){
                            qrCodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                            qrIconLayout.setVisibility(View.GONE);
                        }else{
                            qrCodeImage.setImageBitmap(qrBm);
                            imageLoader.display(qrIconImage, iconUrl);
                        }
                    } catch (JSONException e) {
                        qrCodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                        qrIconLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    handler.sendEmptyMessage(5);
                    qrCodeImage.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                    qrIconLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    // hasStarted stays true once the animation has run, which stops repeated
                    // resumes from stacking new animations.
                    if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingAnimation = AnimationUtils.loadAnimation(
                                getApplicationContext(),
                                ResourceUtils.getResId(
                                        getApplicationContext(),
                                        "anim",
                                        "xysdk_loading_animation"));
                        loadingImage.startAnimation(loadingAnimation);
                        loadingImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    loadingImage.setVisibility(View.GONE);
                    // Clearing the animation stops it. Hiding the view alone would not stop it.
                    loadingImage.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs off the main thread because HttpClient.get blocks. A null result is the only failure it
     * detects.
     */
    Runnable fetchAppInfoTask = new Runnable() {
        @Override
        public void run() {
            String jsonRet = HttpClient.get(SdkConfig.marketIndexUrl +
                    "action=GetInfoFromAppid&appid=" +
                    SdkConfig.gameParams.getAppid());
            Message msg = handler.obtainMessage();
            // The obtained msg goes unused on this path. The failure is posted as a fresh empty
            // message 1.
            if (jsonRet == null) {
                handler.sendEmptyMessage(1);
            } else {
                msg.obj = jsonRet;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    };
}
