package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the items of a list or grid, given as dimension resources: horizontalSpacing between
 * neighbours in a row, verticalSpacing between rows (half of each on either side of an item). A
 * resource id of 0 means no gap that way; the one-argument form uses the same gap both ways.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;

    private final int verticalSpacing;

    public SpaceItemDecoration(Context context, int spacing) {
        this(context, spacing, spacing);
    }

    public SpaceItemDecoration(Context context, int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing == 0 ? 0
                : context.getResources().getDimensionPixelSize(horizontalSpacing);
        this.verticalSpacing = verticalSpacing == 0 ? 0
                : context.getResources().getDimensionPixelSize(verticalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing - horizontalSpacing / 2;
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing - verticalSpacing / 2;
    }
}
