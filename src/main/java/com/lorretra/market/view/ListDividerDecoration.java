package com.lorretra.market.view;

import android.content.Context;

/**
 * Divider between the rows of a list: the theme's list divider, below each row for a vertical list
 * (orientation 1) or right of each item for a horizontal one (0).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
