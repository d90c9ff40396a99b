/*
 * Lists topic cards built from the item_topic layout. Each bind loads the topic's full image as a
 * rounded thumbnail and sets the card's title and description text.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.TopicBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Topic cards: image, title and description. A tap goes to the item click listener.
 */
public class TopicAdapter extends BaseListAdapter<TopicBean.TopicInfo> {

    public TopicAdapter(List<TopicBean.TopicInfo> topics) {
        super(topics);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, TopicBean.TopicInfo item, List<Object> payloads) {
        // Holders of any other type are left untouched.
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicHolder = (TopicViewHolder) holder;
            // The loader takes its context from the image view itself.
            ImageLoader.loadRoundedThumbnail(topicHolder.imageView.getContext(), item.getFullImgUrl(), topicHolder.imageView);
            topicHolder.titleView.setText(item.getTitle());
            topicHolder.descriptionView.setText(item.getDescription());
        }
    }

    /**
     * Looks up the image view and the two text views once per holder, so a recycled card only
     * reloads its image and resets its text.
     */
    class TopicViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;

        TopicViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_topic_image);
            titleView = itemView.findViewById(R.id.tv_topic_title);
            descriptionView = itemView.findViewById(R.id.tv_topic_description);
        }
    }
}
