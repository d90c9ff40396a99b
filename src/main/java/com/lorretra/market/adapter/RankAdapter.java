/*
 * Shows a ranking list: a header row with a title and a "more" link, followed by at most five
 * ranked apps. Row 0 is the header, so adapter positions are offset by one: bindItem reads
 * getData().get(position - 1) and gives the holder the zero-based rank. The top three ranks show
 * medal drawables and later ones show a number. Clicking the header's more button posts a
 * DisplayPageEvent with the header link. Clicking an app row reports the click and calls
 * AppDetailsFragment.newInstance.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.DownloadProgressButton;
import com.lorretra.market.view.DrawableTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RankAdapter extends DownloadButtonAdapter<AppBean.AppInfo> {
    /**
     * Set through setHeader; the header holder reads it once when created and again on each click.
     */
    private BaseUIBean header;

    public RankAdapter(String source) {
        super(null);
        this.source = source;
    }

    class HeaderViewHolder extends BaseViewHolder {
        TextView titleView;
        DrawableTextView moreButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            // The title is set once, when the holder is built, from whatever header is set at that
            // moment; a null header or empty name gives an empty title.
            titleView.setText(header != null && !TextUtils.isEmpty(header.getName()) ? header.getName() : "");
            moreButton = (DrawableTextView) itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while no header is set.
                    if (header != null) {
                        DisplayPageEvent event = new DisplayPageEvent();
                        event.setLink(header.getLink());
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }
    }


    class RankViewHolder extends BaseViewHolder {
        DownloadProgressButton downloadButton;
        TextView nameView;
        TextView downloadCountView;
        ImageView iconView;
        LinearLayout container;
        ImageView rankIcon;
        TextView rankText;

        public RankViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            rankIcon = (ImageView) itemView.findViewById(R.id.rankIcon);
            rankText = (TextView) itemView.findViewById(R.id.tvRankText);
            iconView = (ImageView) itemView.findViewById(R.id.appIcon);
            nameView = (TextView) itemView.findViewById(R.id.appName);
            downloadCountView = (TextView) itemView.findViewById(R.id.downCount);
            downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.btn_download);
        }

        private Drawable getRankDrawable(int rank) {
            Resources res = MarketAppliction.getInstance().getResources();

            // Ranks 1 and 2 have their own drawables; any other rank, here 3, falls to rank_3.
            switch (rank) {
                case 1: {
                    return res.getDrawable(R.drawable.rank_1);
                }
                case 2: {
                    return res.getDrawable(R.drawable.rank_2);
                }
                default: {
                    return res.getDrawable(R.drawable.rank_3);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        protected void bind(final AppBean.AppInfo itemData, final int position) {
            // The position here is already the zero-based app index. Indexes 0, 1 and 2 get the
            // drawables for ranks 1 to 3; index 4, for example, shows the text "5".
            if (position > 2) {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(position + 1));
            } else {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setBackground(getRankDrawable(position + 1));
                rankText.setVisibility(View.GONE);
            }

            // bind icon
            ImageLoader.loadRoundedImage(iconView.getContext(), itemData.getIconUrl(), iconView);

            nameView.setText(itemData.getName());
            String fmtCount = AppDataUtils.formatCount(itemData.getDownloadTimes()).replace("-", " ");
            downloadCountView.setText(fmtCount + downloadCountView.getContext().getResources().getString(R.string.download_count_tips));
            // The module is set before binding, so the download button carries this adapter's
            // source.
            itemData.setModule(source);
            bindDownloadButton(downloadButton, itemData);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report uses action code "1" and the zero-based rank index as its
                    // position.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(source, "1", itemData.getName(), itemData.getPackageName(), itemData.getId(), itemData.getFrom(), String.valueOf(position)));
                    AppDetailsFragment.newInstance(String.valueOf(itemData.getId()), itemData.getFrom(), source);
                }
            });
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes only from row 0 in getItemViewType, so the header is built just for that
        // row.
        if (viewType != 1) {
            return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_title, parent, false));
        }
    }

    public BaseUIBean getHeader() {
        return header;
    }

    public void setHeader(BaseUIBean header) {
        this.header = header;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo itemData, List<Object> payloads) {
        if (holder instanceof RankViewHolder) {
            RankViewHolder rankHolder = (RankViewHolder) holder;
            // The itemData argument is ignored and the list is read by the shifted index, since
            // adapter position 1 is the first app.
            rankHolder.bind(getData().get(position - 1), position - 1);
        }
    }

    /**
     * With 3 apps the count is 4; with 10 apps it is 6, so only 5 apps show.
     */
    @Override
    public int getItemCount() {
        // Never more than six rows, counting the header row at position 0; no apps, no header.
        return data.isEmpty() ? 0 : Math.min(6, super.getItemCount() + 1);
    }

    /**
     * Row 0 returns type 1 so createItemViewHolder builds the header; every other row is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // the first row is the header
        if (position == 0) return 1;
        return 0;
    }
}
