/*
 * Shows a full-screen web page whose address comes from the "activity_url" intent extra, with a
 * close button and back-key navigation through the page history. onCreate finishes at once when
 * the extra is missing; otherwise it inflates the layout, loads the page, and then sets the
 * download handler and web settings. onKeyDown uses the webView field that onCreate assigns.
 */
package com.lorretra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.lorretra.market.R;
import com.lorretra.xysdk.view.ProgressWebView;

public class WebViewActivity extends Activity {

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("activity_url");
        // With no address the activity closes before any layout is set, and the rest of onCreate
        // is skipped.
        if (url == null) {
            finish();
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.layout_web_view_activity);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        webView.loadUrl(url);

        // Plain-http downloads are handed to an external viewer
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Any other scheme, https included, gets no action from this listener.
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Pages loaded over https may not pull in http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Replaces the whole user agent string, not just a part of it.
        webSettings.setUserAgentString("pc");
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history until the first page; from there the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
