package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner ribbon in the top-right corner of a gift row: a triangle of the corner colour with its
 * text written along the slant (pay / activity / message gifts).
 */
public class SlantedTextView extends View {

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private String cornerText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCornerText(int resId) {
        setCornerText(getResources().getString(resId));
    }

    public void setCornerText(String text) {
        cornerText = text == null ? "" : text;
        invalidate();
    }

    public void setCornerColor(int color) {
        cornerPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, cornerPaint);
        // Turned so the diagonal is level, the triangle lies above it up to the corner's distance
        // from it; the text is centred halfway there.
        float cornerDistance = (float) (w * h / Math.hypot(w, h));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate((float) Math.toDegrees(Math.atan2(h, w)), w / 2f, h / 2f);
        canvas.drawText(cornerText, w / 2f, h / 2f - cornerDistance / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
