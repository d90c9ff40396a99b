package com.lorretra.market.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorretra.market.R;

/**
 * The game list of the home page's C layout: the home game rows in its own row layout.
 */
public class GameCAdapter extends HomeGameAdapter {

    public GameCAdapter(String source) {
        super(source);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_c, parent, false));
    }
}
