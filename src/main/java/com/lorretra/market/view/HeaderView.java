/*
 * Builds a header bar from XML attributes. The constructor reads the title text, size and colour,
 * the button size, margin and image, and the divider colour and visibility. It then inflates
 * view_header into itself and applies those values to the title, button and divider found there.
 * getBtn and getTitle hand the two views to callers for later changes.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;

public class HeaderView extends RelativeLayout {

    protected TextView titleView;
    protected ImageView btnView;
    protected View dividerView;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        String title = ta.getString(R.styleable.HeaderView_header_title);
        // The title size defaults to 11 px and is applied in raw pixels. Button height and width
        // default to 0, so without those attributes the button is laid out 0 by 0.
        int titleSize = ta.getDimensionPixelSize(R.styleable.HeaderView_header_title_size, 11);
        // Colours are read as resource ids and resolved with getColor later, with gray as the
        // fallback.
        int titleColor = ta.getResourceId(R.styleable.HeaderView_header_title_color, R.color.gray);
        int btnHeight = ta.getDimensionPixelOffset(R.styleable.HeaderView_header_btn_height, 0);
		int btnWidth = ta.getDimensionPixelOffset(R.styleable.HeaderView_header_btn_width, 0);
        int btnMarginStart = ta.getDimensionPixelOffset(R.styleable.HeaderView_header_btn_margin_start, 0);
        int bg = ta.getResourceId(R.styleable.HeaderView_header_btn_background, R.drawable.back_selector);
        int dividerColor = ta.getResourceId(R.styleable.HeaderView_header_divider_color, R.color.gray);
        boolean hasDivider = ta.getBoolean(R.styleable.HeaderView_header_has_divider, true);
        // The TypedArray is recycled only after every attribute has been copied into locals.
        ta.recycle();

        // Inflated without a parent, so the root of view_header gets default layout params from
        // addView.
        addView(LayoutInflater.from(context).inflate(R.layout.view_header, null));

        titleView = findViewById(R.id.txt_header_title);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(getResources().getColor(titleColor));
        btnView = findViewById(R.id.btn_market_refresh);
        btnView.setImageResource(bg);

        // The cast needs btn_market_refresh to sit directly inside a RelativeLayout in
        // view_header.
        RelativeLayout.LayoutParams btnViewLayoutParams = (LayoutParams) btnView
                .getLayoutParams();
        btnViewLayoutParams.height = btnHeight;
        btnViewLayoutParams.width = btnWidth;
        btnViewLayoutParams.setMarginStart(btnMarginStart);
        btnView.setLayoutParams(btnViewLayoutParams);

        dividerView = findViewById(R.id.view_divider);
        dividerView.setBackgroundColor(getResources().getColor(dividerColor));
        // INVISIBLE rather than GONE keeps the divider's space when hasDivider is false.
        dividerView.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getBtn() {
        return btnView;
    }

    public TextView getTitle() {
        return titleView;
    }
}
