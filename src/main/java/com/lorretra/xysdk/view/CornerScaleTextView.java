/*
 * Paints a filled four-sided shape with one slanted side in a background colour behind a
 * TextView's text. readAttributes sets the radius, the slant offset, the colour, the slant side
 * and which corners stay sharp. onLayout converts these into four corner rectangles. onDraw joins
 * partial arcs across them into one filled path, then the text is drawn over it.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class CornerScaleTextView extends TextView {
    Paint paint = new Paint();
    float radius = 2.5f;
    float arc = 7.0f;
    int bgColor;
    boolean angleOnLeft = false;
    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;
    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    public CornerScaleTextView(Context context) {
        super(context);
        // This constructor sets only the colour. The radius, the offset and the corner flags keep
        // their field initialisers, which match the defaults in readAttributes.
        bgColor = getContext().getResources().getColor(ResourceUtils.getColorId(getContext(),"xy_common_orange"));
    }

    public CornerScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public CornerScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        bgColor = getContext().getResources().getColor(ResourceUtils.getColorId(getContext(),"xy_common_orange"));

        arc = 7.0f;
        radius = 2.5f;
        angleOnLeft = false;

        excludeTopLeftRadius = false;
        excludeTopRightRadius = false;
        excludeBottomLeftRadius = false;
        excludeBottomRightRadius = false;
        // Unknown names are ignored. A value that fails to parse is printed and leaves the default
        // set above, and any text other than "true" in any letter case parses to false.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            try {
                switch (name) {
                    case "arc":
                        arc = ResourceUtils.parseDimension(context, value);
                        break;
                    case "radius":
                        radius = ResourceUtils.parseDimension(context, value);
                        break;
                    case "bg_color":
                        bgColor = ResourceUtils.parseColor(context, value);
                        break;
                    case "angle_on_left":
                        angleOnLeft = Boolean.parseBoolean(value);
                        break;

                    case "excludeTopLeftRadius":
                        this.excludeTopLeftRadius = Boolean.parseBoolean(value);
                        break;
                    case "excludeTopRightRadius":
                        this.excludeTopRightRadius = Boolean.parseBoolean(value);
                        break;
                    case "excludeBottomLeftRadius":
                        this.excludeBottomLeftRadius = Boolean.parseBoolean(value);
                        break;
                    case "excludeBottomRightRadius":
                        this.excludeBottomRightRadius = Boolean.parseBoolean(value);
                        break;
                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner rectangles read here are built in onLayout, which runs before drawing.
        Path path = new Path();


        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        // 添加四个弧路径
        path.arcTo(topLeftRect, 203, 45, false);
        // Each arc sweeps 45°, starting 23° into its corner's quarter. The top-left quarter spans
        // 180–270 and is drawn from 203 to 248, and 383 is the same angle as 23. arcTo adds
        // straight lines between the arcs, and these close the outline.
        path.arcTo(topRightRect, 293, 45, false);
        path.arcTo(bottomRightRect, 383, 45, false);
        path.arcTo(bottomLeftRect, 113, 45, false);

        canvas.drawPath(path, paint);

        // The shape is drawn first, so calling super.onDraw afterwards puts the text on top of it.
        super.onDraw(canvas);

    }

    RectF topLeftRect;
    RectF bottomLeftRect;
    RectF topRightRect;
    RectF bottomRightRect;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (angleOnLeft) {
            // With angleOnLeft, the bottom-left rectangle moves right by arc instead. With width
            // 100, height 40, radius 2.5 and arc 7 it is (7,35,12,40), so the left edge runs from
            // x 0 at the top to near x 7 at the bottom.
            topLeftRect = new RectF(0, 0, (excludeTopLeftRadius ? 0 : radius * 2), (excludeTopLeftRadius ? 0 : radius * 2));
            bottomLeftRect = new RectF(0 + arc, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), arc + (excludeBottomLeftRadius ? 0 : radius * 2), getHeight());
            topRightRect = new RectF(getWidth() - (excludeTopRightRadius ? 0 : radius * 2), 0, getWidth(), (excludeTopRightRadius ? 0 : radius * 2));
            bottomRightRect = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2), getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth(), getHeight());
        } else {
            // Otherwise the bottom-right rectangle moves left by arc, which slants the right edge.
            // An excluded corner gets a zero-size rectangle at its corner point, so its arc
            // becomes a point and the corner stays sharp.
            topLeftRect = new RectF(0, 0, (excludeTopLeftRadius ? 0 : radius * 2), (excludeTopLeftRadius ? 0 : radius * 2));
            bottomLeftRect = new RectF(0, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), (excludeBottomLeftRadius ? 0 : radius * 2), getHeight());
            topRightRect = new RectF(getWidth() - (excludeTopRightRadius ? 0 : radius * 2), 0, getWidth(), (excludeTopRightRadius ? 0 : radius * 2));
            bottomRightRect = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2) - arc, getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth() - arc, getHeight());
        }
    }

    /**
     * Stores the new fill colour and invalidates, so the view redraws with it.
     */
    public void setBg(int color) {
        this.bgColor = color;
        this.invalidate();
    }
}
