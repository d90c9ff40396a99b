package com.lorretra.market.adapter.listener;

import android.view.View;

/**
 * A tap on a list row, with the row's item and position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
