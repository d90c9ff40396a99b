/*
 * Shows one web page in a WebView under an optional title bar and lets the page's script read user
 * details, trigger login, open a payment panel or go back through a JavaScript bridge. The factory
 * methods put the URL, title and app id into the arguments Bundle, readArguments copies them into
 * fields, findViews binds the views, and setupViews relies on both having run before it configures
 * the WebView and loads the URL. currentPageUrl is shared state: the WebViewClient writes it as
 * each page starts, and the bridge reads it from another thread through isTrustedPage. Payment
 * results re-run setupViews, which reloads the starting URL.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.DeviceUtil;
import com.lorretra.xysdk.ui.view.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCommonWebViewFragment extends PageFragment {
    /**
     * These Bundle keys link newInstance to readArguments, so a key changed in one place must be
     * changed in the other.
     */
    private static final String ARG_URL = "arg_web_url";
    private static final String ARG_TITLE = "arg_web_title";
    private static final String ARG_APP_ID = "arg_web_app_id";

    private View titleContainer;
    private View splitLine;
    private TextView titleView;
    private LoadingView loadingView;
    private WebView webView;

    private String webUrl = "";
    private String webTitle = "";
    private String appId = "";
    /**
     * Derived in readArguments from a non-empty title; it controls the title bar, the split line
     * and whether text zoom is changed.
     */
    private boolean hasTitle = false;
    /** 当前页面地址 */
    private volatile String currentPageUrl;

    /**
     * Every public factory ends here. An empty appId tells openPayPanel to take the app id from
     * the page's JSON instead.
     */
    private static SdkCommonWebViewFragment newInstance(String url, String title, String appId) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_APP_ID, appId);
        SdkCommonWebViewFragment fragment = new SdkCommonWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static SdkCommonWebViewFragment newWithUrl(String url){
        return newWithUrlAndTitle(url, "");
    }

    public static SdkCommonWebViewFragment newWithUrlAndTitle(String url, String title){
        return newInstance(url, title, "");
    }

    /**
     * With an empty title, the title bar stays hidden and text zoom is left at the WebView
     * default. The app id is read from SdkMonthlyCardFragment.appId at the moment this is called.
     */
    public static SdkCommonWebViewFragment newMonthlyCard(){
        String url = "https://www.xyaz.cn/event/monthlyCard.html";
        String title = "";
        return newInstance(url, title, SdkMonthlyCardFragment.appId);
    }

    @Override
    protected void readArguments(Bundle args) {
        // Returning before super leaves every field at its empty default, so hasTitle stays false
        // and setupViews logs an empty URL instead of loading one.
        if (args == null) {
            return;
        }
        super.readArguments(args);
        webUrl = args.getString(ARG_URL, "");
        webTitle = args.getString(ARG_TITLE, "");
        appId = args.getString(ARG_APP_ID, "");
        hasTitle = !TextUtils.isEmpty(webTitle);
    }

    @Override
    protected void setupViews() {
        titleContainer.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        splitLine.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            titleView.setText(webTitle);
        }
        // These settings are applied again on every setupViews call, including the re-runs after a
        // payment result.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // Use default cache mode
        settings.setMediaPlaybackRequiresUserGesture(false); // Allow autoplay for videos
        if(hasTitle){
            // With a title shown, landscape renders text at 90% and portrait at 56%, so 16px page
            // text appears at about 9px in portrait.
            int textZoom = DeviceUtil.isLandscape() ? 90 : 56;
            settings.setTextZoom(textZoom);
        }
        // On API 21 and above, an https page cannot load http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Add WebViewClient to handle page loading states
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.hide();
                Log.d("WebViewMonthlyCard", "Page finished loading: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This updates on every navigation, so isTrustedPage compares against the page now
                // loading and not the first URL.
                currentPageUrl = url;
                loadingView.showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebViewMonthlyCard", "Error loading page: " + description + " at " + failingUrl);
            }
        });

        // Add diagnostic logging for WebView console messages
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    Log.d("WebView Console", consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // The bridge is exposed to page script as the global object "function", for example
        // function.getUserInfo(). Each setupViews call registers a fresh bridge instance under the
        // same name.
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "function");
        // With no URL, only the spinner is hidden; no page starts, so currentPageUrl stays null
        // and isTrustedPage returns false.
        if (TextUtils.isEmpty(webUrl)) {
            Log.e("SdkCommonWebViewFragment", "initData: web url is empty");
            loadingView.hide();
        }else {
            // This is set before loadUrl so that a bridge call made before onPageStarted still
            // sees the requested URL.
            currentPageUrl = webUrl;
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void findViews(View v) {
        // View ids are looked up by name at runtime, so the layout must define every one of these
        // names or the fields stay null.
        titleContainer = v.findViewById(ResourceUtils.getId(context, "title_container"));
        splitLine = v.findViewById(ResourceUtils.getId(context, "split_line"));
        titleView = (TextView) v.findViewById(ResourceUtils.getId(context, "tv_title"));
        loadingView = (LoadingView) v.findViewById(ResourceUtils.getId(context, "loading_view"));
        webView = (WebView) v.findViewById(ResourceUtils.getId(context, "web_view"));
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_activity");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLogTag() {
        return SdkCommonWebViewFragment.class.getName();
    }

    @Override
    public void onInvisible() {
        
    }

    /**
     * Compares the exact host strings of the starting URL and the current page. Different paths on
     * one host give true; a subdomain, a different host, a URL without a host, or no current page
     * gives false.
     */
    private boolean isTrustedPage() {
        String host = Uri.parse(webUrl).getHost();
        String current = currentPageUrl;
        return host != null && current != null && host.equals(Uri.parse(current).getHost());
    }

    /**
     * WebView calls these methods on its own background thread, so every method that touches views
     * or the activity posts its work to the main thread. The constructor ignores its argument.
     */
    public class WebJsBridge {
        WebJsBridge(Context c) {
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("channel", ChannelUtil.getChannel(getContext()));
                String username = "";
                String password = "";
                if (XYSDK.checkLoginStatus() && isTrustedPage()) {
                    username = XYSDK.getUserName();
                    password = AccountStore.getPassword();
                }
                obj.put("username", username);
                obj.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        @JavascriptInterface
        public void userLogin() {
            if (XYSDK.checkLoginStatus()) {
                if (webView != null) {
                    // 确保在主线程中执行UI操作
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                        }
                    });
                }
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        XYSDK.showLoginView(getActivity(), "monthly card", -1);
                    }
                });
            }
        }

        @JavascriptInterface
        public void useTicket() {
            // This does the same as closePage: it hands a back press to the hosting activity on
            // the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void openPayPanel(final String payJson) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject payInfo = new JSONObject(payJson);
                        // This local shadows the field; a non-empty fragment app id takes
                        // precedence over the page's appid.
                        String appId = SdkCommonWebViewFragment.this.appId;
                        if (TextUtils.isEmpty(appId)) {
                            appId = payInfo.getString("appid");
                        }
                        String subject = payInfo.getString("subject");
                        String body = payInfo.getString("body");
                        int price = payInfo.getInt("price");
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.setProductName(subject);
                        paymentInfo.setAmount(price);
                        paymentInfo.setProductBody(body);
                        // The page supplies none of the remaining fields, so they are filled with
                        // empty strings or zero.
                        paymentInfo.setCustomInfo("");
                        paymentInfo.setBalance(0);
                        paymentInfo.setRoleId("");
                        paymentInfo.setRoleLevel("");
                        paymentInfo.setRoleName("");
                        paymentInfo.setServerId("");
                        paymentInfo.setServerName("");
                        paymentInfo.setVipLevel("");
                        paymentInfo.setTradeno("");
                        String secret = payInfo.optString("appsecret", "");
                        // appsecret is optional; when it is absent or empty, the secret is left as
                        // PaymentInfo has it.
                        if (!TextUtils.isEmpty(secret)) {
                            paymentInfo.setSecret(secret);
                        }
                        paymentInfo.setCustomAppId(appId);
                        XYSDK.showPayView(getActivity(), paymentInfo, new PayCallbackListener() {
                            @Override
                            public void onPayFinished(int status) {
                                // If the fragment is detached from its activity, the result is
                                // dropped without a toast or a reload.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Each of the four handled statuses shows its own toast and
                                // re-runs setupViews, which reloads the starting URL even if the
                                // page had navigated elsewhere. Any other status is ignored.
                                switch (status) {
                                    case 202:
                                        Toast.makeText(getActivity(), "订单完成", Toast.LENGTH_SHORT).show();
                                        SdkCommonWebViewFragment.this.setupViews();
                                        break;
                                    case 203:
                                        Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                                        SdkCommonWebViewFragment.this.setupViews();
                                        break;
                                    case 204:
                                        Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                                        SdkCommonWebViewFragment.this.setupViews();
                                        break;
                                    case 205:
                                        Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                                        SdkCommonWebViewFragment.this.setupViews();
                                        break;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // A blank page is loaded first to stop the current content, then history is cleared and
        // the WebView destroyed. Nulling the field makes a repeated onDestroy skip this block and
        // makes userLogin skip its reload.
        super.onDestroy();
        if (webView != null) {
            // 清除 WebView 的资源，防止内存泄漏
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null; // 防止重复释放
        }
    }
}
