package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap between the rows of a linear RecyclerView list. The space is in pixels; orientation is
 * LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0). With includeEdge the first and last rows also
 * get the gap on their outer side.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;
    private final boolean includeEdge;

    public SpaceItemDecoration(Context context, int space, int orientation) {
        this(context, space, orientation, false);
    }

    public SpaceItemDecoration(Context context, int space, int orientation, boolean includeEdge) {
        this.space = space;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Every row but the last gets the gap after it; with includeEdge the first row also gets
        // it before and the last row after.
        int before = (includeEdge && position == 0) ? space : 0;
        int after = (position < itemCount - 1 || includeEdge) ? space : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
