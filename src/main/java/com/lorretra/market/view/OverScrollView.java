/*
 * A ScrollView that reports reaching the top, the bottom or the middle to a scroll listener, and
 * at the bottom asks a load listener for more data at most once per 2 seconds. It can pin a header
 * view inside the content, flash a footer while loading and intercept vertical drags from its
 * children. It also shows an empty view while the first RecyclerView found in the content has no
 * items. Edge state comes from onOverScrolled on API 9 and later and from onScrollChanged below
 * that; both paths end in notifyScrollState.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * @description 可转移滚动事件监听的ScrollView
 */
public class OverScrollView extends ScrollView {

    /**
     * Starts at the top; in the middle both are false, and at most one is true.
     */
    private boolean atTop = true, atBottom = false;

    /**
     * The last touch position seen by onInterceptTouchEvent, updated on every event it handles
     * while interception is on.
     */
    private float lastX = 0, lastY = 0;

    private OnOverScrollLoadListener loadListener;
    private OnScrollChangedListener scrollListener;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the pinned header in place on every scroll step.
        pinHeader();
        if (android.os.Build.VERSION.SDK_INT < 9) { //API 9及以上使用onOverScrolled回调方法
            if (getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollState();
        }
    }

    private void notifyScrollState() {
        if (atTop) {
            if (scrollListener != null) {
                scrollListener.onScrollToTop();
            }
        } else if (atBottom) {
            if (scrollListener != null) {
                scrollListener.onScrollToBottom();
            }
            // lastLoadTime starts at 0, so the first bottom hit loads at once; each later one
            // needs more than 2000 ms since the last load.
            if (loadListener != null && System.currentTimeMillis() - lastLoadTime > 2000) {
                loadListener.onLoadMore();
                lastLoadTime = System.currentTimeMillis();
                showFooter();
            }
        } else {
            if (scrollListener != null) {
                scrollListener.onScrolling();
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY is true when the scroll was held at a bound, so a clamp at scrollY 0 means the
        // top and a clamp anywhere else means the bottom.
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }

    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without interception the scroll view behaves as a plain ScrollView.
        if (!needIntercept) {
            return super.onInterceptTouchEvent(event);
        }
        float curX = event.getX(), curY = event.getY();
        boolean returnValue = false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 按下时仍交给父类记录状态, 但不拦截
                super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = curX - lastX, deltaY = curY - lastY;
                // A move that is more vertical than horizontal is taken from the children: dx 3
                // with dy 10 is intercepted, while dx 10 with dy 3 is left to them.
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    //Y轴滑动事件
                    returnValue = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        lastX = curX;
        lastY = curY;

        return returnValue;
    }

    /**
     * Time of the last onLoadMore call, in milliseconds.
     */
    long lastLoadTime;

    public interface OnScrollChangedListener {
        public void onScrollToTop();

        public void onScrolling();

        public void onScrollToBottom();
    }

    public interface OnOverScrollLoadListener {
        public void onLoadMore();
    }

    public void setLoadingData(OnOverScrollLoadListener listener) {
        this.loadListener = listener;
    }

    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollListener = scrollChangedListener;
    }

    private boolean needIntercept = true;
    private View headerView;
    private View footerView;
    private View emptyView;
    private int loadingDuring = 1000;

    /**
     * false leaves every touch to the children (no interception of vertical moves).
     */
    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    /**
     * A view inside the scrolled content that stays pinned to the top once scrolled up to it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * A view inside the content (e.g. a "loading" text) shown for loadingDuring ms each time the
     * bottom triggers a load.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setLoading_during(int millis) {
        this.loadingDuring = millis;
    }

    /**
     * A view shown while the first list in the content has no items.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private void showFooter() {
        if (footerView == null) {
            return;
        }
        footerView.setVisibility(VISIBLE);
        // Hidden again after loadingDuring ms, which is 1000 by default.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                footerView.setVisibility(GONE);
            }
        }, loadingDuring);
    }

    private void pinHeader() {
        if (headerView != null) {
            // Moves the header down by however far the scroll has passed the header's top. With
            // the header top at 300 and a scroll of 450, the offset is 150, which keeps the header
            // at the viewport's top; any scroll below 300 gives 0.
            headerView.setTranslationY(Math.max(0, getScrollY() - headerView.getTop()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        pinHeader();
        // Rechecked on each layout, so the empty view follows item-count changes only when a
        // layout pass happens; visibility is set only when it actually changes.
        if (emptyView != null) {
            RecyclerView list = findList(this);
            // A missing list or a list with no adapter also counts as empty.
            boolean empty = list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0;
            int visibility = empty ? VISIBLE : GONE;
            if (emptyView.getVisibility() != visibility) {
                emptyView.setVisibility(visibility);
            }
        }
    }

    /**
     * A depth-first search in child order, starting with view itself; the first RecyclerView found
     * is returned.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
