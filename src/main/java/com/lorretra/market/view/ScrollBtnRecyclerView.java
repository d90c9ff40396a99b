/*
 * A RecyclerView that tracks its own vertical scroll distance and shows an attached back-to-top
 * view once it passes 180 pixels. Tapping that view scrolls smoothly to the first item and hides
 * it.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBtnRecyclerView extends RecyclerView {
    private View backToTopView;
    /**
     * Sum of every dy passed to onScrolled since the last reset, kept from going below zero.
     */
    int scrollOffset = 0;

    public ScrollBtnRecyclerView(Context context) {
        super(context);
    }

    public ScrollBtnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBtnRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateBackToTopVisibility() {
        if (backToTopView == null)
            return;
        // Shown only beyond 180 px; at exactly 180 it stays gone.
        if (scrollOffset > 180) {
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            backToTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Clamping at zero keeps the running total from going negative when the list scrolls up
        // further than recorded, as happens after the reset below.
        scrollOffset = Math.max(0, scrollOffset + dy);
        updateBackToTopVisibility();
    }

    public void setBackToTopView(View backToTopView) {
        this.backToTopView = backToTopView;
        // backToTopView must be non-null here, since the listener is attached without a check.
        this.backToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScrollToPosition(0);
                // Resets at once rather than waiting for the smooth scroll, so the button hides
                // immediately. The negative dy values that follow are clamped to zero.
                scrollOffset = 0;
                updateBackToTopVisibility();
            }
        });
        updateBackToTopVisibility();
    }
}
