package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Small information bubble of the account center: how to get the market app (download) or how to
 * reach customer service. The text lives in the two layouts.
 */
public class InfoPopupWindow extends PopupWindow {

    /**
     * With dismissOnTouchOutside a tap outside the bubble closes it. download picks the download
     * text, otherwise the service text is shown.
     */
    public InfoPopupWindow(Activity activity, boolean dismissOnTouchOutside, boolean download) {
        super(LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,
                download ? "xy_popup_info_download" : "xy_popup_info_service"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to reach the popup on older platforms.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(dismissOnTouchOutside);
        setFocusable(dismissOnTouchOutside);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
