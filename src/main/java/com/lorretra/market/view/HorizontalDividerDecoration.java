package com.lorretra.market.view;

import android.content.Context;

/**
 * The same gap as VerticalDividerDecoration, used by the horizontal level carousel.
 */
public class HorizontalDividerDecoration extends VerticalDividerDecoration {

    public HorizontalDividerDecoration(Context context, int dimenId, int orientation) {
        super(context, dimenId, orientation);
    }
}
