package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over an in-memory list, with a row click listener and a row touch (hover)
 * listener. The context is the one given, else the list view's when the first row is created.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface OnItemTouchListener {
        void onItemTouch(View view, MotionEvent event);
    }

    protected Context context;
    protected List<T> data;
    /** Module name reported with clicks and downloads. */
    protected String source;
    private OnItemClickListener<T> clickListener;
    private OnItemTouchListener touchListener;

    /** The given list is kept by reference; null starts empty. */
    public BaseRecyclerAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public BaseRecyclerAdapter(Context context) {
        this((List<T>) null);
        this.context = context;
    }

    public BaseRecyclerAdapter() {
        this((List<T>) null);
    }

    /**
     * Sets the row listeners: a click reports the row's current position and item, a hover goes
     * to the touch listener. Called by subclasses before they bind a row, so a row may replace them.
     */
    protected void bindItemListeners(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position >= 0 && position < data.size()) {
                    clickListener.onItemClick(v, position, data.get(position));
                }
            }
        });
        holder.itemView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onItemTouch(v, event);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /** With clear the rows replace the current ones, otherwise they are appended. */
    public void setData(List<T> list, boolean clear) {
        if (clear) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends the rows; null adds nothing. */
    public void setData(List<T> list) {
        setData(list, false);
    }

    public void addData(List<T> list, boolean clear) {
        setData(list, clear);
    }

    public void addData(List<T> list) {
        setData(list, false);
    }

    /** Does not notify; callers must. */
    public void clear() {
        data.clear();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void resetData() {
        clearData();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public OnItemClickListener<T> getClickListener() {
        return clickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.touchListener = listener;
    }
}
