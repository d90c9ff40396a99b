/*
 * Draws a two-tone title background behind the text. The main shape uses corner_tag_bg: its
 * rounded top-left corner is shifted right by leftInset, it has a rounded bottom-left corner, and
 * its right edge slants down to width - slantWidth - 5. A triangle in event_title_line fills the
 * strip to the right of that slant. onLayout builds both corner boxes, which onDraw needs, and the
 * text is drawn last.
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

public class EventViewHeadTitleLeft extends AppCompatTextView {

  Paint paint = new Paint();
  RectF arcTopLeft;
  int cornerSize = 6;
  RectF arcBottomLeft;

  float leftInset = 10f;
  float slantWidth = 8f;

  public EventViewHeadTitleLeft(Context context) {
    super(context);
  }

  public EventViewHeadTitleLeft(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EventViewHeadTitleLeft(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onDraw(Canvas canvas) {
    Path pathBg = new Path();

    float width = getWidth();
    float height = getHeight();

    paint.setAntiAlias(true);
    //背景
    paint.setColor(getContext().getResources().getColor(R.color.corner_tag_bg));
    // These are x,y pairs. Indices 2-3 are the top-right corner and 4-5 the foot of the slanted
    // right edge. Example: width 100 and height 30 put the foot at 87, 30.
    float[] bgPoints = new float[] { leftInset,
        0,
        width,
        0,
        width - slantWidth - (5), height };
    pathBg.arcTo(arcTopLeft, 180, 90, false);
    // centerY - cornerSize is the box's top, so this starts the outline where the 180-270 arc
    // ends.
    pathBg.moveTo(arcTopLeft.centerX(), arcTopLeft.centerY() - cornerSize);
    pathBg.lineTo(bgPoints[2], bgPoints[3]);
    pathBg.lineTo(bgPoints[4], bgPoints[5]);
    pathBg.arcTo(arcBottomLeft, 90, 90, false);
    // Closes back near the left side of the top-left box, one pixel above its middle, next to
    // where the first arc starts.
    pathBg.lineTo(arcTopLeft.centerX() - cornerSize, arcTopLeft.centerY() - 1);
    canvas.drawPath(pathBg, paint);

    //右侧背景显示
    paint.setColor(getContext().getResources().getColor(R.color.event_title_line));
    // This triangle spans the top-right corner, the bottom-right corner and the slant's foot,
    // covering the area the main shape leaves open.
    Path pathR = new Path();
    pathR.moveTo(bgPoints[2], bgPoints[3]);
    pathR.lineTo(width, height);
    pathR.lineTo(bgPoints[4], bgPoints[5]);
    pathR.lineTo(bgPoints[2], bgPoints[3]);
    canvas.drawPath(pathR, paint);

    super.onDraw(canvas);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The top box is offset by leftInset and the bottom box is not, so the left edge leans.
    // Example: 10 + 12 gives x 10..22 at the top and x 0..12 at the bottom.
    arcTopLeft = new RectF(leftInset, 0, leftInset + cornerSize * 2, cornerSize * 2);
    arcBottomLeft =
        new RectF(0, getHeight() - cornerSize * 2, cornerSize * 2, getHeight());
  }


}
