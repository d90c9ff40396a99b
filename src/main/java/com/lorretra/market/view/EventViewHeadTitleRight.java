/*
 * Fills a title background in event_title_line behind the text. It has a square left side, a
 * rounded top-right corner, and a bottom-right corner pulled left by slantWidth, so the right edge
 * slants inward toward the bottom. onLayout sizes the two corner boxes and must run before onDraw,
 * which joins them into one filled path and then draws the text over it.
 */
package com.lorretra.market.view;

import com.lorretra.market.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class EventViewHeadTitleRight extends AppCompatTextView {

  Paint paint = new Paint();
  RectF arcTopRight, arcBottomRight;
  int cornerSize = 6;

  float slantWidth = 10f;

  public EventViewHeadTitleRight(Context context) {
    super(context);
  }

  public EventViewHeadTitleRight(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EventViewHeadTitleRight(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onDraw(Canvas canvas) {
    Path pathBg = new Path();

    float width = getWidth();
    float height = getHeight();

    //背景
    paint.setColor(getContext().getResources().getColor(R.color.event_title_line));
    float[] bgPoints = new float[] { 0,
        0,
        width,
        0,
        width - slantWidth, height };
    pathBg.moveTo(bgPoints[0], bgPoints[1]);
    // arcTo adds a straight line from 0,0 to where the arc starts, forming the top edge. The final
    // lineTo and the fill's implicit close give the bottom and the square left side.
    pathBg.arcTo(arcTopRight, 270, 90, false);
    pathBg.arcTo(arcBottomRight, 360, 90, false);
    pathBg.lineTo(0, height);
    paint.setAntiAlias(true);
    canvas.drawPath(pathBg, paint);
    super.onDraw(canvas);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    arcTopRight = new RectF(getWidth() - cornerSize * 2, 0, getWidth(), cornerSize * 2);
    // Example: width 100, height 30, cornerSize 6 and slantWidth 10 give a box at x 78..90, y
    // 18..30, leaving the bottom-right corner 10 px in from the top-right.
    arcBottomRight =
        new RectF(getWidth() - cornerSize * 2 - slantWidth, getHeight() - cornerSize * 2,
            getWidth() - slantWidth, getHeight());
  }


}
