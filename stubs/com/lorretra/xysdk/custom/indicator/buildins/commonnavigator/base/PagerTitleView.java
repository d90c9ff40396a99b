/*
 * Stand-in for the tab-indicator library that the SDK carries under its own package name; its
 * source is missing and no registry serves it: a small working replacement, called members only.
 */
package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base;

/**
 * A tab title of the CommonNavigator. The navigator tells it when it becomes the selected tab and
 * how far it has moved in or out while the pager scrolls.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (still selected) to 1 (fully left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (not yet in) to 1 (fully selected). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
