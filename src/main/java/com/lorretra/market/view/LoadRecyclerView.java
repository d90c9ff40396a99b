/*
 * A RecyclerView that asks an OnLoadListener for more data whenever a scroll leaves it unable to
 * scroll further down, and briefly shows an optional load-more view each time. The layout manager
 * type is worked out on the first scroll and cached. For staggered grids, the last visible
 * position of each span is gathered into a reused array.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class LoadRecyclerView extends RecyclerView {


    private LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Sized once from the staggered grid's span count on first use.
     */
    private int[] lastPositions;

    private OnLoadListener loadListener;

    public interface OnLoadListener {
        public void onLoadMore();
    }

    public  enum LAYOUT_MANAGER_TYPE{
        LINEAR, //线型管理器
        GRID, //网格管理器
        STAGGERED_GRID //瀑布管理器
    }


    /**
     * Needs at least one element; for [7, 9, 8] it returns 9.
     */
    private int findMaxPosition(int[] positions){
        int max = positions[0];
        for (int pos : positions){
            if (pos > max){
                max = pos;
            }
        }

        return max;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // Resolved only once, so the layout manager must not be swapped for another type
        // afterwards. A null or unsupported layout manager throws on the first scroll.
        if (layoutManagerType == null){
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager){
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            }else if (layoutManager instanceof GridLayoutManager){
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            }else if (layoutManager instanceof StaggeredGridLayoutManager){
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            }else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType){
            case LINEAR:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.getLayoutManager();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case GRID:
                GridLayoutManager grid = (GridLayoutManager) this.getLayoutManager();
                int lastVisibleGridPosition = grid.findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.getLayoutManager();
                if (lastPositions == null){
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }

                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);

                int lastPosition = findMaxPosition(lastPositions);

                break;
        }


        // canScrollVertically(1) is false at the bottom, so every scroll callback arriving there
        // calls onLoadMore again; there is no throttle here.
        if (loadListener != null && !canScrollVertically(1)){
            loadListener.onLoadMore();
            showLoadMoreView();
        }
    }

    private View loadMoreView;

    /**
     * A view (e.g. a "loading more" text) shown for a second each time the end of the list asks for
     * more.
     */
    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    private void showLoadMoreView() {
        if (loadMoreView == null) {
            return;
        }
        loadMoreView.setVisibility(VISIBLE);
        // Dropping the pending hide first restarts the one-second timer, so repeated triggers keep
        // the view up until one second after the last one.
        removeCallbacks(hideLoadMoreView);
        postDelayed(hideLoadMoreView, 1000);
    }

    private final Runnable hideLoadMoreView = new Runnable() {
        @Override
        public void run() {
            if (loadMoreView != null) {
                loadMoreView.setVisibility(GONE);
            }
        }
    };


    public LoadRecyclerView(Context context) {
        super(context);
    }

    public void setLoadingData(OnLoadListener listener){
        this.loadListener = listener;
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
