/*
 * Draws the theme's listDivider drawable after each attached child of a RecyclerView. Vertical
 * lists get a full-width strip below each child, and horizontal lists get a full-height strip to
 * the right of each child. getItemOffsets reserves the same thickness on that side, so the strip
 * does not overlap the next item. The orientation set in the constructor or in setOrientation
 * chooses both the drawing and the offset.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Current orientation, either RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
     */
    private int orientation;

    public static final int[] ATTRS = new int[]{ android.R.attr.listDivider };

    public DividerItemDecoration(Context context, int orientation) {
        // Resolves android.R.attr.listDivider against the context's theme; the TypedArray must be
        // recycled once the drawable has been read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation RecyclerView.HORIZONTAL or RecyclerView.VERTICAL
     */
    public void setOrientation(int orientation) {
        // Only the two RecyclerView constants pass; any other value throws before the field
        // changes.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException(
                    "invalid orientation");
        }
        this.orientation = orientation;
    }


    public void drawHorizontalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // The bounds span the parent's content area, leaving out its left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin; e.g. bottom 200, bottomMargin 8
            // and intrinsic height 2 give bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A horizontal list lays its children side by side, so it needs vertical divider lines
        // between them.
        if (orientation == RecyclerView.HORIZONTAL) {
            drawVerticalDividers(c, parent, state);
        } else {
            drawHorizontalDividers(c, parent, state);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserve space on the side where the divider is drawn
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
