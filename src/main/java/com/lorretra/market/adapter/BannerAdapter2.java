/*
 * Shows at most four banners as cards with a rounded image, a name and an action area chosen by
 * the banner type. Banners of type detail are converted to an app record tagged with the source
 * and get a download button bound through the inherited DownloadButtonAdapter logic. The activity,
 * activityEx and draw types get a text label instead, and a click on it is forwarded to the base
 * adapter's item click listener with the row's position and banner.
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
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.BaseBannerView;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class BannerAdapter2 extends DownloadButtonAdapter<BannerBean.BannerInfo> {

    private final Context context;

    public BannerAdapter2(Context context, String source) {
        super(null);
        this.context = context;
        this.source = source;
    }

    @Override
    protected BaseListAdapter<BannerBean.BannerInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banner2, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, BannerBean.BannerInfo item, List<Object> payloads) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows: ten banners show four, and two banners show two.
        return Math.min(super.getItemCount(), 4);
    }

    class BannerViewHolder extends BaseViewHolder {

        private final ImageView bannerImage;
        private final TextView nameText;
        private final DownloadProgressButton downloadButton;
        private final TextView actionText;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.appIcon);
            nameText = itemView.findViewById(R.id.nameText);
            downloadButton = itemView.findViewById(R.id.bannerDownloadButton);
            actionText = itemView.findViewById(R.id.actionText);
        }

        private void bindAction(final BannerBean.BannerInfo item, final int position) {
            // Both action views are hidden first so a recycled card never keeps the previous
            // banner's button or label; types not listed leave both hidden.
            downloadButton.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
            switch (item.getType()) {
                case "detail":
                    downloadButton.setVisibility(View.VISIBLE);
                    bindDownloadButton(downloadButton, AppBeanConverter.bannerToAppInfo(item, source));
                    break;
                case "activity":
                case "activityEx":
                case "draw":
                    // The label text is set from the banner type by BaseBannerView, shared with
                    // the other banner views.
                    BaseBannerView.bindTypeLabel(actionText, item.getType());
                    actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is fetched when the click happens, not when the row is
                            // bound, and receives the position captured at bind time.
                            getClickListener().onItemClick(v, position, item);
                        }
                    });
                    break;
            }
        }

        protected void bind(final BannerBean.BannerInfo item, final int position) {
            ImageLoader.loadRoundedImageWithCorners(context, item.getImageUrl(), bannerImage, R.dimen.px_10, false, false, true, true);
            nameText.setText(item.getName());
            // The action area is bound last, after the image and name.
            bindAction(item, position);
        }
    }
}
