/*
 * Shows one dot per page in a horizontal row and highlights the dot for the current page.
 * initHints rebuilds the row and must run before setCurrent can change anything, since count stays
 * 0 until then. Subclasses supply the two drawables. One selected instance and one normal instance
 * are shared by every dot. A hover listener set before initHints is attached to each dot and
 * reports that dot's index.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class ShapeHintView extends LinearLayout implements HintIndicator {

  private int count = 0;
  private int current = 0;
  private ImageView[] dots;
  private Drawable selectedDrawable;
  private Drawable normalDrawable;

  public ShapeHintView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShapeHintView(Context context) {
    super(context);
  }

  /**
   * Align values other than 0, 1 and 2 match no case and leave the gravity as it was.
   */
  @Override public void initHints(int pagerCount, int align) {
    this.removeAllViews();
    this.setOrientation(LinearLayout.HORIZONTAL);
    // align: 0 = left, 1 = center, 2 = right
    switch (align) {
      case 0:
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        break;
      case 1:
        this.setGravity(Gravity.CENTER);
        break;
      case 2:
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        break;
    }

    count = pagerCount;
    current = 0;
    dots = new ImageView[count];

    selectedDrawable = createSelectedDrawable();
    normalDrawable = createNormalDrawable();

    for (int i = 0; i < count; i++) {
      dots[i] = new ImageView(getContext());
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // setMargins takes pixels, so the gap between dots is 8 px whatever the screen density.
      params.setMargins(4, 0, 4, 0);
      dots[i].setLayoutParams(params);
      dots[i].setBackgroundDrawable(normalDrawable);

      addView(dots[i]);
      // The listener is read only while dots are built, so one set after initHints reaches no
      // existing dot.
      if (hoverListener!=null){
        final int position = i;
        dots[i].setOnHoverListener(new OnHoverListener() {
          @Override
          public boolean onHover(View view, MotionEvent event) {
            hoverListener.onHintHover(view, event,position);
            return false;
          }
        });
      }
    }
    // With zero pages, the range check in setCurrent rejects 0 and nothing is highlighted.
    setCurrent(0);
  }

  @Override public void setCurrent(int position) {
    // With count 3 only 0 to 2 pass; before initHints count is 0, so every position returns here.
    if (position < 0 || position > count - 1) {
      return;
    }
    // The old dot is cleared before the new one is set, so when position equals current that dot
    // still ends up selected.
    dots[current].setBackgroundDrawable(normalDrawable);
    dots[position].setBackgroundDrawable(selectedDrawable);

    current = position;
  }


  public abstract Drawable createSelectedDrawable();

  public abstract Drawable createNormalDrawable();

  private ShapeHintView.HoverListener hoverListener;

  public void setHintViewHoverListener(ShapeHintView.HoverListener listener){
    hoverListener = listener;
  }
  public interface HoverListener {
    void onHintHover(View v, MotionEvent event, int position);
  }
}
