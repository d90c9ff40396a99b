/*
 * Lists categories as selectable rows whose selected flag drives the icon, background, check mark
 * and label colour. Callers find a row by label with findPosition and move the highlight with
 * selectPosition. selectPosition flips the flags on the data objects and refreshes only the two
 * affected rows, so rebinding picks up the new state.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryAdapter.CategoryItem> {

    private final Context context;

    public CategoryAdapter(Context context) {
        super(null);
        this.context = context;
    }

    /**
     * Linear scan by exact label; returns the first matching index, or -1 when no label matches.
     */
    public int findPosition(String label) {
        List<CategoryItem> list = getData();
        for (int i = 0; i < list.size(); i++) {
            CategoryItem item = list.get(i);
            if (item.getLabel().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected BaseListAdapter<CategoryItem>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    public void selectPosition(int position) {
        List<CategoryItem> lists = getData();
        // A null list or a position at or past the end is ignored.
        if (lists == null || lists.size() <= position) {
            return;
        }

        // Only moves an existing selection: the loop stops at the first selected row, and when
        // that row is already the target, or when no row is selected, nothing changes.
        for (int i = 0; i < lists.size(); i++) {
            CategoryItem item = lists.get(i);
            if (item.isSelected()) {
                if (i != position) {
                    item.setSelected(false);
                    lists.get(position).setSelected(true);

                    // Both the old and the new row are refreshed; moving from 0 to 3 notifies rows
                    // 0 and 3 only.
                    notifyItemChanged(i);
                    notifyItemChanged(position);
                }
                break;
            }
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, CategoryItem item, List<Object> payloads) {
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind(item);
        }
    }

    class CategoryViewHolder extends BaseViewHolder {

        View checkView;
        ImageView iconView;
        TextView labelView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.checkView);
            iconView = itemView.findViewById(R.id.iconView);
            labelView = itemView.findViewById(R.id.labelView);
        }

        protected void bind(CategoryItem data) {
            boolean isSelected = data.isSelected();
            // The icon URL switches with the selected flag, so a rebind after selectPosition swaps
            // the icon.
            ImageLoader.loadImageSkipMemory(iconView.getContext(), iconView, isSelected ? data.getSelectedIcon() : data.getNormalIcon());

            // Selected rows use a drawable and normal rows a colour resource; both are loaded
            // through getDrawable.
            itemView.setBackground(context.getResources().getDrawable(isSelected ? R.drawable.category_selected_bg : R.color.search_list_normal));

            checkView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            // The selected label colour is a colorPrimary resource from another package's R class.
            labelView.setTextColor(context.getResources().getColor(isSelected ? com.baidu.yunjiasu.tornadosdk.R.color.colorPrimary : R.color.category_text_color));
            labelView.setText(data.getLabel());
        }
    }

    /**
     * Holds two icon URLs, a label and a mutable selected flag that starts false; setSelected
     * returns the item so calls can be chained.
     */
    public static class CategoryItem {
        private String normalIcon;
        private String selectedIcon;
        private String label;

        private boolean selected = false;

        public CategoryItem(String normalIcon, String selectedIcon, String label) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.label = label;
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getSelectedIcon() {
            return selectedIcon;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public CategoryItem setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }
}
