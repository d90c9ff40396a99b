/*
 * Confirmation dialog with a content text, an optional tips line, and ensure and cancel buttons.
 * Only cancel is wired here, and it dismisses the dialog. Callers use the getters to set the
 * content text and their own action on the ensure button. setTipsText must be called before
 * initData runs for the tips line to appear; an empty or null text hides the line with GONE.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class CommonEnsureDialog extends BaseDialog {

    private TextView contentView;
    private TextView tipsView;
    private TextView ensureButton;
    private TextView cancelButton;

    private String tipsText;

    public CommonEnsureDialog(Context context) {
        super(context, "XYSDKDialogTheme");
    }

    /**
     * Returns null until bindViews has run; the same holds for getEnsureButton.
     */
    public TextView getContentView() {
        return contentView;
    }

    public TextView getEnsureButton() {
        return ensureButton;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    @Override
    public String getLayoutName() {
        return "xy_dialog_common_ensure";
    }

    @Override
    public void bindViews(Window window) {
        contentView = window.findViewById(ResourceUtils.getId(getContext(), "tv_content"));
        tipsView = window.findViewById(ResourceUtils.getId(getContext(), "tv_tips"));
        ensureButton = window.findViewById(ResourceUtils.getId(getContext(), "btn_ensure"));
        cancelButton = window.findViewById(ResourceUtils.getId(getContext(), "btn_cancel"));
    }

    @Override
    public void initData() {
        if(TextUtils.isEmpty(tipsText)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(this.tipsText);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
