/*
 * Shows mini games as grid cells, each with a rounded icon and a name, and opens the game on tap
 * through MiniGameLauncher. The layout comes from the protected itemLayout field, which a subclass
 * can set in its constructor before any holders are created. bindItem sets the icon, name and
 * click listener together, so a subclass can call it and then fill in extra views.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.MiniAppInfo;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.MiniGameLauncher;

import java.util.List;

/**
 * Grid of mini games (icon over name). A tap opens the mini game.
 */
public class MiniAppGridAdapter extends DownloadButtonAdapter<MiniAppInfo> {
    // The row layout; it holds iv_app_icon and tv_app_name.
    protected int itemLayout = R.layout.item_mini_app_grid;

    public MiniAppGridAdapter(String source) {
        super(null);
        // The source label is stored in a field inherited from the base adapter.
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // itemLayout is read each time a holder is created. Changing it later affects only holders
        // created after the change.
        return new MiniAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, final MiniAppInfo item, List<Object> payloads) {
        // Holders of any other type get no icon, name or listener.
        if (!(holder instanceof MiniAppViewHolder)) {
            return;
        }
        MiniAppViewHolder appHolder = (MiniAppViewHolder) holder;
        ImageLoader.loadRoundedImage(appHolder.iconView.getContext(), item.getIconUrl(), appHolder.iconView);
        appHolder.nameView.setText(item.getName());
        // The listener is replaced on every bind, so a recycled cell opens the game it currently
        // shows.
        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as the first argument, then the view's context and the game's name,
                // app id and icon URL.
                MiniGameLauncher.open(null, v.getContext(), item.getName(), item.getAppid(), item.getIconUrl());
            }
        });
    }

    class MiniAppViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        /**
         * Any layout used must contain iv_app_icon and tv_app_name.
         */
        MiniAppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
