/*
 * Gives list adapters a public click-listener type: setOnItemClickListener wraps an
 * OnItemClickListener in the base adapter's ItemClickListener, which passes each tap's row view,
 * position and item through unchanged.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;

/**
 * RecyclerView list whose row taps go to an OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseLevelAdapter<T> {

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, int position, T data);
    }

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(final OnItemClickListener<T> listener) {
        // A null listener is passed on as null rather than wrapped, so no wrapper ends up calling
        // a missing listener.
        if (listener == null) {
            setItemClickListener(null);
            return;
        }
        setItemClickListener(new ItemClickListener<T>() {
            @Override
            public void onItemClick(View convertView, int index, T data) {
                listener.onItemClick(convertView, index, data);
            }
        });
    }
}
