package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in (with DiscreteScrollView) for the snapping scroller library repackaged under the SDK's
 * name, whose source is missing: changes an item's look by its distance from the center.
 */
public interface DiscreteScrollItemTransformer {

    /**
     * @param position 0 when the item is centered, -1 (or 1) when it is one item width before
     *                 (or after) the center and anything further
     */
    void transformItem(View item, float position);
}
