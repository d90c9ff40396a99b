/*
 * Dialog for the xy_dialog_about_xyb layout whose only behaviour is a close button that dismisses
 * it. BaseDialog runs bindViews before initEvents in onCreate, so the button is found before its
 * listener is set.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class AboutXybDialog extends BaseDialog {

    private TextView closeButton;

    public AboutXybDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "xy_dialog_about_xyb";
    }

    @Override
    public void bindViews(Window window) {
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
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

    @Override
    public void initData() {
    }
}
