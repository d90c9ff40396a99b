/*
 * Shows upcoming games to book as rows inflated from a layout the caller chooses, which lets the
 * card and list variants share this code. Each row shows icon, name, release time, booking count
 * and a book button whose label and selected state come from the item's booking value. The button
 * and the row share one listener that opens book-mode details. markBooked later sets the booking
 * value to 1 and rebinds the matching rows.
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
 * Upcoming games to book: icon, name, release time, booking count and a book button. The row layout
 * is the caller's. The button and the row open the game's details in book mode, where the booking
 * is made; a BookSuccessEvent then comes back through markBooked.
 */
public class BookGameAdapter extends BaseListAdapter<BookGameBean.BookGameInfo> {

    /**
     * Inflated for every row whatever the view type, so it must contain the ids that
     * BookViewHolder looks up.
     */
    private final int layoutId;

    public BookGameAdapter(int layoutId, String source) {
        super(null);
        this.layoutId = layoutId;
        this.source = source;
    }

    /** Shows the game of this id as booked. */
    public void markBooked(String id) {
        // Every entry with this id is updated and rebound; id must not be null, since equals is
        // called on it.
        for (int i = 0; i < data.size(); i++) {
            if (id.equals(data.get(i).getId())) {
                // Sets the value that bind reads as booked.
                data.get(i).setBooking(1);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, BookGameBean.BookGameInfo item, List<Object> payloads) {
        if (holder instanceof BookViewHolder) {
            ((BookViewHolder) holder).bind(item);
        }
    }

    class BookViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView countView;
        private final TextView bookButton;

        BookViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            timeView = itemView.findViewById(R.id.tv_download_time);
            countView = itemView.findViewById(R.id.tv_user_count);
            bookButton = itemView.findViewById(R.id.btn_book);
        }

        void bind(final BookGameBean.BookGameInfo item) {
            ImageLoader.loadRoundedImage(iconView.getContext(), item.getIconurl(), iconView);
            nameView.setText(item.getName());
            timeView.setText(item.getFuzzydownloadtime());
            countView.setText(item.getUsercount());
            // Only 1 counts as booked; 0 or any other value shows the book button.
            boolean booked = 1 == item.getBooking();
            bookButton.setText(booked ? R.string.xy_already_book : R.string.book);
            bookButton.setSelected(booked);
            // One listener serves both the button and the row. Setting it on itemView replaces the
            // listener from bindItemListeners, so the adapter's OnItemClickListener is not called.
            View.OnClickListener openDetails = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDetailsFragment.newBookInstance(item.getId(), item.getFrom(), source, true);
                }
            };
            bookButton.setOnClickListener(openDetails);
            itemView.setOnClickListener(openDetails);
        }
    }
}
