/*
 * Tracks the accumulated vertical scroll of a RecyclerView to show or hide a scroll button, given
 * as a footer view and/or a listener. It also asks a LoadingListener for more data whenever a
 * scroll leaves the list unable to scroll further down. onScrolled drives both: it adds dy to
 * totalScrollY, runs updateScrollBtn, resolves the layout manager type once, and checks
 * canScrollVertically(1). Only linear, grid and staggered-grid layout managers are accepted; any
 * other throws on the first scroll.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class LoadRecyclerView extends RecyclerView {

    private LoadingListener loadingListener;
    private LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Last visible positions per span for a staggered grid. The array is allocated once, sized
     * from the span count seen on the first scroll with that manager.
     */
    private int[] lastPositions;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public interface LoadingListener {
        void onLoadMore();

    }

    public interface ScrollBtnShowListener {
        void onShow();

        void onHide();

    }

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returns the largest entry. It expects at least one element, which a span count of one or
     * more provides.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Sum of every dy since construction or the last setTotalY, taken as the scroll offset from
     * the top; setTotalY overwrites it.
     */
    int totalScrollY = 0;
    private int scrollBtnRange = 50;

    /**
     * Does nothing until footerView or a listener is set. The button is hidden up to scrollBtnRange px of
     * accumulated scroll and shown beyond it. onShow fires on every scroll past the range, onHide
     * only at exactly 0.
     */
    private void updateScrollBtn() {
        if (footerView == null && scrollBtnListener == null) {
            return;
        }
        if (totalScrollY == 0 && scrollBtnListener != null) {
            scrollBtnListener.onHide();
        }
        // With the default range of 50, scrolling 30 px and then 30 px gives 60 and shows the
        // button; scrolling back to 20 hides the footer but does not call onHide.
        if (totalScrollY > scrollBtnRange) {
            if (footerView != null)
                footerView.setVisibility(View.VISIBLE);
            if (scrollBtnListener != null)
                scrollBtnListener.onShow();
        } else if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        totalScrollY += dy;
        updateScrollBtn();
        LayoutManager layoutManager = getLayoutManager();

        // The type is resolved once and cached, and the casts below rely on the manager staying
        // the same kind.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager
                            .getSpanCount()];
                }
                staggeredGridLayoutManager
                        .findLastVisibleItemPositions(lastPositions);
                findMax(lastPositions);
                break;
        }
        if (loadingListener != null) {
            // canScrollVertically(1) is false at the bottom, so onLoadMore fires on each scroll
            // callback that ends there. A listener that starts a load has to tolerate repeated
            // calls.
            if (!canScrollVertically(1)) {
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setLoadingData(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    private View footerView;
    private ScrollBtnShowListener scrollBtnListener;

    public void setOnScrollBtnShowListener(ScrollBtnShowListener listener) {
        this.scrollBtnListener = listener;
    }

    public void setRangeShowScrollBtn(int topH) {
        // Pixels of accumulated scroll beyond which the button shows; the default is 50.
        this.scrollBtnRange = topH;
    }

    public void setTotalY(int y) {
        // Overwrites the accumulated offset; the button state catches up on the next onScrolled,
        // not at once.
        totalScrollY = y;
    }
}
