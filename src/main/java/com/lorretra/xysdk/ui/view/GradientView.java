/*
 * Fills the whole view with a horizontal two-colour linear gradient, rebuilt from the current size
 * on every draw. The two setters change the direction or the start colour and call invalidate, so
 * the next onDraw uses the new value. The far colour is fixed.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {
    private Paint paint;
    private boolean leftToRight = true;
    private int startColor;

    public GradientView(Context context) {
        super(context);
        initPaint();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        startColor = 0xFFFF0000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // With a width of 200, left-to-right runs x 0→200; otherwise the ends swap to 200→0, so
        // startColor sits at the right edge.
        int startX = leftToRight ? 0 : width;
        int endX = leftToRight ? width : 0;

        // Both y values are 0, so the colour changes only along x. The end colour 0xFFFFFF has a
        // zero alpha byte, so the gradient fades to transparent.
        LinearGradient gradient = new LinearGradient(startX, 0, endX, 0, startColor, 0xFFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

        canvas.drawRect(0, 0, width, height, paint);
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }
}
