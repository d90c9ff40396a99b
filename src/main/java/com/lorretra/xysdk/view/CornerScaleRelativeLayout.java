/*
 * Paints a filled four-sided shape with rounded corners and one slanted side in a background
 * colour behind a RelativeLayout's children. readAttributes sets the radius, the slant offset, the
 * colour, the slant side and which corners stay sharp. onLayout turns these into four corner
 * rectangles, and onDraw joins arcs across them into one path. With reverseView, the shape is
 * mirrored left to right through an offscreen bitmap.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

public class CornerScaleRelativeLayout extends RelativeLayout {
    Paint paint = new Paint();
    /**
     * These defaults are used as raw pixel values, while values from attributes go through
     * parseDimension.
     */
    float radius = 2.5f;
    float arc = 7.0f;
    int bgColor;
    boolean reverseView = false;

    boolean angleOnLeft = false;

    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;
    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    public CornerScaleRelativeLayout(Context context) {
        super(context);
        bgColor = getContext().getResources().getColor(ResourceUtils.getColorId(getContext(),"xy_common_orange"));
// ViewGroups skip onDraw by default, and clearing that flag lets the shape be painted. Children
// draw after onDraw, so the shape sits behind them.
setWillNotDraw(false);
    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
setWillNotDraw(false);
    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
setWillNotDraw(false);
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

        reverseView = false;

        // Unknown names are ignored. A value that fails to parse is printed and leaves the default
        // set just above. Boolean.parseBoolean returns true only for "true" in any letter case.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            try {
                switch (name) {
                    case "arc":
                        arc = ResourceUtils.parseDimension(context, value);
                        break;
                    case "radius":
                        radius = ResourceUtils.parseDimension(
                                context, value);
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
                    case "reverseView":
                        reverseView = Boolean.parseBoolean(value);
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
        // The corner rectangles come from onLayout, which runs before drawing, so the path follows
        // the latest size.
        Path path = new Path();


        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        // 添加四个弧路径
        path.arcTo(topLeftRect, 180, 90, false);
        // Each arcTo with forceMoveTo false draws a straight line from the previous arc's end to
        // its own start. The four quarter arcs, taken clockwise from top-left, therefore close
        // into one outline.
        path.arcTo(topRightRect, 270, 90, false);
        path.arcTo(bottomRightRect, 360, 90, false);
        path.arcTo(bottomLeftRect, 90, 90, false);

        // createBitmap rejects zero dimensions, so the mirrored route needs a non-zero size.
        // Otherwise the path is drawn directly.
        if (reverseView && getWidth() > 0 && getHeight() > 0){
            Bitmap originalBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            // 创建一个Canvas来绘制原始图形
            Canvas originalCanvas = new Canvas(originalBitmap);
            originalCanvas.drawPath(path, paint);
            originalCanvas.scale(-1f, 1f, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2);
            Matrix matrix = new Matrix();
            // The -1 x scale mirrors the shape horizontally. createBitmap with this matrix shifts
            // the result back to positive coordinates, so the copy covers the same area and the
            // slant appears on the opposite edge.
            matrix.postScale(-1, 1);
            Bitmap mirroredBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            // 将反转后的图形绘制到画布上
            canvas.drawBitmap(mirroredBitmap, 0, 0, paint);
        }else {

            canvas.drawPath(path, paint);
        }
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
            // With angleOnLeft, the top-left rectangle moves right by arc, so the left edge slants
            // from x = arc at the top to 0 at the bottom. An excluded corner gets a zero-size
            // rectangle at its corner point, so its arc shrinks to a point and the corner stays
            // sharp.
            topLeftRect = new RectF(0 + arc, 0, arc + (excludeTopLeftRadius ? 0 : radius * 2), (excludeTopLeftRadius ? 0 : radius * 2));
            bottomLeftRect = new RectF(0, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), (excludeBottomLeftRadius ? 0 : radius * 2), getHeight());
            topRightRect = new RectF(getWidth() - (excludeTopRightRadius ? 0 : radius * 2), 0, getWidth(), (excludeTopRightRadius ? 0 : radius * 2));
            bottomRightRect = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2), getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth(), getHeight());
        } else {
            // Otherwise the bottom-right rectangle moves left by arc. With width 100, height 40,
            // radius 2.5 and arc 7, top-right is (95,0,100,5) and bottom-right is (88,35,93,40),
            // so the right edge runs from x 100 at the top to 93 at the bottom.
            topLeftRect = new RectF(0, 0, (excludeTopLeftRadius ? 0 : radius * 2), (excludeTopLeftRadius ? 0 : radius * 2));
            bottomLeftRect = new RectF(0, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), (excludeBottomLeftRadius ? 0 : radius * 2), getHeight());
            topRightRect = new RectF(getWidth() - (excludeTopRightRadius ? 0 : radius * 2), 0, getWidth(), (excludeTopRightRadius ? 0 : radius * 2));
            bottomRightRect = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2) - arc, getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth() - arc, getHeight());
        }
    }

    public void setBg(int color) {
        this.bgColor = color;
        this.invalidate();
    }

    public void setReverseView(boolean reverseView) {
        this.reverseView = reverseView;
    }
}
