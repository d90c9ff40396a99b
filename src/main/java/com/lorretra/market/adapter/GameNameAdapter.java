/*
 * Shows a grid of games that have gifts, using the item_gift_game layout. Each cell gets the
 * game's rounded icon, its name and its gift count. Unlike most adapters here, it takes its list
 * in the constructor along with the source label.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.GiftBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Grid of games that have gifts: icon, name and gift count.
 */
public class GameNameAdapter extends BaseListAdapter<GiftBean.GameNameInfo> {

    public GameNameAdapter(List<GiftBean.GameNameInfo> data, String source) {
        // The caller's list goes straight to the base adapter, so these cells can show at once
        // without a later load.
        super(data);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GameNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, GiftBean.GameNameInfo item, List<Object> payloads) {
        // Only GameNameViewHolder cells are bound.
        if (holder instanceof GameNameViewHolder) {
            GameNameViewHolder nameHolder = (GameNameViewHolder) holder;
            ImageLoader.loadRoundedImage(nameHolder.iconView.getContext(), item.getIconUrl(), nameHolder.iconView);
            nameHolder.nameView.setText(item.getGameName());
            // The gift count is passed to setText exactly as the bean returns it.
            nameHolder.countView.setText(item.getGiftCount());
        }
    }

    /**
     * Looks up the icon, name and count views once, when the holder is created.
     */
    class GameNameViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView countView;

        GameNameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_game_icon);
            nameView = itemView.findViewById(R.id.tv_game_name);
            countView = itemView.findViewById(R.id.tv_gift_count);
        }
    }
}
