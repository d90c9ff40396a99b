/*
 * An ImageView that clips its drawing to the view bounds, with only the top-left and bottom-left
 * corners rounded; the right corners stay square. The radius starts at 0, so the image is drawn
 * unclipped in shape until a radius is set.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    private float cornerRadius; // 圆角半径
    private Path path;
    private RectF rect;

    public RoundedImageView(Context context) {
        super(context);
        initShape();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape();
    }

    private void initShape() {
        path = new Path();
        rect = new RectF();
        cornerRadius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the current size. The radii array holds
        // x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        float[] radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * Converts dp to pixels by display density; for example, 8 dp at density 2.0 gives 16 px.
     */
    public void setCornerRadiusDp(float cornerRadiusDp) {
        float scale = getResources().getDisplayMetrics().density;
        float px = cornerRadiusDp * scale;
        setCornerRadius(px);
    }
}
