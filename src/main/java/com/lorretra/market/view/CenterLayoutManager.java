/*
 * Makes a RecyclerView's smooth scroll end with the target item centred in the list, not just
 * brought into view. smoothScrollToPosition creates a CenterSmoothScroller for the requested
 * position and passes it to startSmoothScroll. The scroller's calculateDtToFit then supplies the
 * distance that lines up the item's centre with the list's centre.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLayoutManager extends LinearLayoutManager {
  public CenterLayoutManager(Context context) {
    super(context);
  }

  public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);

  }

  public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
      int position) {
    // A new scroller is created on every call, because each one holds a single target position.
    RecyclerView.SmoothScroller smoothScroller = new CenterLayoutManager.CenterSmoothScroller(
        recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  private static class CenterSmoothScroller extends LinearSmoothScroller {

    CenterSmoothScroller(Context context) {
      super(context);
    }

    /**
     * Returns the box centre minus the view centre, so the view moves until their midpoints match;
     * snapPreference is ignored. Example: box 0..1000 and view 100..300 give 500 - 200 = 300.
     * Integer division drops half pixels, so an odd-sized box or view can end up one pixel off
     * centre.
     */
    @Override public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
        int boxEnd, int snapPreference)   {
      return (boxStart + (boxEnd - boxStart) / 2)
          - (viewStart + (viewEnd - viewStart) / 2);
    }
  }
}
