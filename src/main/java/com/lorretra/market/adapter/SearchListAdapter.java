/*
 * Shows search suggestions with a hot marker and hover highlighting. A full list set by setItems
 * is kept apart from the displayed data. expandItems swaps that full list in and marks the adapter
 * expanded. The overridden addData replaces the displayed rows instead of appending to them.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.SearchListBean;
import com.lorretra.market.utils.ResourceUtils;

import java.util.List;

public class SearchListAdapter extends BaseListAdapter<SearchListBean.SearchListInfo> {

    /**
     * The full list, kept apart from the displayed rows; hasItems checks this list, not the
     * displayed data.
     */
    private List<SearchListBean.SearchListInfo> items;
    private boolean expanded;

    public SearchListAdapter(List<SearchListBean.SearchListInfo> data) {
        super(data);
    }

    public void setItems(List<SearchListBean.SearchListInfo> data) {
        items = data;
    }

    @Override
    protected BaseListAdapter<SearchListBean.SearchListInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SearchListViewHolder(LayoutInflater.from(ResourceUtils.getCurrentActivity()).inflate(R.layout.item_search_list, parent, false));
    }

    public boolean hasItems() {
        return !(items == null || items.size() == 0);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expandItems() {
        // Does nothing until setItems has supplied a list, and only then is expanded set to true.
        if (items != null) {
            expanded = true;
            clear();
            addData(items);
        }
    }

    @Override
    public void addData(List<SearchListBean.SearchListInfo> data) {
        // Clearing first makes addData a replace: adding 5 rows to a list of 3 leaves 5, not 8.
        if (this.data != null) {
            this.data.clear();
        }
        super.addData(data);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, SearchListBean.SearchListInfo item, List<Object> payloads) {
        if (holder instanceof SearchListViewHolder) {
            ((SearchListViewHolder) holder).bind(item, position);
        }
    }

    class SearchListViewHolder extends BaseListAdapter<SearchListBean.SearchListInfo>.BaseViewHolder {

        RelativeLayout itemLayout;
        TextView nameText;
        ImageView hotIcon;

        public SearchListViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.listItem);
            nameText = itemView.findViewById(R.id.searchListName);
            hotIcon = itemView.findViewById(R.id.hotImage);
        }

        protected void bind(final SearchListBean.SearchListInfo item, int position) {
            // Base binding runs first, then the name and hot marker are set.
            super.bindData(item);
            nameText.setText(item.getName());
            // Only the exact string 1 shows the hot icon; null or any other value hides it.
            if ("1".equals(item.getHot())) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
            // Each bind installs a new hover listener in place of the old one. Hover enter applies
            // the selected drawable and white text, and hover exit restores the normal colours.
            // Returning false leaves the event unconsumed.
            itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            itemLayout.setBackground(itemLayout.getContext().getResources().getDrawable(R.drawable.search_list_selected));
                            nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.color_white));
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            itemLayout.setBackgroundColor(itemLayout.getContext().getResources().getColor(R.color.search_list_normal));
                            nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.search_textColor));
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
