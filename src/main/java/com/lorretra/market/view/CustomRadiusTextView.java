/*
 * Gives a text view a GradientDrawable background with its own radius for each corner. The fill is
 * either a solid colour or a left-to-right two-colour gradient. init reads the radii and colours
 * from attributes, and applyBackground builds a new drawable from the fields and installs it. Each
 * setter changes one field and calls applyBackground, so the whole drawable is rebuilt on every
 * change.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorretra.market.R;

public class CustomRadiusTextView extends AppCompatTextView {

  private float cornerRadiusTopLeft;
  private float cornerRadiusTopRight;
  private float cornerRadiusBottomLeft;
  private float cornerRadiusBottomRight;
  private int backgroundColor;
  private int gradientStartColor;
  private int gradientEndColor;

  public CustomRadiusTextView(Context context) {
    super(context);
    init(context, null);
  }

  public CustomRadiusTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CustomRadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // The one-argument constructor passes null, which leaves every field at 0. The result is a
    // transparent background with square corners.
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRadiusTextView);
      // getDimension converts units such as dp to pixels and keeps fractions.
      cornerRadiusTopLeft = a.getDimension(R.styleable.CustomRadiusTextView_radius_top_left, 0);
      cornerRadiusTopRight = a.getDimension(R.styleable.CustomRadiusTextView_radius_top_right, 0);
      cornerRadiusBottomLeft = a.getDimension(R.styleable.CustomRadiusTextView_radius_bottom_left, 0);
      cornerRadiusBottomRight = a.getDimension(R.styleable.CustomRadiusTextView_radius_bottom_right, 0);
      backgroundColor = a.getColor(R.styleable.CustomRadiusTextView_radius_background_color, 0);
      gradientStartColor = a.getColor(R.styleable.CustomRadiusTextView_radius_gradient_start_color, 0);
      gradientEndColor = a.getColor(R.styleable.CustomRadiusTextView_radius_gradient_end_color, 0);
      a.recycle();
    }
    applyBackground();
  }

  private void applyBackground() {
    GradientDrawable drawable = new GradientDrawable();
    // The gradient is used only when both ends are non-zero. Because fully transparent black is 0,
    // it cannot be a gradient end, and that case falls back to the plain drawable filled with
    // backgroundColor.
    if (gradientStartColor != 0 && gradientEndColor != 0) {
      drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] { gradientStartColor, gradientEndColor });
    } else {
      drawable.setColor(backgroundColor);
    }

    // setCornerRadii takes eight values as x/y pairs in the order top-left, top-right,
    // bottom-right, bottom-left. Giving equal x and y makes each corner circular.
    float[] cornerRadii = new float[] {
        cornerRadiusTopLeft, cornerRadiusTopLeft,
        cornerRadiusTopRight, cornerRadiusTopRight,
        cornerRadiusBottomRight, cornerRadiusBottomRight,
        cornerRadiusBottomLeft, cornerRadiusBottomLeft
    };

    drawable.setCornerRadii(cornerRadii);
    setBackground(drawable);
  }

  /**
   * Overridden so a colour change rebuilds the rounded drawable instead of replacing it with a
   * plain colour. When both gradient colours are set, the gradient wins and this call has no
   * visible effect.
   */
  @Override
  public void setBackgroundColor(int color) {
    this.backgroundColor = color;
    applyBackground();
  }

  public void setCornerRadiusBottomLeft(float radius) {
    this.cornerRadiusBottomLeft = radius;
    applyBackground();
  }

  public void setCornerRadiusBottomRight(float radius) {
    this.cornerRadiusBottomRight = radius;
    applyBackground();
  }

  public void setCornerRadiusTopLeft(float radius) {
    this.cornerRadiusTopLeft = radius;
    applyBackground();
  }

  public void setCornerRadiusTopRight(float radius) {
    this.cornerRadiusTopRight = radius;
    applyBackground();
  }
}
