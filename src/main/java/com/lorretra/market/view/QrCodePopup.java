package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorretra.market.utils.AppDataUtils;

/**
 * Popup above the user centre's QR entry with the QR code the backend gives (getQrInfo). It is
 * created empty and measured at once, so the caller can place it before the code is known;
 * setQrCode fills it. A tap outside closes it.
 */
public class QrCodePopup extends PopupWindow {

    private final ImageView codeView;

    private final int codeSize;

    public QrCodePopup(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        codeSize = (int) (140 * density);
        int padding = (int) (10 * density);
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        codeView = new ImageView(context);
        content.addView(codeView, new FrameLayout.LayoutParams(codeSize, codeSize));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Shows qrCode's text as a QR code.
     */
    public void setQrCode(String qrCode) {
        codeView.setImageBitmap(AppDataUtils.createQrCode(qrCode, codeSize));
    }
}
