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
        // Attributes are read by styleable index, so the numbers below must follow the order of
        // the HeaderView styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        String title = ta.getString(6);
        // The fallback is 11 raw pixels, not sp, because it is applied below in PX units.
        int titleSize = ta.getDimensionPixelSize(8, 11);
        int titleColor = ta.getResourceId(7, 2130968664);
        // Without these attributes the button width and height default to 0.
        int btnHeight = ta.getDimensionPixelOffset(3, 0);
		int btnWidth = ta.getDimensionPixelOffset(0, 0);
        int btnMarginStart = ta.getDimensionPixelOffset(1, 0);
        int bg = ta.getResourceId(2, 2131099736);
        int dividerColor = ta.getResourceId(4, 2130968664);
        boolean hasDivider = ta.getBoolean(5, true);
        // The TypedArray is recycled only after every value has been read.
        ta.recycle();

        // With a null root, layout attributes on the inflated root are ignored and addView gives
        // it default params.
        View inflate = LayoutInflater.from(context).inflate(2131296378, null);
        addView(inflate);

        titleView = findViewById(R.id.txt_header_title);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(getResources().getColor(titleColor));
        btnView = findViewById(R.id.btn_market_refresh);
        btnView.setImageResource(bg);

        RelativeLayout.LayoutParams btnViewLayoutParams = (LayoutParams) btnView
                .getLayoutParams();
        btnViewLayoutParams.height = btnHeight;
        btnViewLayoutParams.width = btnWidth;
        btnViewLayoutParams.setMarginStart(btnMarginStart);
        btnView.setLayoutParams(btnViewLayoutParams);

        dividerView = findViewById(R.id.view_divider);
        dividerView.setBackgroundColor(getResources().getColor(dividerColor));
        // INVISIBLE keeps the divider's space in the layout, whereas GONE would remove it.
        dividerView.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getBtn() {
        return btnView;
    }

    public TextView getTitle() {
        return titleView;
    }
}
