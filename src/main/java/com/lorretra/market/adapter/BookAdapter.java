/*
 * Shows upcoming games as rows of icon, name, release time and booking count. BaseListAdapter
 * creates each row through createItemViewHolder, sets the shared row listeners, then calls
 * bindItem with the row's item. bindItem fills the views and puts its own click listener in place.
 * A tap then opens the game's details through AppDetailsFragment.newBookInstance rather than
 * reaching the adapter's OnItemClickListener.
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
import com.lorretra.market.mvp.bean.BookGameBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Upcoming games: icon, name, release time and booking count. A tap opens the game's details in
 * book mode.
 */
public class BookAdapter extends BaseListAdapter<BookGameBean.BookGameInfo> {

    public BookAdapter(List<BookGameBean.BookGameInfo> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, final BookGameBean.BookGameInfo item, List<Object> payloads) {
        // Rows of any other holder type are left as they are.
        if (!(holder instanceof BookViewHolder)) {
            return;
        }
        BookViewHolder bookHolder = (BookViewHolder) holder;
        ImageLoader.loadRoundedImage(bookHolder.iconView.getContext(), item.getIconurl(), bookHolder.iconView);
        bookHolder.nameView.setText(item.getName());
        bookHolder.timeView.setText(item.getFuzzydownloadtime());
        bookHolder.countView.setText(item.getUsercount());
        // Replaces the click listener that bindItemListeners set just before bindItem, so the base
        // OnItemClickListener is not called for these rows.
        bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the game's id and from value along with the adapter's source as the
                // module name.
                AppDetailsFragment.newBookInstance(item.getId(), item.getFrom(), source, true);
            }
        });
    }

    class BookViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView countView;

        /**
         * Views are looked up once per holder and reused at every bind.
         */
        BookViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            timeView = itemView.findViewById(R.id.tv_download_time);
            countView = itemView.findViewById(R.id.tv_user_count);
        }
    }
}
