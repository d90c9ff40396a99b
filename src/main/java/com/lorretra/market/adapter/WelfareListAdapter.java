package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Shows welfare entries as images only, using the source tag passed to the constructor. An entry
 * with no image URL shows a fixed logo as the view's background.
 */
public class WelfareListAdapter extends BaseListAdapter<WelfareBean.WelfareInfo> {

    public WelfareListAdapter(String source) {
        super(null);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WelfareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, WelfareBean.WelfareInfo item, List<Object> payloads) {
        // Only the image is bound. The position is not used.
        if (holder instanceof WelfareViewHolder) {
            ((WelfareViewHolder) holder).bindImage(item);
        }
    }

    class WelfareViewHolder extends BaseViewHolder {
        ImageView icon;

        public WelfareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_welfare);
        }

        protected void bindImage(WelfareBean.WelfareInfo info) {
            // The drawable is cleared first so that a recycled view's old image does not cover the
            // logo background. The other branch does not reset the background, so a row that once
            // showed the logo keeps it behind the loaded thumbnail.
            if (TextUtils.isEmpty(info.getImageUrl())) {
                icon.setImageDrawable(null);
                icon.setBackground(icon.getContext().getResources().getDrawable(R.drawable.welfare_logo));
            } else {
                ImageLoader.loadRoundedThumbnail(icon.getContext(), info.getImageUrl(), icon);
            }
        }
    }
}
