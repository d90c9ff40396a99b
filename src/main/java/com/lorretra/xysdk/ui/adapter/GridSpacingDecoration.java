package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a grid RecyclerView, given as dimension resource ids. The outer edges
 * of the grid get no gap; each gap is shared between the two cells beside it.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingDecoration(Context context, int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = context.getResources().getDimensionPixelSize(horizontalSpacing);
        this.verticalSpacing = context.getResources().getDimensionPixelSize(verticalSpacing);
    }

    /**
     * One dimension for both directions.
     */
    public GridSpacingDecoration(Context context, int spacing) {
        this.verticalSpacing = context.getResources().getDimensionPixelSize(spacing);
        this.horizontalSpacing = this.verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || spanCount <= 0 || itemCount == 0) {
            return;
        }
        // Column c of n gets c/n of the gap on its left and (n-1-c)/n on its right, so every
        // cell keeps the same width and the outer edges stay flush.
        int column = position % spanCount;
        rect.left = column * horizontalSpacing / spanCount;
        rect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Rows after the first get the vertical gap above them.
        rect.top = position < spanCount ? 0 : verticalSpacing;
        rect.bottom = 0;
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return -1;
    }
}
