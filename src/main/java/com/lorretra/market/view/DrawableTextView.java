/*
 * Text view that shows one compound drawable on a chosen side, sized from XML attributes.
 * initAttributes reads the size, drawable and side once at construction and stores the size and
 * side. setDrawable later reuses those stored values for a new drawable, and applyDrawable does
 * the placement for both.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorretra.market.R;

public class DrawableTextView extends AppCompatTextView {
    private int drawableWidth,drawableHeight;
    private int drawablePosition;

    public DrawableTextView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    /**
     * Without attributes the fields stay 0, so a view built in code has no size and a side of 0,
     * which no case in applyDrawable handles. setDrawable then changes nothing unless it is given
     * null.
     */
    private void initAttributes(Context context,AttributeSet attrs) {
        if(null == attrs) {
            return;
        }
        TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.drawableTextViewAttrs);
        drawableWidth = t.getDimensionPixelSize(R.styleable.drawableTextViewAttrs_dr_width,0);
        drawableHeight = t.getDimensionPixelSize(R.styleable.drawableTextViewAttrs_dr_height,0);
        Drawable d = t.getDrawable(R.styleable.drawableTextViewAttrs_dr_drawable);
        drawablePosition = t.getInt(R.styleable.drawableTextViewAttrs_dr_position,1);
        t.recycle();

        applyDrawable(d,drawableWidth,drawableHeight,drawablePosition);
    }

    public void setDrawable(Drawable d) {
        applyDrawable(d,drawableWidth,drawableHeight,drawablePosition);
    }

    /**
     * Sides 1 to 4 are left, top, right and bottom, in setCompoundDrawables argument order; any
     * other side leaves the drawables unchanged. Bounds are set only when width and height are
     * both nonzero, since setCompoundDrawables draws at the drawable's existing bounds. A null
     * drawable clears all four sides.
     */
    private void applyDrawable(Drawable drawable,int width,int height,int position) {
        if(null != drawable){
            if(0 != width && 0 != height){
                drawable.setBounds(0,0,width,height);
            }
            switch (position){
                case 1:
                    setCompoundDrawables(drawable,null,null,null);
                    break;
                case 2:
                    setCompoundDrawables(null,drawable,null,null);
                    break;
                case 3:
                    setCompoundDrawables(null,null,drawable,null);
                    break;
                case 4:
                    setCompoundDrawables(null,null,null,drawable);
                    break;
            }

        }else{
            setCompoundDrawables(null,null,null,null);
        }
    }
}
