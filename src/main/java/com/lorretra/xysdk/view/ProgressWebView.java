/*
 * Adds a thin horizontal ProgressBar to a WebView as a child view along its top edge. The bar is
 * laid out with AbsoluteLayout params and moved to the current scroll offset on every scroll, so
 * it stays at the visible top. A WebChromeClient feeds it load progress and hides it at 100, and
 * links load inside the same view.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lorretra.xysdk.tools.ResourceUtils;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        // Full width, 3 pixels high, placed at x 0, y 0.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(layoutParams);

        Drawable progressDrawable = getResources().getDrawable(
                ResourceUtils.getId(context.getApplicationContext(), "drawable", "xysdk_webview_proress_shape"));
        progressBar.setProgressDrawable(progressDrawable);

        addView(progressBar);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL in this same view and returning true keeps navigation inside the
                // WebView rather than handing the link to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll offsets become the bar's position: after scrolling down 200 px the bar sits
        // at y 200, the top of what is visible.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                // A new load that reports progress below 100 makes the hidden bar visible again.
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }
    }
}
