/*
 * Sets per-item offsets in a GridLayoutManager grid so that columns and rows are separated while
 * the outermost edges get no spacing. The offsets come from a fixed 5 dp value and from dp
 * conversions of 2.5 and 7.5. The column is the position modulo the span count. The row placement
 * comes from comparing the item's row with the first and last rows.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorretra.market.utils.ResourceUtils;

/**
 * 网格布局
 */
public class DpSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private Context context;

    public DpSpacingDecoration(Context context) {
        this.context = context;
        spacing = ResourceUtils.dp2px(this.context, 5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        // Non-grid managers yield -1 and an empty adapter has no rows, so the rect is left
        // untouched.
        if (spanCount < 0 || itemCount == 0) {
            return;
        }

        int spanIndex = position % spanCount;
        // With 4 spans the left/right pairs are 0/7.5, 2.5/5, 5/2.5 and 7.5/0 dp, so each column
        // reserves 7.5 dp and each gap between neighbours is 10 dp.
        if (spanIndex == 0) {
            outRect.left = 0;
            outRect.right = ResourceUtils.dp2px(context, 7.5f);
        } else if (spanIndex == 1) {
            outRect.left = ResourceUtils.dp2px(context, 2.5f);
            outRect.right = this.spacing;
        } else if (spanIndex == spanCount - 2) {
            outRect.left = this.spacing;
            outRect.right = ResourceUtils.dp2px(context, 2.5f);
        } else if (spanIndex == spanCount - 1) {
            outRect.left = ResourceUtils.dp2px(context, 7.5f);
            outRect.right = 0;
        } else {
            outRect.left = this.spacing;
            outRect.right = this.spacing;
        }

        // All items fit in one row, so no vertical spacing is added.
        if (itemCount <= spanCount) {
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            if (isFirstRow(position, spanCount, itemCount)) {
                outRect.top = 0;
                outRect.bottom = this.spacing;
            } else if (isLastRow(position, spanCount, itemCount)) {
                outRect.top = this.spacing;
                outRect.bottom = 0;
            } else {
                outRect.top = this.spacing;
                outRect.bottom = this.spacing;
            }
        }

    }

    private boolean isFirstRow(int position, int spanCount, int itemCount) {
        return position < spanCount;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // True when the item is in the same row as the last item; e.g. 10 items in 4 spans put
        // positions 8 and 9 in row 2.
        return position / spanCount == (itemCount - 1) / spanCount;
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            return layoutManager.getSpanCount();
        }
        return -1;
    }
}
