/*
 * Shows category tabs as one name per row and keeps which index is selected. A tap stores the
 * index and rebinds every tab so only that one shows selected, then tells a listener of the
 * listener package's type. That listener is separate from the base adapter's click listener.
 * getSelectedItem and getNames read the current data for callers.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.BaseUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Category tabs; a tap selects the tab, then tells the tab listener. The first tab starts selected.
 */
public class CategoryTabAdapter extends BaseListAdapter<BaseUIBean> {

    /**
     * Set through an overload of setOnItemClickListener with another parameter type, so the base
     * adapter's own click listener stays unused for tabs.
     */
    private com.lorretra.market.adapter.listener.OnItemClickListener<BaseUIBean> tabListener;
    /**
     * An index into data that does not change when data is replaced, which is why getSelectedItem
     * checks its range.
     */
    private int selectedIndex = 0;

    public CategoryTabAdapter() {
        super(null);
    }

    public void setOnItemClickListener(com.lorretra.market.adapter.listener.OnItemClickListener<BaseUIBean> listener) {
        this.tabListener = listener;
    }

    /** The selected tab, or null while there are none. */
    public BaseUIBean getSelectedItem() {
        // For example, a selectedIndex of 3 with 2 tabs gives null.
        return selectedIndex < data.size() ? data.get(selectedIndex) : null;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        // Names come in list order, one per tab.
        for (BaseUIBean bean : data) {
            names.add(bean.getName());
        }
        return names;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_tab, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position, final BaseUIBean item, List<Object> payloads) {
        if (!(holder instanceof TabViewHolder)) {
            return;
        }
        TabViewHolder tabHolder = (TabViewHolder) holder;
        tabHolder.nameView.setText(item.getName());
        tabHolder.itemView.setSelected(position == selectedIndex);
        // Replaces the listener from bindItemListeners; position is the one captured at this bind.
        tabHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                // Rebinds every tab so the old selection clears and the new one shows selected
                // before the listener runs.
                notifyDataSetChanged();
                if (tabListener != null) {
                    // The listener takes view, item and position in that order, unlike the base
                    // interface, which takes view, position and item.
                    tabListener.onItemClick(v, item, position);
                }
            }
        });
    }

    class TabViewHolder extends BaseViewHolder {
        private final TextView nameView;

        TabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
