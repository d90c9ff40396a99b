package com.lorretra.market.adapter.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * A hover event on a list row, with the row's position and item.
 */
public interface OnItemHoverListener<T> {
    void onItemHover(View view, MotionEvent event, int position, T item);
}
