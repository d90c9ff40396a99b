package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.MiniAppInfo;

import java.util.List;

/**
 * One ranking column of mini games: rank number, icon and name. A tap opens the mini game.
 */
public class RankListAdapter extends MiniAppGridAdapter {

    public RankListAdapter(String source) {
        super(source);
        itemLayout = R.layout.item_mini_app_rank;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, final MiniAppInfo item, List<Object> payloads) {
        super.bindItem(holder, position, item, payloads);
        // Ranks count from 1.
        ((TextView) holder.itemView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
    }
}
