/*
 * Shows a row of text tabs and tracks which one is selected. The constructor installs an item
 * click listener on the base class. That listener moves selectedIndex, refreshes every row so each
 * recolors itself, and then forwards the click to the listener set through
 * setOnTabSelectedListener. Binding gives the selected tab the highlight colour only when there is
 * more than one tab.
 */
package com.lorretra.market.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.ItemClickListener;

import java.util.List;

public class TabAdapter extends BaseListAdapter<String> {
    /**
     * Starts at the first tab and is not reset when data changes; getSelectedItem checks it
     * against the current list size.
     */
    private int selectedIndex = 0;
    private ItemClickListener listener = null;

    class TabViewHolder extends BaseViewHolder {
        TextView textView;

        public TabViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.title);
        }

        protected void bind(String itemData, int position) {
            Resources resources = textView.getResources();
            // Both sizes read the same dimension, so selection changes only the colour.
            int selectedStyle = resources.getDimensionPixelSize(R.dimen.pt20);
            int style = resources.getDimensionPixelSize(R.dimen.pt20);

            textView.setText(itemData);
            // A lone tab is drawn in the unselected colour even though it sits at selectedIndex.
            textView.setTextColor(resources.getColor(
                    getItemCount() != 1 && position == selectedIndex
                            ? R.color.app_color_1
                            : R.color.app_color_font_white_1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getItemCount() != 1 && position != selectedIndex ? style : selectedStyle);
        }
    }

    public TabAdapter() {
        super(null);

        setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String itemData) {
                // Clicking the tab that is already selected neither refreshes the list nor
                // notifies the outside listener.
                if (selectedIndex == position) {
                    return;
                }
                selectedIndex = position;
                // A whole-list refresh makes both the old and the new selected tab rebind.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(view, itemData, position);
                }
            }
        });
    }

    public String getSelectedItem() {
        // Returns "" when there is no data or the index lies past its end, for example
        // selectedIndex 3 with two items.
        if (getData() != null && getData().size() > selectedIndex) {
            return getData().get(selectedIndex);
        }
        return "";
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, String itemData, List<Object> payloads) {
        if (holder instanceof TabViewHolder) {
            TabViewHolder tabHolder = (TabViewHolder) holder;
            tabHolder.bind(itemData, position);
        }
    }

    public void setOnTabSelectedListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
