/*
 * Shows a recharge promotion page in a WebView sized to a fixed aspect ratio, with a close button
 * and an optional eight-second auto-close countdown. setupViews uses the views that findViews
 * looked up. It sizes and loads the WebView, wires the close button, starts the countdown when
 * asked, and bumps the daily display count for the URL. Both the close button and the countdown
 * finish by reporting onPageHidden to the listener. onDestroyView cancels the timer and tears down
 * the WebView.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xysdk.helper.NavBarUtil;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

public class ActivityRechargeFragment extends AutoClosePageFragment {

    private String imageUrl;
    private boolean autoClose;

    private WebView webView;
    private TextView closeButton;
    private TextView autoCloseTips;

    /**
     * Packs the URL and flag into the arguments, so they survive re-creation of the fragment;
     * readArguments reads them back under the same keys.
     */
    public static ActivityRechargeFragment newInstance(String imageUrl, boolean autoClose) {
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        args.putBoolean("auto_close", autoClose);
        ActivityRechargeFragment fragment = new ActivityRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Convenience factory with autoClose fixed to true.
     */
    public static ActivityRechargeFragment newInstanceAutoClose(String imageUrl) {
        return newInstance(imageUrl, true);
    }

    @Override
    protected String getLogTag() {
        return ActivityRechargeFragment.class.getName();
    }

    @Override
    protected void onCountdownFinish() {
        if (listener != null) {
            listener.onPageHidden(this);
        }
    }

    @Override
    protected void onCountdownTick(long millisUntilFinished) {
        // Converts the remaining milliseconds to whole seconds by truncation, e.g. 7600 ms shows
        // 7.
        showCountdown((int) (millisUntilFinished / 1000));
    }

    @SuppressLint("SetTextI18n")
    private void showCountdown(int second) {
        autoCloseTips.setText(second + "秒后关闭 ");
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops a pending finish from reporting the page hidden after its views
        // are gone.
        cancelCountdown();

        // Stops, empties and destroys the WebView before dropping the reference, so loading and
        // its resources end with the view; the null check allows repeated calls.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        imageUrl = bundle.getString("image_url");
        autoClose = bundle.getBoolean("auto_close");
    }

    @Override
    protected void findViews(View view) {
        webView = view.findViewById(ResourceUtils.getId(context, "web_view"));
        closeButton = view.findViewById(ResourceUtils.getId(context, "btn_close"));
        autoCloseTips = view.findViewById(ResourceUtils.getId(context, "tv_auto_close_tips"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupViews() {
        int w;
        int h;

        int screenWidth = NavBarUtil.getScreenWidth(context);
        int screenHeight = NavBarUtil.getScreenHeight(context);
        // The target box takes 80% of the limiting screen side, at 16:9 on tablets and 9:16 on
        // phones; a screen wider than the target is limited by height, otherwise by width. Example
        // pad 2560x1600: r is 1.6, below about 1.78, so w = 2048 and h is about 1152.
        if (NavBarUtil.isPad(context)){ // pad
            double sr = 16.0 / 9; // 目标宽高比
            double r = screenWidth * 1.0 / screenHeight; // 屏幕宽高比
            if (r >= sr){
                w = (int) (screenHeight * 0.8f * sr);
                h = (int) (screenHeight * 0.8f);
            } else if (r < sr){
                w = (int) (screenWidth * 0.8f);
                h = (int) (screenWidth * 0.8f * (9.0 / 16));
            } else {
                w = 0;
                h = 0;
            }
        } else { // phone
            double sr = 9.0 / 16; // 目标宽高比
            double r = screenWidth * 1.0 / screenHeight; // 屏幕宽高比
            // Example phone 1080x2340: r is about 0.46, below 0.5625, so width limits and w = 864
            // with h about 1536; a 1080x1600 screen (r 0.675) instead gives h = 1280 and w = 720.
            if (r >= sr){
                w = (int) (screenHeight * 0.8f * sr);
                h = (int) (screenHeight * 0.8f);
            } else if (r < sr){
                w = (int) (screenWidth * 0.8f);
                h = (int) (screenWidth * 0.8f * (16.0 / 9));
            } else {
                w = 0;
                h = 0;
            }
        }

        // Writes into the existing layout params, so the layout must already give the WebView
        // params before this runs.
        webView.getLayoutParams().width = w;
        webView.getLayoutParams().height = h;

        // Transparent, so parts of the page without content show what lies behind the WebView.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAnimation(AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "xy_fade_in")));
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        mWebSettings.setLoadWithOverviewMode(true); //适应手机屏幕大小
        mWebSettings.setBuiltInZoomControls(true);  // 支持放大缩小
        mWebSettings.setSupportZoom(true);  // 支持缩放
        mWebSettings.setJavaScriptEnabled(true);  // 支持js
        mWebSettings.setBuiltInZoomControls(true);  // 支持缩放
        mWebSettings.setAppCacheEnabled(true);  // 支持应用缓存
        mWebSettings.setDisplayZoomControls(true); // 支持内置缩放控件
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it is stale, and fetches only when
        // nothing is cached.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webView.loadUrl(imageUrl);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels so the timer cannot fire onPageHidden a second time after the manual
                // close.
                cancelCountdown();
                if (listener != null) {
                    listener.onPageHidden(ActivityRechargeFragment.this);
                }
            }
        });

        // The label is set to 8 at once because the first tick callback may come later.
        if (autoClose){
            final int seconds = 8;
            startCountdown(seconds * 1000);
            autoCloseTips.setVisibility(View.VISIBLE);
            showCountdown(seconds);
        }

        // Counted once per setupViews call, keyed by the image URL.
        PreferenceHelper.incrementDailyCount(context, imageUrl);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_activity_recharge");
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void updateViews() {
    }
}
