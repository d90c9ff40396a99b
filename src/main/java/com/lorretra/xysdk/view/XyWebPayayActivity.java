/*
 * Hosts a payment page in a WebView and reports "success" or "fail" back to the caller. onCreate
 * reads the URL, order number, title, pay type and flags from the launching Intent, then
 * configures and loads the page. In H5 mode, links with WeChat or Alipay schemes are handed to the
 * installed app and a flag is set. When the activity resumes after such a hand-off, a worker
 * thread asks the server for the order's payment status and posts the outcome to a main-thread
 * Handler, which finishes the activity with that result. File-chooser requests from the page are
 * stored and answered in onActivityResult.
 */
package com.lorretra.xysdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

/**
 * <p>
 * XyWebPayayActivity 是一个显示支付页面的 Activity，支持加载支付页面、处理文件选择回调、执行文件下载和处理 JavaScript 回调。
 * <p>
 * 该类继承自 Activity，包含以下功能：
 * <p>
 * 1. 加载并展示支付页面。
 * 2. 处理文件选择的结果回调。
 * 3. 提供下载支持，自动处理外部应用下载。
 * 4. 支持处理支付结果回调，返回支付结果并关闭页面。
 * 5. 支持 JavaScript 回调交互，关闭支付会话。
 */
public class XyWebPayayActivity extends Activity {

    private ProgressWebView wb;  // 用于展示网页的 WebView
    private ValueCallback<Uri> mUploadMessage;  // 文件上传回调
    private String url, orderNo, title, payType;  // 页面 URL、订单号、标题、支付类型
    /**
     * When this is 0, the on-screen back button steps back through web history first; any other
     * value closes the page directly.
     */
    private int directFlag;  // 支付标志
    private ValueCallback<Uri[]> mUploadMessageArray;  // 多文件上传回调
    private String acceptFileType;  // 接受的文件类型
    TextView titleTextView;  // 显示标题的 TextView
    /**
     * Set from the "h5Charge" extra, it chooses how loadPage loads the URL and whether
     * payment-scheme links are intercepted at all.
     */
    private boolean h5Charge;  // 是否为 HTML5 支付

    /**
     * 支付结果回调 Handler，用于处理支付结果回调，返回结果并关闭页面。
     */
    private Handler xhandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity,
        // which is the main thread. finishWithResult therefore runs there even though onResume
        // posts from a worker thread. Message 0 means paid, and 1 means anything else.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 支付成功
                    finishWithResult("success");
                    break;
                case 1:
                    // 支付失败
                    finishWithResult("fail");
                    break;
            }
        }
    };

    /**
     * 完成支付后的结果返回，传递支付结果并结束当前 Activity。
     *
     * @param result 支付结果（"success" 或 "fail"）
     */
    private void finishWithResult(String result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pay_result", result);
        // Both outcomes return RESULT_OK, so callers must read the "pay_result" extra to tell
        // success from failure.
        setResult(Activity.RESULT_OK, resultIntent);  // 返回结果
        finish();  // 结束当前 Activity
    }

    /**
     * Set after any successful external launch, Alipay included. It is cleared on the next
     * onResume, so the status query runs once per hand-off.
     */
    private boolean isWeiChatGo = false;  // 是否已跳转到外部支付应用

    /**
     * 加载并显示支付页面。
     * <p>
     * 根据是否进行 HTML5 支付应用不同的加载方式。
     *
     * @param url 支付页面的 URL
     */
    private void loadPage(String url) {
        wb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Only http and https download links are passed to another app. If no app can
                // handle them, the exception is swallowed and nothing happens.
                if (s != null && (s.startsWith("http://") || s.startsWith("https://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        startActivity(intent);  // 启动外部应用下载
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });

        // 设置 WebViewClient 处理页面加载和支付
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Outside H5 mode, every navigation stays in the WebView. Returning true for a
                // payment link stops the WebView from loading a scheme it cannot show, whether or
                // not the app opened.
                if (!h5Charge) {
                    return false;
                }

                String url = String.valueOf(request.getUrl());
                // The "alipay" prefix also matches "alipays:", so any URL starting with alipay is
                // treated as an Alipay link.
                if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // 如果是支付链接，跳转到外部应用支付
                    if (openExternalApp(request.getUrl())) {
                        isWeiChatGo = true;
                    }
                    return true;
                }

                return false;  // 不处理其他链接
            }
        });

        // 设置 WebChromeClient 处理文件上传
        wb.setWebChromeClient(new WebChromeClient() {
            // 触发文件选择时调用，用于上传文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this code will answer filePathCallback.
                Intent acceptIntent = fileChooserParams.createIntent();  // 创建文件选择 Intent
                acceptFileType = acceptIntent.getType();  // 获取选择的文件类型
                mUploadMessageArray = filePathCallback;  // 设置文件回调
                openFileChooserForAndroid();
                return true;
            }
        });

        // 加载支付页面
        if (h5Charge) {
            // For Alipay, the url extra is loaded as HTML content with a null base URL rather than
            // fetched as an address. Other H5 payments are fetched with a fixed Referer header.
            if ("ali_pay".equals(payType)) {
                wb.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);  // 支付宝支付
            } else {
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", "https://account.example/");
                wb.loadUrl(url, extraHeaders);  // 其他 H5 支付
            }
        } else {
            wb.loadUrl(url);  // 加载其他支付页面
        }

        // Page scripts reach onCloseEvent through the object named moorJsCallBack, which relies on
        // the JavaScript setting enabled in initSetting.
        wb.addJavascriptInterface(this, "moorJsCallBack");  // 添加 JavaScript 接口
    }

    /**
     * 配置 WebView 设置，开启 JavaScript、支持缩放、图片加载等。
     */
    private void initSetting() {
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 启用 JavaScript
        webSettings.setUseWideViewPort(true);  // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);  // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 优先使用缓存
        webSettings.setAllowFileAccess(false);  // 禁用文件访问
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);  // 自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);  // 启用 DOM 存储
    }

    /**
     * 打开外部应用（如微信、支付宝）进行支付。
     *
     * @param uri 支付链接
     * @return 是否成功打开外部应用
     */
    private boolean openExternalApp(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // The error text depends on the scheme. A URL with any other scheme fails silently and
            // returns false.
            if (uri.toString().startsWith("weixin://")) {
                Toast.makeText(getApplicationContext(), "打开微信失败，请先安装微信或使用其他支付方式", Toast.LENGTH_SHORT).show();
            } else if (uri.toString().startsWith("alipays:") || uri.toString().startsWith("alipay")) {
                Toast.makeText(getApplicationContext(), "打开支付宝失败，请先安装或使用其他支付方式", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * 以下为文件上传相关回调，处理文件选择和上传。
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for the chooser request code are handled. A non-OK result or a null Intent
        // passes null, which the WebView treats as no file chosen.
        if (requestCode == Result_Code_OPENFILECHOOSER) {
            if (mUploadMessage == null && mUploadMessageArray == null) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority. Each callback is cleared after use, so a later
            // result cannot reach a request that was already answered.
            if (mUploadMessageArray != null) {
                takePictureResultAboveApi21(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void takePictureResultAboveApi21(int requestCode, int resultCode, Intent intent2) {
        if (requestCode == Result_Code_OPENFILECHOOSER && mUploadMessageArray != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent2 != null) {
                    String dataString = intent2.getDataString();
                    ClipData clipData = intent2.getClipData();
                    // Several picked files arrive as ClipData, but a non-null data string then
                    // takes precedence and leaves a single-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                }
            }
            mUploadMessageArray.onReceiveValue(results);
            mUploadMessageArray = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static final int Result_Code_OPENFILECHOOSER = 10000;

    /**
     * 空实现，不会打开文件选择器。
     */
    private void openFileChooserForAndroid() {
    }

    /**
     * The annotation makes the method callable from page scripts. It only shows a toast and leaves
     * the activity open.
     */
    @JavascriptInterface
    public void onCloseEvent() {
        Toast.makeText(this, "JS回调会话已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_common_web"));

        // 获取传递过来的参数
        Intent intent = getIntent();
        h5Charge = intent.getBooleanExtra("h5Charge", false);
        url = intent.getStringExtra("url");
        orderNo = intent.getStringExtra("orderno");
        title = intent.getStringExtra("title");
        payType = intent.getStringExtra("payType");
        directFlag = intent.getIntExtra("direct", 0);

        // 初始化 UI 组件
        wb = findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_common_webview"));
        LinearLayout backButton = findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
        titleTextView = findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xyTitleTextView"));

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        // 设置返回按钮点击事件
        backButton.setOnClickListener(v -> {
            // The button walks back through web history only when directFlag is 0 and history
            // exists; otherwise it acts like the system back key.
            if (directFlag == 0&&wb.canGoBack()) {
                wb.goBack();
            } else {
                onBackPressed();
            }
        });



        // Without a url extra, the WebView is neither configured nor loaded.
        if (url == null) return;

        // 配置 WebView 设置
        initSetting();

        // 加载页面
        loadPage(url);
    }

    // 处理 WebView 的返回按钮，避免点击退出应用程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks web history regardless of directFlag, unlike the on-screen
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
            wb.goBack();  // 如果可以返回，执行后退操作
            return true;
        }
        return super.onKeyDown(keyCode, event);  // 否则交给父类处理
    }


    /**
     * 在页面恢复时检查支付状态，并更新支付结果。
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isWeiChatGo) {
            isWeiChatGo = false;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String appId;
                    // A non-empty custom app id from the current payment info wins; otherwise the
                    // app's own id is used.
                    if(ActivityHolder.paymentInfo!=null && !TextUtils.isEmpty(ActivityHolder.paymentInfo.getCustomAppId())){
                        appId=ActivityHolder.paymentInfo.getCustomAppId();
                    } else {
                        appId = ActivityHolder.appInfo.getAppid();
                    }
                    XyPayResultBean result = ApiClient.queryPayResult(orderNo,appId);
                    // Only a response with paid equal to 1 counts as success. Anything else posts
                    // 1, which finishes the activity with "fail".
                    int p = 1;
                    if (result != null && result.getData().getPaid() == 1) {
                        p = 0;
                    }
                    xhandler.sendEmptyMessage(p);
                }
            }).start();
        }

    }
}
