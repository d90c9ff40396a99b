package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An empty gap between the items of a linear list: the size of the dimension resource dimenId,
 * after every item but the last, below it for a vertical list (orientation 1) or right of it for a
 * horizontal one (0).
 */
public class VerticalDividerDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public VerticalDividerDecoration(Context context, int dimenId, int orientation) {
        this.space = context.getResources().getDimensionPixelSize(dimenId);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
