/*
 * Hosts a luck-draw web page with a close button inside a FrameLayout. onFinishInflate builds the
 * child layout, so it must have run before loadUrl. The first loadUrl turns on JavaScript and
 * zoom, registers JsBridge under the name function, and installs a client that keeps navigation in
 * this WebView and records each page URL. Script on the page calls the bridge, which acts only
 * while the current page's host matches the host of the URL last given to loadUrl. downloadApp
 * reports a completed task and reloads when the package is installed; otherwise it passes the game
 * id and the decoded source to the download listener.
 */
package com.lorretra.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorretra.market.R;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.Formatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebLuckDrawView extends FrameLayout {


    private WebView webView;
    private final Context context;
    private OnDownloadClickListener downloadListener;
    private OnCloseClickListener closeListener;
    /**
     * Written on the UI thread and read by bridge methods on the WebView's script thread, hence
     * volatile.
     */
    private volatile String url;
    private volatile String currentPageUrl;
    private boolean initialized = false;


    public WebLuckDrawView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so addView applies FrameLayout's default match-parent params
        // rather than the root's layout attributes.
        View view = inflater.inflate(R.layout.luck_draw_layout, null);
        webView = (WebView) view.findViewById(R.id.webview);
        ImageView closeView = (ImageView) view.findViewById(R.id.luck_draw_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener !=null){
                    closeListener.onClose();
                }
            }
        });
        this.addView(view);
    }


    public WebLuckDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WebLuckDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener){
        this.closeListener = listener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        this.downloadListener = listener;
    }

    public void loadUrl(String url) {
        if (!initialized) {
            initWebView();
            initialized = true;
        }
        // Passing the same URL twice loads it once; reload forces a repeat.
        if (this.url == null || !this.url.equals(url)) {
            webView.loadUrl(url);
            this.url = url;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        webView.addJavascriptInterface(new JsBridge(), "function");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at each page start, so the bridge checks the page that is showing now.
                currentPageUrl = url;
            }
        });
    }

    private boolean isPageFromLoadedHost() {
        String page = currentPageUrl;
        String base = url;
        if (page == null || base == null) {
            return false;
        }
        String baseHost = Uri.parse(base).getHost();
        // Hosts are compared ignoring case; a loaded URL without a host fails the check.
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(page).getHost());
    }

    public boolean reload() {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        // Goes straight to the WebView, bypassing loadUrl's same-URL check.
        webView.loadUrl(url);
        return true;
    }

    public class JsBridge {

        @JavascriptInterface
        public void downloadApp(String json) {
            if (!isPageFromLoadedHost()) {
                return;
            }
            DrawTaskBean.Info info = new Gson().fromJson(json, DrawTaskBean.Info.class);
            // An installed package means the task is reported as complete; the callback value is
            // cast to String and the page reloads.
            if (PackageUtils.isPackageInstalled(info.getPkgname())) {
                ApiClient.reportDownloadComplete(info.getTaskid(), new OperationStatus() {

                    @Override
                    public void setValue(Object obj) {
                        onReload((String) obj);
                    }

                    public void onReload(String data) {
                        reload();
                    }

                    @Override
                    public void setState(int state, String msg) {}
                });
            } else {
                try {
                    // Bridge methods run off the UI thread, so the listener call is posted to the
                    // current activity; exceptions raised while posting are printed and dropped.
                    ResourceUtils.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String gameFrom = null;
                            try {
                                // gamefrom arrives URL-encoded; if decoding throws, gameFrom stays
                                // null and the listener still receives it.
                                gameFrom = URLDecoder.decode(info.getGamefrom(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if(downloadListener !=null){
                                downloadListener.onDownload(info.getGameid(), gameFrom);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @JavascriptInterface
        public String getUserInfo() {
            // Pages on another host get null instead of the parameter JSON.
            if (!isPageFromLoadedHost()) {
                return null;
            }
            return Formatter.buildParamsJson();
        }
    }

    public interface OnDownloadClickListener {
        void onDownload(String id, String gameFrom);

    }

    public interface OnCloseClickListener {
        void onClose();

    }
}
