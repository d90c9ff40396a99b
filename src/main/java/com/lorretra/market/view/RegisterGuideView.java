package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorretra.market.activity.MainActivity;

/**
 * Overlay that invites a signed-out user on first start to register (MainActivity.showRegisterGuide
 * gives its image). A tap on the image closes it and opens sign-in; a tap beside it only closes it.
 */
public class RegisterGuideView extends FrameLayout implements View.OnClickListener {

    private final ImageView imageView;

    public RegisterGuideView(Context context) {
        this(context, null);
    }

    public RegisterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until there is something to show.
        setVisibility(GONE);
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(this);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(this);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBg(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
        if (v == imageView && MainActivity.getInstance() != null) {
            MainActivity.getInstance().openUserCenter(false);
        }
    }
}
