/*
 * Extends ScrollView so that each scroll change is passed to at most one listener, along with the
 * view height and vertical scroll range. Edge signals follow when the bottom or top is reached.
 * The listener is set through setScrollViewListener and can be swapped at any time.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，可监听滚动及滑到顶部/底部
 */
public class MyScrollView extends ScrollView {

    private ScrollListener listener;

    public MyScrollView(Context context) {
        // Both shorter constructors chain down to the three-argument one, with a null attribute
        // set and style 0.
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 当滚动条滑动时，返回x,y初始坐标及滑动后的坐标
     */
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Without a listener only the superclass handling runs.
        if (null!=listener) {
            listener.onScrolled(this, x, y, oldX, oldY, this.getHeight(), this.computeVerticalScrollRange());
            //计算是否滑到底部
            if (this.getHeight() + y >= this.computeVerticalScrollRange()) {
                // Bottom is reached when height plus offset covers the range. For example, height
                // 800 and range 2000 fire edge 0 for any y of 1200 or more.
                listener.onScrollEdge(0);
            }
            //计算是否滑到顶部
            if (y <= 0) {
                // When content fits inside the view, y is 0 and height is at least the range, so
                // one call reports bottom (0) and then top (1).
                listener.onScrollEdge(1);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 给自定义的scrollview设置滚动事件监听器
     */
    public void setScrollViewListener(ScrollListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.listener = listener;
    }

    /**
     * 滚动监听器接口
     */
    public interface ScrollListener {

        /**
         * @param scrollView scrollView
         * @param x 滚动的X坐标
         * @param y 滚动的Y坐标
         * @param oldx 滚动前的x坐标
         * @param oldy 滚动前的y坐标
         * @param height scrollView的高
         * @param range scrollView的高range
         */
        void onScrolled(MyScrollView scrollView, int x, int y, int oldx, int oldy, int height, int range);

        /**
         * @param edge 边缘类型: 0-底部, 1-顶部
         */
        void onScrollEdge(int edge);
    }
}
