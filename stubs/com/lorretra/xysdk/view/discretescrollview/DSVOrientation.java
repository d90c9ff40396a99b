package com.lorretra.xysdk.view.discretescrollview;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in (with DiscreteScrollView) for the snapping scroller library repackaged under the SDK's
 * name, whose source is missing: the direction a DiscreteScrollView scrolls in.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
