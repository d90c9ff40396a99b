package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ExperienceBar extends ProgressBar {
	private String expText = "- / -";
	private Paint paint;

	public void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}
	
	public ExperienceBar(Context context) {
		super(context);
		initPaint();
	}
	
	public ExperienceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public ExperienceBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
    
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(this.expText, 0, this.expText.length(), rect);
		int x = (this.getWidth() / 2) - rect.centerX();
		int y = (this.getHeight() / 2) - rect.centerY();
		canvas.drawText(this.expText, x, y, paint);
	}
}
