/*
 * Hosts a WebView for two flows chosen by intent extras. In the first, a page redirect whose URL
 * contains code= and state=xyaz ends the activity with that code. The second is an H5 charge page
 * used when h5Charge is set. For charges, a JsBridge exposed as h5Pay lets the page or the back
 * button ask the server whether chargeData succeeded. The answer comes back from a background
 * thread as handler message 0 or 1 and becomes the activity result. The start URL is loaded in
 * onResume, and the charge payload is injected once through javascript:getCharge after the first
 * page finishes.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class XYWebActivity extends Activity {

    private ProgressWebView webView;
    private JsBridge bridge;
    private String url;
    private String h5Charge;
    private String chargeData;
    /**
     * Stays true until the charge payload has been injected, so later page loads do not inject it
     * again.
     */
    private boolean chargePending;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webView != null) {
            webView.loadUrl(TextUtils.isEmpty(url) ? "http://www.portal.example/" : url);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            }, 500);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResId(this.getApplicationContext(), "layout", "xysdk_common_web"));
        chargePending = true;
        url = getIntent().getStringExtra("url");
        h5Charge = getIntent().getStringExtra("h5Charge");
        chargeData = getIntent().getStringExtra("charge");

        String title = getIntent().getStringExtra("title");
        final Map<String, String> headers = new HashMap<String, String>();
        // Sent only on navigations in the h5Charge flow, through shouldOverrideUrlLoading. The
        // first load in onResume carries no headers.
        headers.put("Referer", "http://www.portal.example");
        webView = (ProgressWebView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_common_webview"));
        LinearLayout backBtn = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_back_btn"));
        TextView mTitle = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyTitleTextView"));
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayResult();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko)" +
                " Chrome/87.0.4280.88 Safari/537.36");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSettings.setDisplayZoomControls(true);
        // The bridge exists only in the charge flow. requestPayResult treats a null bridge as the
        // non-charge flow.
        if (!TextUtils.isEmpty(h5Charge)) {
            webSettings.setAppCacheEnabled(true);
            bridge = new JsBridge(this, handler);
            webView.addJavascriptInterface(bridge, "h5Pay");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // h5Charge is inserted as raw JavaScript, so it must be a valid JS expression such
                // as a JSON object literal.
                if (XYWebActivity.this.h5Charge != null && XYWebActivity.this.chargePending) {
                    webView.loadUrl("javascript:getCharge(" + XYWebActivity.this.h5Charge + ")");
                    XYWebActivity.this.chargePending = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a URL ending ?code=ab12&state=xyaz gives code ab12. Without h5Charge
                // the activity finishes with result 2 and extra code=ab12.
                if (url.contains("code=") && url.contains("state=xyaz")) {
                    String code = extractCode(url);
                    finishWithResult(code);
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "打开微信失败，请安装或更新最新版微信", Toast.LENGTH_SHORT).show();
                    }
                } else if (XYWebActivity.this.h5Charge != null) {
                    view.loadUrl(url, headers);
                } else {
                    view.loadUrl(url);
                }
                // Always returns true: every URL is either loaded explicitly here or handed off,
                // never left to the WebView's default handling.
                return true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestPayResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the WebView has no URL yet, so coming back from another app keeps the
        // current page.
        if (webView != null && webView.getUrl() == null) {
            webView.loadUrl(TextUtils.isEmpty(url) ? "http://www.portal.example/" : url);
        }
    }

    private String extractCode(String url) {
        String code;
        // Takes the text after the first code= up to the next &, or to the end. Example:
        // ...?code=9&state=xyaz gives 9, ...?code=9 gives 9, and a URL without code= gives -1.
        int codeIdx = url.indexOf("code=");

        if (codeIdx > -1) {
            int separatorIdx = url.indexOf("&", codeIdx);
            if (separatorIdx > -1) {
                code = url.substring(codeIdx + 5, separatorIdx);
            } else {
                code = url.substring(codeIdx + 5);
            }
        } else {
            code = "-1";
        }
        return code;
    }

    /**
     * Without a bridge (the non-charge flow) this finishes at once with -1. With a bridge it
     * starts a server check, and the handler finishes the activity later.
     */
    private void requestPayResult() {
        if (bridge == null) {
            finishWithResult("-1");
        } else {
            bridge.getPayResult();
        }
    }

    /**
     * Non-charge flow: extra code with result 2. Charge flow: extra pay_result with RESULT_OK
     * (-1).
     */
    private void finishWithResult(String code) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(h5Charge)) {
            intent.putExtra("code", code);
            setResult(2, intent);
        } else {
            intent.putExtra("pay_result", code);
            setResult(-1, intent);
        }
        finish();
    }

    public class JsBridge {
        public Handler resultHandler;

        public JsBridge(Activity activity, Handler handler) {
            this.resultHandler = handler;
        }

        @JavascriptInterface
        public void getPayResult() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 0 means success and 1 means anything else, matching the handler's cases.
                    resultHandler.sendEmptyMessage(ApiClient.isChargeSuccess(XYWebActivity.this.chargeData) ? 0 : 1);
                }
            }).start();
        }
    }

    /**
     * Created on the main thread, so finishWithResult runs there whichever thread sent the
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finishWithResult("success");
                    break;
                case 1:
                    finishWithResult("fail");
                    break;
                default:
                    break;
            }
        }
    };
}
