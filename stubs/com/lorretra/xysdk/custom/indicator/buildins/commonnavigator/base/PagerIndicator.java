/*
 * Stand-in for the tab-indicator library that the SDK carries under its own package name; its
 * source is missing and no registry serves it: a small working replacement, called members only.
 */
package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base;

/**
 * The mark drawn under the tabs of a CommonNavigator (a View that implements this). It follows
 * the pager's scrolling.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
