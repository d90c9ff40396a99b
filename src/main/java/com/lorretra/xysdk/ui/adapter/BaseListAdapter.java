/*
 * Base for the SDK's ListView adapters, keeping rows in a list and serving count, item and id
 * lookups from it. Subclasses supply getView and reuse the inflater and context. The addItems
 * methods append rows and then refresh any bound view through notifyDataSetChanged.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty LinkedList. The two-argument constructor keeps the caller's list object
     * itself rather than a copy, so later changes to either side are shared.
     */
    protected List<T> items = new LinkedList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(List<T> items, Context context) {
        if (items != null) {
            this.items = items;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its index, so ids shift when rows are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    public void addItems(List<T> list, boolean clear) {
        if (clear) {
            clearItems();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Empties the list without calling notifyDataSetChanged; when called from addItems(list,
     * true), that method sends the refresh after appending.
     */
    public void clearItems() {
        if (items.size() != 0) {
            items.clear();
        }
    }
}
