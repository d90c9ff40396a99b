/*
 * Clips an image view's drawing to a rounded rectangle whose bottom-right corner is moved left by
 * rightInset, which slants the right edge. The attribute constructors read the radius and inset.
 * onLayout builds the four corner boxes from the laid-out size, and onDraw joins quarter-arcs in
 * those boxes into a clip path before the image draws. The boxes start out null, so onDraw relies
 * on onLayout having already run.
 */
package com.lorretra.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorretra.market.R;

public class CornerClipImageView extends AppCompatImageView {

  float cornerRadius = 2.5f;
  float rightInset = 7f;

  RectF cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

  public CornerClipImageView(Context context) {
    super(context);
  }

  public CornerClipImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public CornerClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // Uses the CornerScaleTextView styleable. Both values are read as plain floats, not
    // dimensions, so they are raw pixels.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerScaleTextView);

    rightInset = a.getFloat(R.styleable.CornerScaleTextView_corner_right_inset, rightInset);
    // When the attribute is absent, the radius resets to 2.5 rather than keeping the field's
    // value.
    cornerRadius = a.getFloat(R.styleable.CornerScaleTextView_corner_radius, 2.5f);
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    Path path = new Path();

    // Each arcTo adds a 90-degree arc clockwise from the top-left (180 degrees is the left side,
    // 270 the top). With forceMoveTo false, the arcs are joined by straight edges.
    path.arcTo(cornerTopLeft, 180, 90, false);
    path.arcTo(cornerTopRight, 270, 90, false);
    path.arcTo(cornerBottomRight, 360, 90, false);
    path.arcTo(cornerBottomLeft, 90, 90, false);

    // INTERSECT limits the image drawn by super.onDraw to the inside of the path.
    canvas.clipPath(path, Region.Op.INTERSECT);
    super.onDraw(canvas);
  }

  @SuppressLint("DrawAllocation") @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    cornerTopLeft = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
    cornerBottomLeft =
        new RectF(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight());
    cornerTopRight = new RectF(getWidth() - cornerRadius * 2, 0, getWidth(), cornerRadius * 2);
    // Only this box is moved left by rightInset. Example: width 100, radius 2.5 and inset 7 give x
    // 88..93, so the bottom-right corner sits 7 px in from the edge.
    cornerBottomRight = new RectF(getWidth() - cornerRadius * 2 - rightInset, getHeight() - cornerRadius * 2, getWidth() - rightInset, getHeight());
  }

}
