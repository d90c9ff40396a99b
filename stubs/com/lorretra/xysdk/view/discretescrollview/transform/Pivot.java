package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in (with DiscreteScrollView) for the snapping scroller library repackaged under the SDK's
 * name, whose source is missing: the point of an item that a transformer scales around.
 */
public final class Pivot {

    private Pivot() {
    }

    /** Where the pivot sits on the item's vertical axis. */
    public enum Y {
        TOP, CENTER, BOTTOM;

        void setOn(View view) {
            int height = view.getHeight();
            view.setPivotY(this == TOP ? 0 : this == CENTER ? height / 2f : height);
        }
    }
}
