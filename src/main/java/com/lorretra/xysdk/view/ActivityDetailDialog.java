/*
 * Shows the web page named by the intent's url in a full-screen activity, inside a WebView box
 * scaled to 16:9 for the current orientation. Back first walks the page history. In "login_ad"
 * mode an 8-second timer closes the page. When the activity is destroyed for real, that mode
 * continues the login flow: it opens ID verification or reports result 200. Opening and close
 * clicks are reported through ReportHelper.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.BaseCountDownTimer;
import com.lorretra.xysdk.view.common.ViewHelper;

public class ActivityDetailDialog extends Activity {

    private static final String TAG = ActivityDetailDialog.class.getName();
    private LinearLayout closeButton;
    private WebView webView;
    private String parentName;
    private DisplayMetrics metrics;
    private String mode;
    private BaseCountDownTimer adTimer;
    private int orientation;
    /**
     * Fraction of the limiting screen dimension that the content box fills.
     */
    private double contentScale = 0.9;
    /**
     * Replaced in onCreate by the intent's "url" extra, which becomes null if that extra is
     * absent.
     */
    private String url = "http://www.sdkhost.example";

    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read once here; it decides which layout setupLayout inflates.
        orientation = getResources().getConfiguration().orientation;
        metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mode = intent.getStringExtra("Mode");
        parentName = intent.getStringExtra("parent");
        ReportHelper.reportDetail(this, "activity", parentName);
        setupLayout();
        setupWebView(savedInstanceState);

        // The "Mode" extra must be present, because it is dereferenced here and again in
        // onDestroy.
        if (mode.equals("login_ad")) {
            // Runs 8000 ms with 1000 ms ticks; only onFinish acts, closing the page.
            adTimer = new AdTimer(8000, 1000);
            adTimer.start();
        }
        // Clears the "activityPoint" flag each time this page is created.
        PreferenceHelper.setXYBoolean(this, "activityPoint", false);
    }

    @Override protected void onDestroy() {
        // This runs however the ad closes (timer, close button or back), not when a rotation
        // recreates it. It then either starts ID verification or reports result 200.
        if (mode.equals("login_ad") && !isChangingConfigurations()) {
            // When the timer itself closed the page it has already finished, so cancel only if it
            // is still running.
            if (adTimer.isRunning()) {
                adTimer.cancel();
            }
            if (SdkConfig.needsIdVerification()) {
                Intent intent = new Intent(SdkConfig.appContext, IDActivity.class);
                intent.putExtra("parent", "activity-ID");
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                SdkConfig.onLoginResult(200);
            }
        }
        // The view is stopped, emptied and destroyed, then nulled; the page-finished callback
        // checks for null because of this.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    //保存webview的参数
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history into the same bundle, which setupWebView restores instead of
        // reloading the url.
        webView.saveState(outState);
    }

    private void setupLayout() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout",
                "xysdk_activity_dialog_portrait"));
            LinearLayout mainView = (LinearLayout) findViewById(
                ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_activity_dialog"));
            // On 1080x1920 the ratio is 0.5625, so height bounds the box: 1920*0.9 = 1728 high and
            // 972 wide. On 1080x2340 the ratio is about 0.46, so width bounds it: 972 wide and
            // 972/0.5625 = 1728 high.
            if ((1.0 * metrics.widthPixels) / metrics.heightPixels >= 0.5625) {
                ViewHelper.setSize(mainView,
                    (int) (metrics.heightPixels * contentScale * 0.5625),
                    (int) (metrics.heightPixels * contentScale));
            } else if ((1.0 * metrics.widthPixels) / metrics.heightPixels < 0.5625) {
                ViewHelper.setSize(mainView, (int) (metrics.widthPixels * contentScale),
                    (int) (metrics.widthPixels * contentScale * (1 / 0.5625)));
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(ResourceUtils.getResId(getApplicationContext(), "layout",
                "xysdk_activity_dialog_landscape"));
            LinearLayout mainView = (LinearLayout) findViewById(
                ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_activity_dialog"));
            // On 2340x1080 the ratio is about 2.17, at least 1/0.5625 (about 1.78), so height
            // bounds the box: 972 high and 1728 wide. On 1920x1200 the ratio is 1.6, so width
            // bounds it: 1728 wide and 972 high.
            if ((1.0 * metrics.widthPixels) / metrics.heightPixels >= 1 / 0.5625) {
                ViewHelper.setSize(mainView,
                    (int) (metrics.heightPixels * contentScale * (1 / 0.5625)),
                    (int) (metrics.heightPixels * contentScale));
            } else if ((1.0 * metrics.widthPixels) / metrics.heightPixels < (1 / 0.5625)) {
                ViewHelper.setSize(mainView, (int) (metrics.widthPixels * contentScale),
                    (int) (metrics.widthPixels * contentScale * 0.5625));
            }
        }
    }

    private void setupWebView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(
            ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_webview"));
        closeButton = (LinearLayout) findViewById(
            ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_close_btn"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // After the close click is reported, finish triggers onDestroy, which continues
                // the login flow in "login_ad" mode.
                ReportHelper.reportClick(ActivityDetailDialog.this, "activity", "98", "");
                finish();
            }
        });

        // Color 0 is fully transparent, so the layout behind shows through until content draws.
        webView.setBackgroundColor(0);

        Animation ani = AnimationUtils.loadAnimation(this,
            ResourceUtils.getResId(getApplicationContext(), "anim", "xysdk_fade_in"));
        webView.setAnimation(ani);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(true);
        // Cached copies are used whenever present, even stale ones, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // After recreation, such as a rotation, the saved history is restored rather than loading
        // the url again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            Log.i(TAG, "restore state");
        } else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The view and close button become visible only once a page finishes loading; the
                // null check covers callbacks arriving after onDestroy.
                if (webView != null && closeButton != null) {
                    webView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Every link is loaded in this same WebView, and returning true tells the WebView the
            // load was handled here.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Only onFinish matters: it closes the activity when the countdown ends, and onTick does
     * nothing.
     */
    class AdTimer extends BaseCountDownTimer {

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onFinish() {
            ActivityDetailDialog.this.finish();
        }

        @Override public void onTick(long l) {

        }
    }
}
