/*
 * Draws a horizontal progress bar inside the padding as a reached line, a percentage label and an
 * unreached line. Field initializers set defaults, the constructor lets XML attributes override
 * them, and the Paint then gets the text size and colour. onMeasure fills barWidth from the
 * measured width minus padding, and onDraw uses that value, so drawing depends on measurement
 * having run first.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.lorretra.market.R;

public class HorizontalProgressBar extends ProgressBar {

    protected Paint paint = new Paint();
    protected int textColor = 0xFFFC00D1;
    /**
     * Field initializers run after the superclass constructor, so getResources is available here;
     * dpToSp uses SP units, so the text size follows the user's font scale.
     */
    protected int textSize = dpToSp(10);
    protected int textGap = dpToPx(10);
    protected int barWidth;
    protected int reachedBarHeight = dpToPx(4);
    protected int reachedBarColor = 0xFFFC00D1;
    protected int unreachedBarColor = 0xFFD3D6DA;
    protected int unreachedBarHeight = dpToPx(4);
    protected boolean showText = true;

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        reachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedBarColor);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);
        textGap = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_gap, textGap);
        // Any non-zero progress_text_position value hides the percentage label; zero, the default,
        // keeps it.
        int textVisible = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_position, 0);
        if (textVisible != 0) {
            showText = false;
        }
        typedArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedUnreach = false;
        // Example: barWidth 300 and progress 50 of 100 give a split point 150 px from the left
        // padding edge.
        float progressPosX = (int) ((getProgress() * 1.0f / getMax()) * barWidth);
        String progressShow = (int) (getProgress() * 100.0f / getMax()) + "%";
        float progressTextWidth = 0.0f;
        if (showText) {
            progressTextWidth = paint.measureText(progressShow);
        }
        // Half the sum of descent and ascent is usually negative; drawing at -ascent lowers the
        // baseline so the text's vertical middle sits on the bar line at y 0.
        float ascent = (paint.descent() + paint.ascent()) / 2;
        // Near the end, the label would run past barWidth. With the label shown at 100 of 100, the
        // position 300 moves back to 300 minus the text width, and no unreached line is drawn.
        if (progressPosX + progressTextWidth > barWidth) {
            progressPosX = barWidth - progressTextWidth;
            noNeedUnreach = true;
        }

        // textGap / 2 is integer division, so a gap of 11 px leaves 5 px on each side; when endX
        // is not positive, as at 0%, the reached line is skipped.
        float endX = progressPosX - textGap / 2;
        if (endX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        if (showText) {
            paint.setColor(textColor);
            canvas.drawText(progressShow, progressPosX, -ascent, paint);
        }
        if (!noNeedUnreach) {
            // The unreached line begins after the half gap and the label width, which is 0 when
            // the label is hidden.
            float start = progressPosX + textGap / 2 + progressTextWidth;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, barWidth, 0, paint);
        }
        canvas.restore();
    }

    protected int dpToSp(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpVal, getResources().getDisplayMetrics());
    }

    protected int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desireHeight;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        desireHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, desireHeight);
        barWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Without an exact height, the view asks for padding plus the largest of the two bar
        // heights and the text height; under AT_MOST that is capped at the parent's limit.
        if (mode != MeasureSpec.EXACTLY) {
            float textHeight = paint.descent() - paint.ascent();
            size = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(size, MeasureSpec.getSize(measureSpec));
            }
        }
        return size;
    }
}
