/*
 * Shows a web page inside the SDK's page stack. findViews binds the back button, title and web
 * view by resource name. setupViews wires the back button to the page listener, sets the localized
 * title, configures the web view and starts the load. onDestroy releases the web view.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

public class LuckyDrawFragment extends PageFragment {

    /**
     * Cleared in onDestroy, so a later call finds null and skips the teardown.
     */
    private WebView webView;
    private TextView btnBack;
    private TextView tvTitle;

    public static LuckyDrawFragment newInstance() {
        Bundle args = new Bundle();
        LuckyDrawFragment fragment = new LuckyDrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return LuckyDrawFragment.class.getName();
    }

    @Override
    protected void findViews(View view) {
        // Views are resolved by resource name, so these names must exist in the layout returned by
        // getLayoutRes or setupViews will hit null views.
        btnBack = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_title"));
        webView = (WebView) view.findViewById(ResourceUtils.getId(context, "web_view"));
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading is stopped and child views are removed before destroy, and the reference is
            // dropped afterwards so nothing touches a destroyed WebView.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void updateViews() {

    }

    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(LuckyDrawFragment.this);
                }
            }
        });
        tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_lucky_draw"));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings settings = webView.getSettings();
        // A wide viewport with overview mode scales the page to the screen width; pinch zoom stays
        // on while the on-screen zoom buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl("http://www.baidu.com");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_lucky_draw");
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        if (viewCreated && viewDestroyed) {

        }
    }
}
