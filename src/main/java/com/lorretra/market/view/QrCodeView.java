package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.utils.AppDataUtils;

/**
 * Overlay over the main screen that shows an app's page as a QR code to scan with a phone (QR
 * buttons, 64-bit games). A tap anywhere closes it, and so does Back (MainActivity).
 */
public class QrCodeView extends FrameLayout implements View.OnClickListener {

    private final TextView titleView;

    private final ImageView codeView;

    private final TextView tipsView;

    private final int codeSize;

    public QrCodeView(Context context) {
        this(context, null);
    }

    public QrCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        codeSize = (int) (200 * density);
        // Hidden until there is something to show.
        setVisibility(GONE);
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(this);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        card.addView(titleView);

        codeView = new ImageView(context);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(codeSize, codeSize);
        codeParams.topMargin = padding / 2;
        codeParams.bottomMargin = padding / 2;
        card.addView(codeView, codeParams);

        tipsView = new TextView(context);
        tipsView.setTextColor(Color.GRAY);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setGravity(Gravity.CENTER);
        card.addView(tipsView);

        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows url as a QR code under title, with tips below it (hidden when there are none).
     */
    public void show(String title, String tips, String url) {
        titleView.setText(title);
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
        codeView.setImageBitmap(AppDataUtils.createQrCode(url, codeSize));
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
    }
}
