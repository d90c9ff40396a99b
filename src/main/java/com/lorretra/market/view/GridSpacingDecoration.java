/*
 * Sets grid item offsets from dimension resources. Each column gets a share of the horizontal
 * spacing that leaves the outer edges flush. Inner row edges get half the vertical spacing, so
 * adjacent rows end up one full vertical spacing apart. It acts only under a GridLayoutManager
 * with a non-empty adapter.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int verticalSpacing;
    /**
     * Both arguments are dimension resource ids, converted to whole pixels here.
     */
    public GridSpacingDecoration(Context context, int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = context.getResources().getDimensionPixelSize(horizontalSpacing);
        this.verticalSpacing = context.getResources().getDimensionPixelSize(verticalSpacing);
    }

    /**
     * A single resource id supplies both the horizontal and the vertical spacing.
     */
    public GridSpacingDecoration(Context context, int verticalSpacing) {
        this.verticalSpacing = context.getResources()
                .getDimensionPixelSize(verticalSpacing);
        this.horizontalSpacing = this.verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        if (spanCount < 0 || itemCount == 0) {
            return;
        }

        int spanIndex = position % spanCount;
        // With 4 spans and 40 px spacing the left/right pairs are 0/30, 10/20, 20/10 and 30/0,
        // giving 40 px between every pair of neighbours; the casts truncate, so 10 px gives 7 for
        // the 0.75 share.
        if (spanIndex == 0) {
            rect.left = 0;
            rect.right = (int) (0.75 * horizontalSpacing);
        } else if (spanIndex == 1) {
            rect.left = (int) (0.25 * horizontalSpacing);
            rect.right = (int) (0.5 * horizontalSpacing);
        } else if (spanIndex == spanCount - 2) {
            rect.left = (int) (0.5 * horizontalSpacing);
            rect.right = (int) (0.25 * horizontalSpacing);
        } else if (spanIndex == spanCount - 1) {
            rect.left = (int) (0.75 * horizontalSpacing);
            rect.right = 0;
        } else {
            rect.left = (int) (0.5 * horizontalSpacing);
            rect.right = (int) (0.5 * horizontalSpacing);
        }

        // A single row gets no vertical offsets.
        if (itemCount <= spanCount) {
            rect.top = 0;
            rect.bottom = 0;
        } else {
            if (isFirstRow(position, spanCount, itemCount)) {
                rect.top = 0;
                rect.bottom = (int) (0.5 * verticalSpacing);
            } else if (isLastRow(position, spanCount, itemCount)) {
                rect.top = (int) (0.5 * verticalSpacing);
                rect.bottom = 0;
            } else {
                rect.top = (int) (0.5 * verticalSpacing);
                rect.bottom = (int) (0.5 * verticalSpacing);
            }
        }
    }

    private boolean isFirstRow(int position, int spanCount, int itemCount) {
        return position < spanCount;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Any position less than spanCount from the end counts as last; e.g. 9 items in 3 spans
        // make positions 6, 7 and 8 last.
        return position + spanCount >= itemCount;
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            return layoutManager.getSpanCount();
        }
        return -1;
    }
}
