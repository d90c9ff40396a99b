/*
 * Draws the current progress as a centred percentage label over a standard ProgressBar.
 * setProgress refreshes the label text before passing the value on, and onDraw paints that text
 * after the bar, using a Paint built by initPaint in each constructor.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorretra.market.R;

public class DownloadProgressbar extends ProgressBar {

    private Paint paint;
    private String text;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.progress_bar_text_color));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.download_progress_progressbar_text_size));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Integer percentage of getMax: progress 37 with max 200 gives 3700 / 200 = 18, so the label
     * is 18%.
     */
    private void setText(int progress) {
        text = String.valueOf((progress * 100) / getMax()) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Subtracting the text bounds' centre from the view centre puts the label's middle, not
        // its baseline, at the view's middle.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    public DownloadProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public DownloadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgressbar(Context context) {
        super(context);
        initPaint();
    }
}
