/*
 * A list adapter for topic welfare entries; each row shows an app icon, name, description,
 * download count and size, gift name and content, a download button and a detail button. Binding
 * fills the views from the entry and wires the detail button to send a click report and call
 * AppDetailsFragment.newInstance. It then hands the download button to the inherited
 * bindDownloadButton with app info converted from the entry. The module string is kept in the
 * inherited source field and is used both in the click report and in the app info.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class TopicWelfareAdapter extends DownloadButtonAdapter<TopicWelfareBean.Info> {

    private final Context context;

    public TopicWelfareAdapter(Context context, String module) {
        // Starts with no items; entries are supplied later through the base adapter.
        super(null);
        this.context = context;
        this.source = module;
    }

    @Override
    protected BaseListAdapter<TopicWelfareBean.Info>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WelfareViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_topic_welfare_item, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder baseViewHolder, int position, TopicWelfareBean.Info info, List<Object> payloads) {
        if (baseViewHolder instanceof WelfareViewHolder) {
            ((WelfareViewHolder)baseViewHolder).bind(info, position);
        }
    }


    class WelfareViewHolder extends BaseListAdapter<TopicWelfareBean.Info>.BaseViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView sizeText;
        DownloadProgressButton downloadButton;
        TextView giftText;
        TextView contentText;
        TextView detailButton;

        public WelfareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.tv_app_name);
            subtitle = itemView.findViewById(R.id.app_description);
            sizeText = itemView.findViewById(R.id.tv_app_info);
            downloadButton = itemView.findViewById(R.id.btn_download);
            giftText = itemView.findViewById(R.id.gift_name);
            contentText = itemView.findViewById(R.id.content);
            detailButton = itemView.findViewById(R.id.tv_detail);
        }

        private String buildSubtitle(String downloadTimes, String size) {
            // Hyphens are stripped from both formatted values, and the line reads the count, the
            // app_downloads string, " | ", then the size.
            String times = AppDataUtils.formatCount(downloadTimes).replace("-", "");
            String appSize = AppDataUtils.formatSize(size).replace("-", "");
            return times + context.getResources().getString(R.string.app_downloads) + " | " + appSize;
        }

        protected void bind(final TopicWelfareBean.Info info, final int position) {
            ImageLoader.loadRoundedImage(icon.getContext(), info.getIconUrl(), icon);
            title.setText(info.getName());
            subtitle.setText(info.getDescription());
            sizeText.setText(buildSubtitle(info.getDownloadTimes(), info.getApkSize()));
            giftText.setText(info.getGiftname());
            contentText.setText(info.getContent());
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, sent as a string in the click
                    // report.
                    String positionStr = String.valueOf(position);
                    // The click report is sent before the details fragment is created.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(source, "1",
                            info.getName(), info.getPackageName(),
                            info.getId(), info.getFrom(), positionStr));
                    AppDetailsFragment.newInstance(String.valueOf(info.getId()),
                            info.getFrom(), source);
                }
            });
            // App info is rebuilt on each bind, so a recycled row's button tracks the entry now
            // shown.
            bindDownloadButton(downloadButton, AppBeanConverter.topicWelfareToAppInfo(info, source));
        }
    }
}
