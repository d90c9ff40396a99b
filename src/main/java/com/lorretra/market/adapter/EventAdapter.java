/*
 * Lists home page events as rows inflated from item_home_event, each with a rounded thumbnail, a
 * title and a game name. The adapter builds on DownloadButtonAdapter and passes it the source
 * label given at construction. bindItem fills the holder's three views directly from the event
 * info.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.HomeEventBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Home page events: event image, title and the game's name. A tap goes to the item click listener.
 */
public class EventAdapter extends DownloadButtonAdapter<HomeEventBean.Info> {

    public EventAdapter(String source) {
        super(null);
        // The source label goes into a field inherited from the base adapter.
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_event, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, HomeEventBean.Info item, List<Object> payloads) {
        // Only EventViewHolder rows are filled in, and holders of any other type are skipped.
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventHolder = (EventViewHolder) holder;
            // The thumbnail is loaded through the image view's own context, so the adapter does
            // not need to keep one.
            ImageLoader.loadRoundedThumbnail(eventHolder.imageView.getContext(), item.getImageurl(), eventHolder.imageView);
            eventHolder.titleView.setText(item.getTitle());
            eventHolder.nameView.setText(item.getName());
        }
    }

    /**
     * Looks up its three views once when the holder is created, so each bind only sets their
     * values.
     */
    class EventViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView nameView;

        EventViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_event_image);
            titleView = itemView.findViewById(R.id.tv_event_title);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
