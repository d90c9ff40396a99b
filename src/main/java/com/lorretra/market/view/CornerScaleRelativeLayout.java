/*
 * Paints a tag-shaped fill behind a RelativeLayout's children. It uses bgColor, has softened
 * corners, and one corner is pulled inward by rightInset to make a slanted side. Attributes set
 * the colour, radius, inset, per-corner flattening and mirroring. onLayout turns these and the
 * current size into four corner boxes, and onDraw strings arcs from those boxes into a path and
 * fills it, either directly or mirrored through a bitmap. Every constructor calls
 * setWillNotDraw(false) because a ViewGroup otherwise skips onDraw. setBg and setReverseView
 * change state and then invalidate so the change is repainted.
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
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.market.R;

public class CornerScaleRelativeLayout extends RelativeLayout {

  int bgColor;
  Paint paint = new Paint();
  float cornerRadius = 2.5f;
  float rightInset = 7f;
  boolean hasInset = false;

  RectF cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

  private boolean flatTopLeft = false;
  private boolean flatTopRight = false;
  private boolean flatBottomLeft = false;
  private boolean flatBottomRight = false;
  boolean reverse = false;

  public CornerScaleRelativeLayout(Context context) {
    super(context);
    // This constructor reads no attributes, so only the colour is loaded here and the other fields
    // keep their declared defaults.
    bgColor = getContext().getResources().getColor(R.color.corner_tag_bg);
    setWillNotDraw(false);
  }

  public CornerScaleRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    setWillNotDraw(false);

  }

  public CornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    setWillNotDraw(false);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerScaleTextView);
    // The attributes are R.styleable.CornerScaleTextView's, shared with the text view, and the
    // defaults apply when an attribute is absent.
    bgColor = a.getColor(R.styleable.CornerScaleTextView_corner_bg_color, getContext().getResources().getColor(R.color.corner_tag_bg));
    rightInset = a.getFloat(R.styleable.CornerScaleTextView_corner_right_inset, rightInset);
    // The radius is read as a plain float in pixels, and an absent attribute gives 2.5.
    cornerRadius = a.getFloat(R.styleable.CornerScaleTextView_corner_radius, 2.5f);
    hasInset = a.getBoolean(R.styleable.CornerScaleTextView_corner_has_inset,false);
    flatTopLeft = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_top_left, false);
    flatTopRight = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_top_right, false);
    flatBottomLeft = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_bottom_left, false);
    flatBottomRight = a.getBoolean(R.styleable.CornerScaleTextView_corner_flat_bottom_right, false);
    reverse = a.getBoolean(R.styleable.CornerScaleTextView_corner_reverse, false);
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    Path path = new Path();

    paint.setAntiAlias(true);
    paint.setColor(bgColor);
    // Each corner draws only the middle 45 degrees of its 90-degree quarter. For example, the
    // top-left arc covers 203..248 inside 180..270, and 383 wraps to 23. The straight joins
    // between arcs cut the ends of each corner, which gives a chamfered, rounded look.
    path.arcTo(cornerTopLeft, 203, 45, false);
    path.arcTo(cornerTopRight, 293, 45, false);
    path.arcTo(cornerBottomRight, 383, 45, false);
    path.arcTo(cornerBottomLeft, 113, 45, false);

    // 是否反转背景
    if (reverse) {
      // The path is drawn into an offscreen bitmap the size of the view, so the filled shape can
      // be copied with a transform.
      Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      Canvas tmpCanvas = new Canvas(bitmap);
      tmpCanvas.drawPath(path, paint);
      tmpCanvas.scale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      Matrix matrix = new Matrix();
      matrix.postScale(-1f, 1f);
      // Creating a bitmap with the postScale(-1, 1) matrix returns a horizontally flipped copy.
      // Drawing it at 0,0 moves the slanted or inset corner to the opposite side.
      canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 0, 0, paint);
    } else {
      canvas.drawPath(path, paint);
    }
  }

  @SuppressLint("DrawAllocation") @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (hasInset) {
      // With hasInset, the inset moves to the top-left box instead, and the bottom-right box stays
      // flush. Example: inset 7 and radius 2.5 put the top-left box at x 7..12.
      cornerTopLeft = new RectF(rightInset, 0, (flatTopLeft ? 0 : cornerRadius * 2) + rightInset, flatTopLeft ? 0 : cornerRadius * 2);
      cornerBottomLeft = new RectF(0, getHeight() - (flatBottomLeft ? 0 : cornerRadius * 2), (flatBottomLeft ? 0 : cornerRadius * 2), getHeight());
      cornerTopRight = new RectF(getWidth() - (flatTopRight ? 0 : cornerRadius * 2), 0, getWidth(), (flatTopRight ? 0 : cornerRadius * 2));
      cornerBottomRight = new RectF(getWidth() - (flatBottomRight ? 0 : cornerRadius * 2), getHeight() - (flatBottomRight ? 0 : cornerRadius * 2), getWidth(), getHeight());
    } else {
      // A flat corner collapses its box to a zero-size rectangle at the view's corner point, so
      // its arc shrinks to a point and that corner is sharp.
      cornerTopLeft = new RectF(0, 0, flatTopLeft ? 0 : cornerRadius * 2, flatTopLeft ? 0 : cornerRadius * 2);
      cornerBottomLeft = new RectF(0, getHeight() - (flatBottomLeft ? 0 : cornerRadius * 2), (flatBottomLeft ? 0 : cornerRadius * 2), getHeight());
      cornerTopRight = new RectF(getWidth() - (flatTopRight ? 0 : cornerRadius * 2), 0, getWidth(), (flatTopRight ? 0 : cornerRadius * 2));
      // Without hasInset, the bottom-right box is shifted left by rightInset. Example: width 100,
      // radius 2.5 and inset 7 give x 88..93, leaving a slanted right edge.
      cornerBottomRight =
          new RectF(getWidth() - (flatBottomRight ? 0 : cornerRadius * 2) - rightInset, getHeight() - (flatBottomRight ? 0 : cornerRadius * 2),
              getWidth() - rightInset, getHeight());
    }
  }

  /**
   * Takes an ARGB colour int, not a resource id.
   */
  public void setBg(int bgColor) {
    this.bgColor = bgColor;
    this.invalidate();
  }

  // 此函数用于调整是否反转背景
  public void setReverseView(boolean reverse) {
    this.reverse = reverse;
    this.invalidate();
  }

}
