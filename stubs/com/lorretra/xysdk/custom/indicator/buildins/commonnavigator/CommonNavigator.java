/*
 * Stand-in for the tab-indicator library that the SDK carries under its own package name; its
 * source is missing and no registry serves it: a small working replacement, called members only.
 */
package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.CommonNavigatorAdapter;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.PagerIndicator;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.PagerTitleView;

/**
 * The tab strip of a MagicIndicator: one title view per adapter entry in a row, plus the optional
 * indicator under them. In adjust mode the titles share the width equally; otherwise they keep
 * their own width and the row scrolls. Page scrolls are turned into onEnter/onLeave and
 * onSelected/onDeselected calls on the titles.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private HorizontalScrollView scrollView;
    private PagerIndicator pagerIndicator;
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
        }
        // Before the navigator is put into a MagicIndicator, setNavigator builds the titles.
        if (getParent() != null) {
            init();
        }
    }

    /** Builds the title row (and indicator) from the adapter. Called by MagicIndicator.setNavigator too. */
    public void init() {
        removeAllViews();
        scrollView = null;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (adjustMode) {
            addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        pagerIndicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        for (int i = 0; i < count; i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) title, lp);
            }
        }
        pagerIndicator = adapter.getIndicator(getContext());
        if (pagerIndicator instanceof View) {
            addView((View) pagerIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        dispatchSelection();
    }

    private PagerTitleView titleAt(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        View child = titleContainer.getChildAt(index);
        return child instanceof PagerTitleView ? (PagerTitleView) child : null;
    }

    private int titleCount() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void dispatchSelection() {
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == selectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * position is the left page of the pair on screen. Moving right from the selected tab it is
     * the selected tab and the offset grows; moving left it is the tab before and the offset
     * shrinks.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleCount();
        if (positionOffset > 0 && position + 1 < count) {
            if (position == selectedIndex) {
                PagerTitleView leaving = titleAt(position);
                PagerTitleView entering = titleAt(position + 1);
                if (leaving != null) leaving.onLeave(position, count, positionOffset, true);
                if (entering != null) entering.onEnter(position + 1, count, positionOffset, true);
            } else {
                float percent = 1 - positionOffset;
                PagerTitleView leaving = titleAt(position + 1);
                PagerTitleView entering = titleAt(position);
                if (leaving != null) leaving.onLeave(position + 1, count, percent, false);
                if (entering != null) entering.onEnter(position, count, percent, false);
            }
        }
        if (pagerIndicator != null) {
            pagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        dispatchSelection();
        if (scrollView != null) {
            PagerTitleView title = titleAt(position);
            if (title instanceof View) {
                View view = (View) title;
                scrollView.smoothScrollTo(view.getLeft() - (scrollView.getWidth() - view.getWidth()) / 2, 0);
            }
        }
        if (pagerIndicator != null) {
            pagerIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (pagerIndicator != null) {
            pagerIndicator.onPageScrollStateChanged(state);
        }
    }
}
