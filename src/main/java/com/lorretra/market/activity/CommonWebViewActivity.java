/*
 * Hosts a WebView that loads the address passed in the intent and exposes a bridge object to page
 * scripts, through which the page closes the screen, reads login data, starts, cancels and queries
 * game downloads, launches apps and mini games, and opens a payment dialog. In draw mode a
 * download request becomes a task: if the package is already installed the task is submitted at
 * once; otherwise the download starts and the task id and package wait in fields until a download
 * event with status 6 for that package arrives. Download, draw-success and login events come in
 * through EventBus on the main thread and are pushed back to the page by reloading it or by
 * evaluating script callbacks. Bridge methods are called on a WebView background thread, so the
 * ones that touch views or show dialogs post to the main looper. Stored credentials are only
 * handed to the page while the shown page's host matches the host of the starting address.
 */
package com.lorretra.market.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.event.DrawSuccessEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.fragment.PayFragmentDialog;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AccountStore;

import com.lorretra.market.download.DownloadManager;

import java.net.URLDecoder;

import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.DimenUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.EventParams;
import com.lorretra.market.utils.EventRouter;
import com.lorretra.market.utils.MiniGameLauncher;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.callback.ApiCallback;

/**
 * 通用 WebView 容器 Activity
 * 支持普通页面 / 抽奖任务（draw）页面 两种模式
 * JavaScript 调用桥：window.function
 */
public class CommonWebViewActivity extends BaseActivity {

    /**
     * Looked up in onCreate; most callbacks still null-check it before use.
     */
    WebView webView;
    /**
     * Starting address from the intent, possibly null. isTrustedPage compares hosts against it,
     * and the monthlyCard checks look for that substring in it rather than in the page currently
     * shown.
     */
    String url = "";
    /** 登录后需要自动跳到充值页，用一个轻量 flag 记录 */
    boolean loginPending = false;
    /**
     * Hidden when the page calls hideExitBtn; a click finishes the activity.
     */
    ImageView exitButton = null;
    /**
     * Read from the "draw" extra; decides in downloadApp whether the payload is handled as a draw
     * task.
     */
    private boolean drawMode = false;

    /** 抽奖任务下载参数 */
    private String pkgName;
    /**
     * When non-empty it overrides the payload's downloadurl in handleDrawTask.
     */
    private String downloadUrl;
    /** 待提交的抽奖任务 ID，对应包下载完成后提交 */
    private String pendingTaskId = "";

    /** 待提交抽奖任务对应的包名 */
    private String pendingPkgName = "";

    /** 当前页面地址 */
    private volatile String currentPageUrl;

    // -------- 启动入口 --------

    public static void start(Context context, String url, String pkg,
            String gameid, String gamefrom, String downloadurl,
            String gamename, String iconurl) {
        // Always opens in draw mode; null extras are stored as empty strings, except url, which is
        // stored as given.
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("draw", true);
        intent.putExtra("pkg", pkg == null ? "" : pkg);
        intent.putExtra("gameid", gameid == null ? "" : gameid);
        intent.putExtra("gamefrom", gamefrom == null ? "" : gamefrom);
        intent.putExtra("downloadurl", downloadurl == null ? "" : downloadurl);
        intent.putExtra("gamename", gamename == null ? "" : gamename);
        intent.putExtra("iconurl", iconurl == null ? "" : iconurl);
        // A non-Activity context has no task to start the activity in, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the webview and btn_exit views looked up in onCreate.
        return R.layout.activity_common_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().register(this);

        webView = findViewById(R.id.webview);
        exitButton = findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(v -> onExitClick(v));

        // 读参数
        url = getIntent().getStringExtra("url");
        // Stays false when the activity is launched without the draw extra, i.e. not through
        // start.
        drawMode = getIntent().getBooleanExtra("draw", false);
        pkgName = getIntent().getStringExtra("pkg");
        getIntent().getStringExtra("gameid");
        getIntent().getStringExtra("gamefrom");
        downloadUrl = getIntent().getStringExtra("downloadurl");

        // Must run after url is read, because setupWebView loads it.
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets page audio and video start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load HTTP subresources; the mode setter exists only from API
            // 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Every navigation is loaded inside this same WebView instead of being handed to another
        // app; returning true tells WebView the load was handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // API 24+ form of the override above; both paths behave the same.
                view.loadUrl(String.valueOf(request.getUrl()));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only logs; the page is left showing whatever WebView renders for the failure.
                Log.e("CommonWebView", "Error loading page: " + description
                        + " code=" + errorCode + " at " + failingUrl);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tracks each page as it starts loading, so isTrustedPage judges the page actually
                // shown rather than the starting one.
                currentPageUrl = url;
            }
        });

        // Every override only delegates to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Page scripts reach JavascriptBridge as window.function; the object is registered before
        // loadUrl so the first page already sees it.
        webView.addJavascriptInterface(new JavascriptBridge(this), "function");
        // Seeded with the starting address so isTrustedPage has a value before the first
        // onPageStarted.
        currentPageUrl = url;
        webView.loadUrl(url);
    }

    /**
     * 供页面 JavaScript 调用的方法集合。
     */
    public class JavascriptBridge {
        /**
         * The context argument is not kept; the bridge uses the enclosing activity directly.
         */
        JavascriptBridge(Context context) {
        }

        /**
         * JS 关闭页面
         */
        @JavascriptInterface
        public void closePage() {
            finish();
        }

        /**
         * JS 使用券（关闭页面）
         */
        @JavascriptInterface
        public void useTicket() {
            finish();
        }

        /**
         * JS 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            // 未登录时：monthlyCard 页面返回只含 channel 的信息，其他页面返回空字符串
            if (!XYSDK.checkLoginStatus()) {
                // Checks the starting url, so this branch depends on how the activity was opened,
                // not on where the page navigated.
                String u = url;
                if (u != null && u.contains("monthlyCard")) {
                    JSONObject noLoginInfo = new JSONObject();
                    try {
                        noLoginInfo.put("channel", ChannelUtils.getChannel());
                        noLoginInfo.put("username", "");
                        noLoginInfo.put("password", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return noLoginInfo.toString();
                }
                return "";
            }
            // Logged-in data is only returned when the shown page's host equals the starting host;
            // a page reached on another host gets an empty string.
            if (!isTrustedPage()) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                String channel = ChannelUtils.getChannel();
                jsonObject.put("channel", channel);
                String username = "";
                String password = "";
                // Checked again; if login state changed since the first check, username and
                // password stay empty.
                if (XYSDK.checkLoginStatus()) {
                    username = XYSDK.getUserName();
                    password = AccountStore.getPassword();
                }
                jsonObject.put("userLevel", RebateConfig.userLevel);
                jsonObject.put("username", username);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * JS 隐藏关闭按钮
         */
        @JavascriptInterface
        public void hideExitBtn() {
            // View changes must happen on the UI thread, while bridge calls arrive on a background
            // thread.
            runOnUiThread(() -> {
                if (exitButton != null) {
                    exitButton.setVisibility(View.GONE);
                }
            });
        }

        /**
         * JS 处理活动点击事件
         */
        @JavascriptInterface
        public void handleEventClick(String data) {
            try {
                JSONObject json = new JSONObject(data);
                String type = json.optString("type", "");
                String appid = json.optString("appid", "");
                String appfrom = json.optString("appfrom", "");
                String activityUrl = json.optString("activityUrl", "");
                String module = json.optString("module", "commomEvent");

                // EventRouter gets the first chance; when it reports the event handled, the local
                // switch below is skipped.
                if (EventRouter.dispatch(BaseActivity.getCurrentActivity(),
                        EventParams.create(type, appid, appfrom, activityUrl, module))) {
                    return;
                }

                // Any other type, or one EventRouter did not take, is ignored.
                switch (type) {
                    case "recharge":
                        if (!XYSDK.checkLoginStatus()) {
                            // 回到主线程弹登录框，loginPending=true
                            new Handler(Looper.getMainLooper()).post(() -> doLoginForRecharge());
                            loginPending = true;
                            return;
                        }
                        // 已登录：直接跳充值页
                        FragmentContainerActivity.startRecharge(module);
                        break;
                    case "ticket":
                        FragmentContainerActivity.startCouponList(module, "");
                        break;
                }
            } catch (Exception e) {
                // Malformed JSON or a failure in routing is only logged.
                Log.e("CommonWebView", "handleEventClick error, data=" + data, e);
            }
        }

        /**
         * 打开登录框（主线程）。
         */
        private void doLoginForRecharge() {
            // Shown over whichever activity BaseActivity reports as current, which need not be
            // this one.
            XYSDK.showLoginView(BaseActivity.getCurrentActivity(), "monthly card", -1);
        }

        /**
         * JS 触发下载游戏
         */
        @JavascriptInterface
        public void downloadApp(String data) {
            // In draw mode the whole payload goes to handleDrawTask; otherwise every key read
            // below is required, and a missing one throws JSONException, which is caught so
            // nothing is downloaded.
            boolean draw = drawMode;
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (draw) {
                    handleDrawTask(jsonObject);
                    return;
                }
                String packageName = jsonObject.getString("pkgname");
                String name = jsonObject.getString("gamename");
                String iconUrl = jsonObject.getString("iconurl");
                String downloadUrl = jsonObject.getString("downloadurl");
                String from = jsonObject.getString("gamefrom");
                String id = jsonObject.getString("gameid");
                String versionCode = jsonObject.getString("versioncode");

                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setId(id);
                appInfo.setName(name);
                appInfo.setIconUrl(iconUrl);
                appInfo.setFrom(from);
                appInfo.setVersionCode(versionCode);
                appInfo.setPackageName(packageName);
                appInfo.setDownloadUrl(downloadUrl);
                DownloadManager.getInstance().startDownload(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * JS 触发抽奖任务的游戏下载。
         */
        @JavascriptInterface
        public void downloadDrawApp(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                handleDrawTask(jsonObject);
            } catch (Exception e) {
                Log.e("CommonWebView", "downloadDrawApp error, data=" + data, e);
            }
        }

        /**
         * 处理 1 个抽奖任务下载（获取参数 → 检查是否已安装 → 提交任务/下载）。
         */
        private void handleDrawTask(JSONObject jsonObject) {
            try {
                // May be empty: it is still submitted when the package is installed, but an empty
                // pendingTaskId makes onDownloadEvent submit nothing later.
                String taskid = jsonObject.optString("taskid", "");
                // The payload's pkgname wins; the intent's pkg is only the fallback.
                String pkg = jsonObject.optString("pkgname",
                        pkgName == null ? "" : pkgName);

                // 已安装：直接提交任务并刷新页面
                if (PackageUtils.isPackageInstalled(pkg)) {
                    ApiClient.submitTask(taskid, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The callback's thread is not assumed, so the reload is posted to the
                            // UI thread; a failure leaves the page as it is.
                            runOnUiThread(() -> webView.reload());
                        }
                        @Override
                        public void onFailure(int code, String msg) {}
                    });
                    return;
                }

                // 未安装：下载 APK
                String dlUrl = (downloadUrl != null && !downloadUrl.isEmpty())
                        ? downloadUrl : jsonObject.optString("downloadurl", "");
                if (dlUrl.isEmpty()) return;

                String gamefrom = jsonObject.optString("gamefrom", "");
                try {
                    // gamefrom arrives URL-encoded, e.g. "a%20b" becomes "a b"; if decoding
                    // throws, the raw value is kept.
                    gamefrom = URLDecoder.decode(gamefrom, "UTF-8");
                } catch (Exception ignored) {}

                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setPackageName(pkg);
                appInfo.setDownloadUrl(dlUrl);
                appInfo.setName(jsonObject.optString("gamename", ""));
                appInfo.setIconUrl(jsonObject.optString("iconurl", ""));
                appInfo.setFrom(gamefrom);
                appInfo.setId(jsonObject.optString("gameid", ""));
                DownloadManager.getInstance().startDownload(appInfo);

                // Only one pending task is held; a second draw download before the first reaches
                // status 6 overwrites it, so only the latest is submitted.
                pendingTaskId = taskid;
                pendingPkgName = pkg;
            } catch (Exception e) {
                Log.e("CommonWebView", "handleDrawTaskDownload error, data=" + jsonObject, e);
            }
        }

        /**
         * JS 获取游戏安装状态 + 下载进度
         */
        @JavascriptInterface
        public String getAppStatus(String data) {
            // Echoes each request object back with status and progress added; if item k fails to
            // parse, the first k results are still returned.
            JSONArray jsonArray = new JSONArray();
            try {
                JSONArray requestArray = new JSONArray(data);
                for (int i = 0; i < requestArray.length(); i++) {
                    JSONObject jsonObject = requestArray.getJSONObject(i);
                    String packageName = jsonObject.getString("pkgname");
                    String versionCode = jsonObject.getString("versioncode");
                    int status = DownloadManager.getInstance().checkStatus(packageName, versionCode);
                    int jsStatus = 0;
                    int progress = 0;
                    // Statuses 2, 3 and 5 become page status 3 with the current progress, 6
                    // becomes 1, 7 becomes 2, and any other value becomes 0 with progress 0;
                    // onDownloadEvent uses the same mapping.
                    switch (status) {
                        case 2:
                        case 3:
                        case 5:
                            progress = DownloadManager.getInstance().queryProgress(packageName);
                            jsStatus = 3;
                            break;
                        case 6:
                            jsStatus = 1;
                            break;
                        case 7:
                            jsStatus = 2;
                            break;
                    }
                    jsonObject.put("progress", progress);
                    jsonObject.put("status", jsStatus);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray.toString();
        }

        /**
         * JS 取消下载游戏
         */
        @JavascriptInterface
        public void cancelDownloadApp(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String packageName = jsonObject.getString("pkgname");
                DownloadManager.getInstance().cancelDownload(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * JS 触发打开游戏
         */
        @JavascriptInterface
        public void startApp(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String packageName = jsonObject.getString("pkgname");
                PackageUtils.launchApp(
                        DimenUtils.getContext(),
                        packageName
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * JS App更新
         */
        @JavascriptInterface
        public void updateApp(String data) {
            // Only package and address are set, unlike downloadApp, which also fills name, icon,
            // id, source and version.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String packageName = jsonObject.getString("pkgname");
                String downloadUrl = jsonObject.getString("downloadurl");
                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setDownloadUrl(downloadUrl);
                DownloadManager.getInstance().startDownload(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * JS 获取市场版本号
         */
        @JavascriptInterface
        public String getMarketVersionCode() {
            // Returned as text because the bridge passes strings to the page.
            return String.valueOf(PackageUtils.getAppVersionCode());
        }

        /**
         * JS 登录（已登录时回传用户信息，未登录时弹出登录窗口）
         */
        @JavascriptInterface
        public void userLogin() {
            if (XYSDK.checkLoginStatus()) {
                // 已登录：刷新 JS 层用户信息
                if (webView != null) {
                    // webView is only checked, not used; notifyLoggedIn pushes user info through
                    // onLogin.
                    new Handler(Looper.getMainLooper()).post(() -> notifyLoggedIn());
                }
            } else {
                // 未登录：弹出登录框
                new Handler(Looper.getMainLooper()).post(() -> showMonthlyCardLoginPrompt());
            }
        }

        private void showMonthlyCardLoginPrompt() {
            XYSDK.showLoginView(BaseActivity.getCurrentActivity(), "monthly card", -1);
        }

        private void notifyLoggedIn() {
            // Calls the EventBus subscriber directly with a null event; onLogin never reads the
            // event, so this also runs its loginPending and monthlyCard handling.
            CommonWebViewActivity.this.onLogin(null);
        }

        /**
         * JS 打开支付面板。
         * appid 为空或 price<=0 时记录错误并直接返回，不弹面板。
         */
        @JavascriptInterface
        public void openPayPanel(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String customAppId = jsonObject.optString("appid", "");
                String productName = jsonObject.optString("subject", "");
                String secret = jsonObject.optString("appsecret", "");
                String productBody = jsonObject.optString("body", "");
                String customInfo = jsonObject.optString("custom", "");
                // optInt gives 0 when price is absent or not numeric; a numeric string such as
                // "100" is converted to 100.
                int priceInFen = jsonObject.optInt("price", 0);

                // For example {"appid":"a","price":0} is logged and dropped, as is any payload
                // without appid.
                if (TextUtils.isEmpty(customAppId) || priceInFen <= 0) {
                    Log.e("CommonWebView", "openPayPanel missing required param, appid empty or price<=0, jump out");
                    return;
                }
                if (TextUtils.isEmpty(customInfo)) {
                    Log.w("CommonWebView", "openPayPanel custom is empty, this order will NOT get recharge rebate/privilege");
                }

                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setProductName(productName);
                paymentInfo.setAmount(priceInFen);
                paymentInfo.setProductBody(productBody);
                paymentInfo.setCustomInfo(customInfo);
                // Balance is 0 and the role, server, VIP and trade number fields are sent empty.
                paymentInfo.setBalance(0);
                paymentInfo.setRoleId("");
                paymentInfo.setRoleLevel("");
                paymentInfo.setRoleName("");
                paymentInfo.setServerId("");
                paymentInfo.setServerName("");
                paymentInfo.setVipLevel("");
                paymentInfo.setTradeno("");
                paymentInfo.setSecret(secret);
                paymentInfo.setCustomAppId(customAppId);

                final String finalCustomAppId = customAppId;
                final PaymentInfo finalPaymentInfo = paymentInfo;

                // The dialog must be shown from the main thread, while this method runs on the
                // bridge thread.
                new Handler(Looper.getMainLooper()).post(() -> showPayDialog(finalCustomAppId, finalPaymentInfo));
            } catch (Exception e) {
                Log.e("CommonWebView", "openPayPanel error, data=" + data, e);
            }
        }

        private void showPayDialog(String customAppId, PaymentInfo paymentInfo) {
            try {
                // The listener reloads the page when payment finishes, whatever result code
                // arrives.
                PayFragmentDialog.showOnCurrent(customAppId, paymentInfo,
                        paymentInfo.getProductName(), "确定",
                        "您已成功开通" + paymentInfo.getProductName(),
                        new PayFinishListener(this));
            } catch (Exception e) {
                Log.e("CommonWebView", "openPayPanel show dialog error", e);
            }
        }

        /**
         * Receives and discards the value returned by evaluateJavascript.
         */
        private void ignoreResult(String value) {
        }

        /**
         * JS 打开小游戏，参数：name、appid、iconUrl。
         */
        @JavascriptInterface
        public void openMiniGame(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                final String appName = jsonObject.getString("name");
                final String appId = jsonObject.getString("appid");
                final String iconUrl = jsonObject.getString("iconUrl");

                MiniGameLauncher.open(null, CommonWebViewActivity.this, appName, appId, iconUrl);

                if (webView != null) {
                    JSONObject callBackObj = new JSONObject();
                    try {
                        callBackObj.put("appid", appId);
                        // The original request text is escaped into a single-quoted JS literal and
                        // handed to the page's onOpenMiniGameCallback.
                        String callbackJs = "javascript:onOpenMiniGameCallback('" + escapeJs(data.toString()) + "')";
                        // evaluateJavascript must run on the UI thread, so the call is posted.
                        new Handler(Looper.getMainLooper()).post(() -> evaluateScript(callbackJs));
                    } catch (JSONException e) {
                        Log.e("CommonWebView", "openMiniGame callback error", e);
                    }
                }
            } catch (Exception e) {
                Log.e("CommonWebView", "openMiniGame error", e);
            }
        }

        /**
         * 支付结束回调，刷新页面。
         */
        class PayFinishListener implements PayCallbackListener {
            final JavascriptBridge bridge;

            PayFinishListener(JavascriptBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void onPayFinished(int result) {
                // Reloads for every result code, success or not.
                if (webView != null) {
                    webView.reload();
                }
            }
        }

        /**
         * The bridge's own copy of the activity method of the same name; script results are
         * dropped.
         */
        private void evaluateScript(String script) {
            if (webView != null) {
                webView.evaluateJavascript(script, this::ignoreResult);
            }
        }
    }

    // -------- JS 字符串转义 --------

    private static String escapeJs(String str) {
        // Escapes text for a single- or double-quoted JS literal; backslashes are replaced first
        // so the backslashes added by later replacements are not doubled. Example: it's becomes
        // it\'s and a\b becomes a\\b. A null input yields the bare word null.
        if (str == null) return "null";
        return str.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    // -------- EventBus --------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Builds a one-element array in the same shape getAppStatus returns, so the page can
        // handle both with one routine.
        JSONArray jsonArray = new JSONArray();
        int status = event.getState();
        int android_status = 0;
        int progress = 0;
        switch (status) {
            case 2:
            case 3:
            case 5:
                progress = DownloadManager.getInstance().queryProgress(event.getPackageName());
                android_status = 3;
                break;
            case 6:
                android_status = 1;
                break;
            case 7:
                android_status = 2;
                break;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgname", event.getPackageName());
            jsonObject.put("status", android_status);
            jsonObject.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);

        // 待提交抽奖任务的包状态为 6 时，提交任务并刷新页面
        if (status == 6
                && !TextUtils.isEmpty(pendingTaskId)
                && event.getPackageName() != null
                && event.getPackageName().equals(pendingPkgName)) {
            String taskid = pendingTaskId;
            // Cleared before the request so a repeated status-6 event for the same package does
            // not submit the task twice.
            pendingTaskId = "";
            pendingPkgName = "";
            ApiClient.submitTask(taskid, new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    runOnUiThread(() -> reloadWebView());
                }
                @Override
                public void onFailure(int code, String msg) {}

                private void reloadWebView() {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
        }

        // Posted even though this runs on the main thread, so the script executes after this
        // handler returns.
        String callbackJs = "javascript:updateAppStatus('" + escapeJs(jsonArray.toString()) + "')";
        new Handler(Looper.getMainLooper()).post(() -> evaluateScript(callbackJs));
    }

    /**
     * 抽奖成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawSuccessEvent(DrawSuccessEvent event) {
        // Reloads only when the event carries a non-empty task id.
        if (webView != null && event != null && !TextUtils.isEmpty(event.getTaskid())) {
            webView.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (webView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                String channel = ChannelUtils.getChannel();
                jsonObject.put("channel", channel);
                String username = "";
                String password = "";
                if (XYSDK.checkLoginStatus()) {
                    username = XYSDK.getUserName();
                    password = AccountStore.getPassword();
                }
                jsonObject.put("userLevel", RebateConfig.userLevel);
                jsonObject.put("username", username);
                jsonObject.put("password", password);
                String callbackJs = "javascript:onLoginCallback('" + escapeJs(jsonObject.toString()) + "')";
                // The script is always built but only evaluated when the shown page is on the
                // starting host.
                if (isTrustedPage()) {
                    new Handler(Looper.getMainLooper()).post(() -> evaluateLoginScript(callbackJs));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 充值流程触发的登录完成 → 跳充值页
            if (loginPending) {
                // Cleared before opening the recharge page so one login opens it only once.
                loginPending = false;
                FragmentContainerActivity.startRecharge("commomEvent");
            }
            // 月卡页面登录后刷新
            if (webView != null && url != null && url.contains("monthlyCard")) {
                webView.reload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login started for recharge is forgotten whenever the activity resumes, so recharge
        // opens automatically only if the LoginEvent arrives before the next onResume.
        loginPending = false;
    }

    /**
     * Receives and discards script results from evaluateScript.
     */
    private static void onScriptResult(String value) {
    }

    private boolean isTrustedPage() {
        String host = url == null ? null : Uri.parse(url).getHost();
        String current = currentPageUrl;
        return host != null && current != null && host.equals(Uri.parse(current).getHost());
    }

    private void onExitClick(View view) {
        finish();
    }

    private void evaluateScript(String script) {
        if (webView != null) {
            // Script results are ignored.
            webView.evaluateJavascript(script, CommonWebViewActivity::onScriptResult);
        }
    }

    private static void onLoginScriptResult(String value) {
    }

    /**
     * Used only for the login callback; its result is ignored.
     */
    private void evaluateLoginScript(String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, CommonWebViewActivity::onLoginScriptResult);
        }
    }
}
