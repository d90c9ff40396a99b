/*
 * Fills a title background in event_title_line with four rounded corners. The top corners sit
 * slantWidth to the right of the bottom ones, so both sides lean the same way and the shape is a
 * parallelogram. onLayout builds the four corner boxes from the size. onDraw needs those boxes,
 * chains quarter-arcs clockwise from the top-left, and then draws the text on top.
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

public class EventViewTitle extends AppCompatTextView {

  Paint paint = new Paint();
  RectF arcTopLeft, arcTopRight, arcBottomRight, arcBottomLeft;
  int cornerSize = 6;
  float slantWidth = 10f;

  public EventViewTitle(Context context) {
    super(context);
  }

  public EventViewTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EventViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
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
    // Starts at the left-middle of the top-left box, which is where its 180-degree arc begins, so
    // no stray segment is added before the first arc.
    pathBg.moveTo(arcTopLeft.left, arcTopLeft.centerY());
    pathBg.arcTo(arcTopLeft, 180, 90, false);
    pathBg.arcTo(arcTopRight, 270, 90, false);
    pathBg.arcTo(arcBottomRight, 360, 90, false);
    pathBg.arcTo(arcBottomLeft, 90, 90, false);
    // Closes back just above the left-middle of the top-left box, which joins the bottom-left arc
    // to the start of the outline.
    pathBg.lineTo( arcTopLeft.centerX() - cornerSize, arcTopLeft.centerY() - 1);
    paint.setAntiAlias(true);
    canvas.drawPath(pathBg, paint);
    super.onDraw(canvas);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Example: width 100 and height 30 give top boxes at x 10..22 and 88..100 and bottom boxes at
    // x 0..12 and 78..90, so each bottom corner sits 10 px left of the corner above it.
    arcTopLeft = new RectF(slantWidth, 0, slantWidth + cornerSize * 2, cornerSize * 2);
    arcBottomLeft =
        new RectF(0, getHeight() - cornerSize * 2, cornerSize * 2, getHeight());
    arcTopRight = new RectF(getWidth() - cornerSize * 2, 0, getWidth(), cornerSize * 2);
    arcBottomRight =
        new RectF(getWidth() - cornerSize * 2 - slantWidth, getHeight() - cornerSize * 2,
            getWidth() - slantWidth, getHeight());
  }


}
