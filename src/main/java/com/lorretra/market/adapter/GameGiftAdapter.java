/*
 * Fills the game-gift grid, one cell per gift, from item_gift_game. Each cell shows the game's
 * rounded icon, the game's name and the gift's name. The constructor stores the activity as the
 * inherited context and keeps the source label. bindItem reads all three values straight from the
 * gift bean.
 */
package com.lorretra.market.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.xysdk.bean.GiftListResult;

import java.util.List;

/**
 * The game-gift page's grid: one cell per item, with the game's icon, its name and the gift.
 * GiftAdapter stays the app-detail gift rows (AppDetailInfo.GiftBean).
 */
public class GameGiftAdapter extends BaseListAdapter<GiftListResult.GiftBean> {

    public GameGiftAdapter(AppCompatActivity activity, String source) {
        super(null);
        // The activity is kept as the inherited context field, which the rest of this class never
        // reads.
        this.context = activity;
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GameGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, GiftListResult.GiftBean item, List<Object> payloads) {
        // Holders of any other type are left untouched.
        if (holder instanceof GameGiftViewHolder) {
            GameGiftViewHolder giftHolder = (GameGiftViewHolder) holder;
            ImageLoader.loadRoundedImage(giftHolder.iconView.getContext(), item.getIcon(), giftHolder.iconView);
            giftHolder.nameView.setText(item.getGame_name());
            // The view with id tv_gift_count shows the gift's name here. GameNameAdapter inflates
            // the same layout and puts a gift count in this view.
            giftHolder.countView.setText(item.getName());
        }
    }

    /**
     * Uses the same ids as GameNameAdapter's holder, because both inflate item_gift_game.
     */
    class GameGiftViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView countView;

        GameGiftViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_game_icon);
            nameView = itemView.findViewById(R.id.tv_game_name);
            countView = itemView.findViewById(R.id.tv_gift_count);
        }
    }
}
