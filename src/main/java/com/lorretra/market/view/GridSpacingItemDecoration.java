package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid of spanCount columns, none at the outer edges. An item
 * that spans the whole row (a header) gets no spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final float SPACING_DP = 10f;

    private final int spanCount;

    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanIndex = position % spanCount;
        int spanSize = 1;
        int spanGroup = position / spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            spanGroup = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (spanSize >= spanCount) {
            return;
        }
        // Column c of n gets c*s/n on its left and s-(c+size)*s/n on its right, so every gap is s.
        outRect.left = spanIndex * spacing / spanCount;
        outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
        if (spanGroup > 0) {
            outRect.top = spacing;
        }
    }
}
