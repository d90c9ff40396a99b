package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgress extends ProgressBar {
    Paint paint;
    String progressText;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#0DC5A0"));
        paint.setTextSize(20);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public DownloadProgress(Context context) {
        super(context);
        initPaint();
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void setText(int progress) {
    	int max = this.getMax();
        int percent = max > 0 ? progress * 100 / max : 0;
        progressText = String.valueOf(percent) + "%";
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setText(this.getProgress());
        Rect rect = new Rect();
        paint.getTextBounds(this.progressText, 0, this.progressText.length(), rect);
        int x = (this.getWidth() / 2) - rect.centerX();
        int y = (this.getHeight() / 2) - rect.centerY();
        canvas.drawText(this.progressText, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.setText(progress);
        super.setProgress(progress);
    }
}
