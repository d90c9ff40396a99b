/*
 * Draws a tag-shaped background behind a text view's text, in bgColor. It has softened corners,
 * and one corner is pulled in by rightInset to slant a side. Attributes set the colour, inset,
 * radius, per-corner flattening and mirroring. onLayout computes four corner boxes from the size,
 * and onDraw fills a path of partial arcs through them, mirrored through a bitmap when reverse is
 * set, then lets the text draw on top. Unlike the layout version, the radius can be given as a
 * dimension.
 */
package com.lorretra.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorretra.market.R;

public class CornerScaleTextView extends AppCompatTextView {

  int bgColor;
  Paint paint = new Paint();
  float cornerRadius = 2.5f;
  float rightInset = 7f;
  boolean hasInset = false;
  boolean reverse = false;

  private boolean flatTopLeft = false;
  private boolean flatTopRight = false;
  private boolean flatBottomLeft = false;
  private boolean flatBottomRight = false;

  RectF cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

  public CornerScaleTextView(Context context) {
    super(context);
    // With no attributes, only the colour is loaded, and the other fields keep their declared
    // defaults.
    bgColor = getContext().getResources().getColor(R.color.corner_tag_bg);
  }

  public CornerScaleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public CornerScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerScaleTextView);
    bgColor = a.getColor(R.styleable.CornerScaleTextView_corner_bg_color, getContext().getResources().getColor(R.color.corner_tag_bg));
    rightInset = a.getFloat(R.styleable.CornerScaleTextView_corner_right_inset, rightInset);
    try {
      // The radius is first read as a dimension converted to pixels, so an absent attribute gives
      // 3 px. If the read throws or returns 0, it is read again as a plain float. A result of 0
      // from that read falls back to 2.5. Example: an attribute value of 0 gives 0, then 0 again,
      // then 2.5.
      cornerRadius = a.getDimensionPixelSize(R.styleable.CornerScaleTextView_corner_radius, 3);

    } catch (Exception e) {
      cornerRadius = 0;
    }
    if (cornerRadius == 0) {
      try {
        cornerRadius = a.getFloat(R.styleable.CornerScaleTextView_corner_radius, 2.5f);
      } catch (Exception e) {
        cornerRadius = 0;
      }
    }
    if (cornerRadius == 0) {
      cornerRadius = 2.5f;
    }
    hasInset = a.getBoolean(R.styleable.CornerScaleTextView_corner_has_inset, false);
    reverse = a.getBoolean(R.styleable.CornerScaleTextView_corner_reverse, false);
    flatTopLeft = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_top_left, false);
    flatTopRight = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_top_right, false);
    flatBottomLeft = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_bottom_left, false);
    flatBottomRight = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_bottom_right, false);
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    Path path = new Path();

    paint.setAntiAlias(true);
    paint.setColor(bgColor);
    // Each corner contributes only the central 45 degrees of its quarter (383 wraps to 23).
    // Straight segments join the arcs, which trims the corners into a chamfered, rounded outline.
    path.arcTo(cornerTopLeft, 203, 45f, false);
    path.arcTo(cornerTopRight, 293, 45f, false);
    path.arcTo(cornerBottomRight, 383, 45f, false);
    path.arcTo(cornerBottomLeft, 113, 45f, false);
    if (reverse) {
      // For mirroring, the shape is rendered into an offscreen ARGB bitmap of the view's size so
      // it can be flipped as an image.
      Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      Canvas tmpCanvas = new Canvas(bitmap);
      tmpCanvas.drawPath(path, paint);
      tmpCanvas.scale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      Matrix matrix = new Matrix();
      matrix.postScale(-1f, 1f);
      // The postScale(-1, 1) matrix produces a horizontally flipped copy, drawn at the origin,
      // which puts the inset corner on the other side.
      canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 0, 0,
          paint);
    } else {
      canvas.drawPath(path, paint);
    }
    // The background is painted first so the text drawn by the superclass appears on top of it.
    super.onDraw(canvas);
  }

  @SuppressLint("DrawAllocation") @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (hasInset) {
      // With hasInset, the top-left box moves right by rightInset, giving a slanted left edge, and
      // the bottom-right box stays flush.
      cornerTopLeft = new RectF(rightInset, 0, (flatTopLeft ? 0 : cornerRadius * 2) + rightInset, flatTopLeft ? 0 : cornerRadius * 2);
      cornerBottomLeft = new RectF(0, getHeight() - (flatBottomLeft ? 0 : cornerRadius * 2), (flatBottomLeft ? 0 : cornerRadius * 2), getHeight());
      cornerTopRight = new RectF(getWidth() - (flatTopRight ? 0 : cornerRadius * 2), 0, getWidth(), (flatTopRight ? 0 : cornerRadius * 2));
      cornerBottomRight = new RectF(getWidth() - (flatBottomRight ? 0 : cornerRadius * 2), getHeight() - (flatBottomRight ? 0 : cornerRadius * 2), getWidth(), getHeight());
    } else {
      // Flat corners use zero-size boxes at the view's corners, so those arcs become points and
      // the corners are square.
      cornerTopLeft = new RectF(0, 0, flatTopLeft ? 0 : cornerRadius * 2, flatTopLeft ? 0 : cornerRadius * 2);
      cornerBottomLeft = new RectF(0, getHeight() - (flatBottomLeft ? 0 : cornerRadius * 2), (flatBottomLeft ? 0 : cornerRadius * 2), getHeight());
      cornerTopRight = new RectF(getWidth() - (flatTopRight ? 0 : cornerRadius * 2), 0, getWidth(), (flatTopRight ? 0 : cornerRadius * 2));
      // Otherwise the bottom-right box is pulled left by rightInset. Example: width 100, radius 3
      // and inset 7 give x 87..93.
      cornerBottomRight =
          new RectF(getWidth() - (flatBottomRight ? 0 : cornerRadius * 2) - rightInset, getHeight() - (flatBottomRight ? 0 : cornerRadius * 2),
              getWidth() - rightInset, getHeight());
    }

  }

  /**
   * Takes a colour value, not a resource id, and redraws the view.
   */
  public void setBg(int bgColor) {
    this.bgColor = bgColor;
    this.invalidate();
  }
}
