package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Shows the agreement page at the given link inside the dialog. Links the page opens stay in the
 * same view.
 */
public class AgreementDialog extends BaseDialog {

    private final String link;
    private WebView webView;
    private TextView closeButton;

    public AgreementDialog(Context context, String link) {
        super(context, "XYSDKDialogTheme");
        this.link = link;
    }

    @Override
    protected String getLayoutName() {
        return "xy_dialog_agreement";
    }

    @Override
    protected void bindViews(Window window) {
        webView = window.findViewById(ResourceUtils.getViewId(getContext(), "web_view"));
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // initData runs on every show; the page is loaded only the first time.
        if (!TextUtils.isEmpty(link) && webView.getUrl() == null) {
            webView.loadUrl(link);
        }
    }

    @Override
    protected void initEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
