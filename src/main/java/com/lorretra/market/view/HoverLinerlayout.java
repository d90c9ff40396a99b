/*
 * A LinearLayout that takes every touch event for itself and passes its hover state on to its
 * children. A hover enter marks every direct child as hovered at once. A hover exit is checked 100
 * ms later, and the children are cleared only if the exit point lies outside the layout's own
 * bounds.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HoverLinerlayout extends LinearLayout {
    public HoverLinerlayout(Context context){
        super(context);
    }

    public HoverLinerlayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public HoverLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event intercepts the whole touch stream, so children never
        // receive touch events and each one goes to this layout's own onTouchEvent.
        return true;
    }

    /**
     * 根据坐标判断处理 hover
     */
    private boolean isPointInside(float x, float y, View v) {
        // Bounds are inclusive on all four edges: in a 200x100 view, (200, 100) counts as inside,
        // while (200.5, 0) and (-1, 0) are outside.
        int padding = 0;
        if (x < padding) {
            return false;
        }
        if (x > v.getWidth()) {
            return false;
        }
        if (y < padding) {
            return false;
        }
        if (y > v.getHeight()) {
            return false;
        }

        return true;
    }
    /**
     * 处理 hover事件退出时要做的动作
     * */
    private void handleHoverExit(MotionEvent event) {
        // Coordinates are relative to this layout, so an exit reported within its bounds, such as
        // moving onto a child, leaves the children hovered.
        if (!isPointInside(event.getX(), event.getY(), this)) {
            setChildrenHovered(false);
        }
    }

    /**
     * 设置所有子 View 的 hover 状态
     * */
    private void setChildrenHovered(boolean hovered) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            android.view.View child = this.getChildAt(i);
            child.setHovered(hovered);
        }
    }
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                setChildrenHovered(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // The check is posted to run 100 ms later on the view's UI thread instead of
                // running at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleHoverExit(event);
                    }
                }, 100);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                break;
        }
        // Every hover action is reported as handled, including moves, which change nothing.
        return true;
    }
}
