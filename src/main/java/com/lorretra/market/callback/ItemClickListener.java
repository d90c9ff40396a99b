/*
 * Generic item tap callback that carries the clicked view, the item and its position.
 */
package com.lorretra.market.callback;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T t, int position);
}
