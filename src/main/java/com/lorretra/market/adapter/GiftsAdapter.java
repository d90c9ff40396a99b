/*
 * Lists the gifts the user has received, each row from item_user_gift. Each GiftViewHolder keeps
 * references to five views. bind first hands the item to bindData, then fills in the icon, gift
 * name, game name, content and code. This constructor sets no source label, unlike most of the
 * adapters here.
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
import com.lorretra.xysdk.bean.GiftbagEntity;

import java.util.List;

/**
 * The user's received gifts: game icon, gift name, game name, content and the gift code. A row tap
 * goes to the item click listener.
 */
public class GiftsAdapter extends BaseListAdapter<GiftbagEntity.UsergiftsBean> {

    public GiftsAdapter() {
        // No source label is stored here.
        super(null);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_gift, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, GiftbagEntity.UsergiftsBean item, List<Object> payloads) {
        // Holders of any other type are skipped.
        if (holder instanceof GiftViewHolder) {
            ((GiftViewHolder) holder).bind(item);
        }
    }

    class GiftViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView gameView;
        private final TextView contentView;
        private final TextView codeView;

        GiftViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_gift_icon);
            nameView = itemView.findViewById(R.id.tv_gift_name);
            gameView = itemView.findViewById(R.id.tv_game_name);
            contentView = itemView.findViewById(R.id.tv_gift_content);
            codeView = itemView.findViewById(R.id.tv_gift_code);
        }

        void bind(GiftbagEntity.UsergiftsBean item) {
            // bindData is given the item before any view is updated.
            bindData(item);
            ImageLoader.loadRoundedImage(iconView.getContext(), item.getIcon(), iconView);
            nameView.setText(item.getGiftsName());
            gameView.setText(item.getGameName());
            contentView.setText(item.getContent());
            // The gift code is shown as plain text in its own view.
            codeView.setText(item.getCode());
        }
    }
}
