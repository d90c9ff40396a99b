/*
 * Lists the games the user has played, each row showing a rounded icon and the game's name. bind
 * also sets a click listener that launches the game through PackageUtils by its package name. The
 * row layout is item_user_game.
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
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.xysdk.bean.AppBean;

import java.util.List;

/**
 * The games the user has played: icon and name. A tap opens the game.
 */
public class GamesAdapter extends BaseListAdapter<AppBean.AppInfo> {

    public GamesAdapter(String source) {
        super(null);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo item, List<Object> payloads) {
        // Holders of any other type are skipped.
        if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).bind(item);
        }
    }

    class GameViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        GameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }

        /**
         * The item is final because the click listener below captures it.
         */
        void bind(final AppBean.AppInfo item) {
            ImageLoader.loadRoundedImage(iconView.getContext(), item.getIconUrl(), iconView);
            nameView.setText(item.getName());
            // The listener is replaced on every bind, so a recycled row always launches the
            // package of the game it shows at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch uses the clicked view's context together with the package name
                    // from the app info.
                    PackageUtils.launchApp(v.getContext(), item.getPackageName());
                }
            });
        }
    }
}
