/*
 * Shows a received code and its usage text in a fixed-width dialog, and turns one button into the
 * next step. The app info arrives as a JSON string and is decoded with Gson. The views are then
 * inflated, and initViews picks the button label from two checks: whether the code text carries
 * the marker that sets bindPhoneRequired, and whether the app's package is installed. On click the
 * button either only dismisses, or it copies the code, launches or downloads the app, reports a
 * click event and then dismisses.
 */
package com.lorretra.market.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorretra.market.R;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.PackageUtils;

public class ReceiveSuccessFragment extends BaseDialogFragment {

    private AppBean.AppInfo appInfo;
    private String code;
    private String method;
    private String openFromModule;

    private TextView cdkeyText;
    private TextView methodText;
    private TextView openButton;

    /**
     * Set once in initViews from the code text and read again by the click listener. While it is
     * true, the button only closes the dialog: nothing is copied, launched, downloaded or
     * reported.
     */
    private boolean bindPhoneRequired = false;

    @Override
    protected void initArguments(Bundle bundle) {
        // The app info travels as a JSON string under "app_info". Its package name, name, id and
        // from value drive the label choice, the launch or download, and the click report.
        appInfo = new Gson().fromJson(bundle.getString("app_info"), AppBean.AppInfo.class);
        appInfo.setModule(pageName);
        code = bundle.getString("code");
        method = bundle.getString("method");
        openFromModule = bundle.getString("open_from_module");
    }

    @Override
    protected String getPageName() {
        // The opener's module with a suffix appended: a module of "detail" yields
        // "detail-gift_success", and a missing module yields "null-gift_success".
        return openFromModule + "-gift_success";
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width comes from a dimension resource while the height wraps the content. It is
        // applied in onStart, when the dialog window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.receive_success_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_receive_success, null);
        cdkeyText = (TextView) contentView.findViewById(R.id.receice_success_cdkey_show);
        methodText = (TextView) contentView.findViewById(R.id.receice_success_method);
        openButton = (TextView) contentView.findViewById(R.id.receice_success_open_btn);
        return contentView;
    }

    @Override
    protected void initViews() {
        appInfo.setModule(pageName);
        cdkeyText.setText(code);
        methodText.setText(method);
        // contains() is a plain substring test, so the marker anywhere in the code text switches
        // the dialog to close-only mode.
        bindPhoneRequired = code.contains("绑定手机");
        if (bindPhoneRequired) {
            openButton.setText(R.string.gift_detail_tips_text);
        } else {
            // Install state is checked here only to choose the label: the open text if installed,
            // the download text otherwise.
            boolean installed = PackageUtils.isPackageInstalled(appInfo.getPackageName());
            if (installed) {
                openButton.setText(R.string.gift_detail_open_text);
            } else {
                openButton.setText(R.string.gift_detail_download_text);
            }

        }

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindPhoneRequired) {
                    dismiss();
                } else {
                    // copy to clipboard
                    copyToClipboard(cdkeyText.getText().toString());

                    String eventType;
                    // Checked again at click time rather than reusing the label choice. The action
                    // therefore follows the install state when the button is pressed, even if that
                    // state changed after the dialog opened.
                    boolean installed = PackageUtils.isPackageInstalled(appInfo.getPackageName());
                    if (installed) {
                        eventType = "5";
                        PackageUtils.launchApp(getContext(), appInfo.getPackageName());
                    } else {
                        eventType = "6";
                        // 开始下载
                        DownloadManager.getInstance().startDownload(appInfo);
                    }
                    // Sent on both branches with event type "5" for a launch or "6" for a
                    // download, plus the page name, the app's identity fields and "-1" as the last
                    // argument.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(pageName, eventType, appInfo.getName(),
                            appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), "-1"));
                    // Dismissal comes after the copy and the launch or download have been started,
                    // so every click outside close-only mode closes the dialog.
                    dismiss();
                }
            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain text with a null label and confirms with a
     * short toast. The listener passes the displayed code, which initViews set from the code
     * argument.
     */
    public void copyToClipboard(String string) {
        ClipboardManager clipboardManager =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, string));
        Toast.makeText(getContext(), R.string.gift_detail_cdkey_copy_success, Toast.LENGTH_SHORT).show();
    }

}
