/*
 * Clips a RelativeLayout, with its background and children, to a rounded rectangle whose radius
 * comes from a cornerRadius XML attribute. draw builds the rounded path from the current size and
 * clips the whole drawing pass with it. onDraw clips again and paints the background. onMeasure
 * narrows the width before RelativeLayout measures.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

public class RoundedRelativeLayout extends RelativeLayout {
    private Path clipPath;
    private float cornerRadius;

    public RoundedRelativeLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Only cornerRadius is read, and other names are ignored. A value that parseDimension fails on
     * is printed and leaves the radius at 0. With a null set, as the one-argument constructor
     * passes, the radius stays 0 and the clip is a plain rectangle.
     */
    private void readAttributes(AttributeSet attrs) {
        clipPath = new Path();
        RectF rectF = new RectF();
        cornerRadius = 0;

        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                try {
                    switch (name) {
                        case "cornerRadius":
                            this.cornerRadius = ResourceUtils.parseDimension(
                                    getContext(), value);
                            break;
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The framework draws the background before onDraw, so the clip is applied here first.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring to this save count keeps the rounded clip from carrying over into whatever the
        // parent draws after this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath); // 裁剪画布

        super.onDraw(canvas);

        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, width, height);
            backgroundDrawable.draw(canvas);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The width becomes 83% of the offered size with mode EXACTLY, whatever mode the parent
        // gave: 400 yields (int) 332.0 = 332. The height spec passes through unchanged.
        int width83 = (int) (width * 0.83);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width83, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
