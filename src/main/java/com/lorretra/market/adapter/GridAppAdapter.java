/*
 * Shows apps as grid cells from item_grid_app, each with a rounded icon over the app's name. The
 * source label is kept for the base adapter. bindItem writes both values straight from the app
 * info.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.xysdk.bean.AppBean;

import java.util.List;

/**
 * Grid of apps (icon over name). A cell tap goes to the item click listener.
 */
public class GridAppAdapter extends BaseListAdapter<AppBean.AppInfo> {

    public GridAppAdapter(String source) {
        super(null);
        // The source label is stored in a field inherited from BaseListAdapter.
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_app, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo item, List<Object> payloads) {
        // Cells whose holder is of any other type are not bound.
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridHolder = (GridViewHolder) holder;
            // The icon is loaded with the context of the icon view.
            ImageLoader.loadRoundedImage(gridHolder.iconView.getContext(), item.getIconUrl(), gridHolder.iconView);
            gridHolder.nameView.setText(item.getName());
        }
    }

    /**
     * Looks up both views once, when the holder is created.
     */
    class GridViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        GridViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
