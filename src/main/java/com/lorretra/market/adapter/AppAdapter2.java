/*
 * Binds home-screen game entries into recycler rows that show a banner, an icon, a name and up to
 * two category labels, plus one action control. Entries with a download URL get the base adapter's
 * download button, fed with the entry as converted by AppBeanConverter. Entries without one get a
 * details link that first reports a click event and then opens the app details screen. The source
 * string given at construction goes into both the click report and the converted entry.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.point.CommonHeader;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.Arrays;
import java.util.List;

public class AppAdapter2 extends DownloadButtonAdapter<HomeGameBean.AppInfo> {

    public AppAdapter2(String source) {
        super(null);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_v2, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position,
                                    HomeGameBean.AppInfo listItem, List<Object> payloads) {
        // Holders of any other type are left untouched; payloads are ignored, so a partial update
        // rebinds the whole row.
        if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bind(listItem, position);
        }
    }

    class AppViewHolder extends BaseViewHolder {
        ImageView bannerImage;
        ImageView iconImage;
        TextView nameText;
        TextView categoryText;
        DownloadProgressButton downloadButton;
        TextView detailsText;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Field names do not follow the view IDs: bannerImage comes from img_app_pack and
            // iconImage from iv_banner_item_img, so check the layout before changing either.
            bannerImage = itemView.findViewById(R.id.img_app_pack);
            iconImage = itemView.findViewById(R.id.iv_banner_item_img);
            nameText = itemView.findViewById(R.id.tv_app_title);
            categoryText = itemView.findViewById(R.id.tv_app_type);
            downloadButton = itemView.findViewById(R.id.iv_app_download);
            detailsText = itemView.findViewById(R.id.iv_app_download_details);

        }

        protected void bind(final HomeGameBean.AppInfo appInfo, final int position) {
            // Holders are recycled, so both action views are hidden first and exactly one is shown
            // again below; otherwise a row could keep the control of the entry it showed before.
            downloadButton.setVisibility(View.GONE);
            detailsText.setVisibility(View.GONE);
            String bannerUrl = firstBannerUrl(appInfo.getBanner());
            ImageLoader.loadRoundedImageWithCorners(bannerImage.getContext(), bannerUrl, bannerImage, R.dimen.roundedImageLargeRadius, false, false, true, true);
            ImageLoader.loadRoundedImage(iconImage.getContext(), appInfo.getIconUrl(), iconImage);
            nameText.setText(appInfo.getName());
            categoryText.setText(formatCategories(appInfo.getCategoryMark()));
            if (TextUtils.isEmpty(appInfo.getDownloadUrl())) {
                detailsText.setVisibility(View.VISIBLE);
                detailsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report is sent before the details screen opens; position goes out as
                        // text, so the third row reports "2".
                        CommonHeader header1 = PointEventUtils.getClickHeader(source, "1", appInfo.getName(), appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), position + "");
                        MarketApi.reportHeader(header1);
                        AppDetailsFragment.newBookInstance(appInfo.getId(),appInfo.getFrom(), source,true);
                    }
                });
            } else {
                bindDownloadButton(downloadButton, AppBeanConverter.homeGameToAppInfo(appInfo, source));
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the first non-empty piece of a comma-separated list, or "" when the input or
         * every piece is empty; if splitting yields ["", "b.png", "c.png"], the result is "b.png".
         */
        String firstBannerUrl(String bannerUrls) {
            if (TextUtils.isEmpty(bannerUrls)) {
                return "";
            }
            List<String> urls = TextFormatUtils.splitCommaList(bannerUrls);
            for (int i = 0; i < urls.size(); i++) {
                if (!TextUtils.isEmpty(urls.get(i))) {
                    return urls.get(i);
                }
            }
            return "";
        }

        /**
         * Keeps at most the first two semicolon-separated labels, each followed by a space:
         * "RPG;Action;Puzzle" gives "RPG Action " and "RPG" gives "RPG ". Empty or null input
         * gives "".
         */
        String formatCategories(String categories) {
            if (TextUtils.isEmpty(categories)) {
                return "";
            }
            List items = Arrays.asList(categories.split(";"));
            int count = Math.min(2, items.size());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(items.get(i)).append(" ");
            }
            return builder.toString();
        }

    }
}
