/*
 * Lists the games the user has booked as rows of icon, name and release time. BaseListAdapter
 * creates each row and passes it the item; bind fills the views and sets the row's tap. The tap
 * opens the game's details through AppDetailsFragment.newBookInstance, passing the adapter's
 * source as the module name.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

/**
 * The games the user has booked: icon, name and release time. A tap opens the game's details.
 */
public class BookedGamesAdapter extends BaseListAdapter<BookGameBean.BookGameInfo> {

    /**
     * Starts with an empty list; rows arrive through setData or addData.
     */
    public BookedGamesAdapter(String source) {
        super(null);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BookedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booked_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, BookGameBean.BookGameInfo item, List<Object> payloads) {
        if (holder instanceof BookedViewHolder) {
            ((BookedViewHolder) holder).bind(item);
        }
    }

    class BookedViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView timeView;

        BookedViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            timeView = itemView.findViewById(R.id.tv_download_time);
        }

        void bind(final BookGameBean.BookGameInfo item) {
            ImageLoader.loadRoundedImage(iconView.getContext(), item.getIconurl(), iconView);
            nameView.setText(item.getName());
            timeView.setText(item.getFuzzydownloadtime());
            // Replaces the click listener that bindItemListeners set, so taps never reach the base
            // OnItemClickListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDetailsFragment.newBookInstance(item.getId(), item.getFrom(), source, true);
                }
            });
        }
    }
}
