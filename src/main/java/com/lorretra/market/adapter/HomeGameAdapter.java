/*
 * Shows up to eight home-page game cards, each with a banner, icon, name, up to two category
 * labels and a download button. HomeViewHolder.bind picks the first non-empty banner URL from the
 * item's banner string and formats the category marks. It then converts the item to an AppInfo
 * tagged with source for bindDownloadButton. getItemCount applies the row cap regardless of how
 * much data is set.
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
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.Arrays;
import java.util.List;

// !!! Implement 8 AppBeans at most
public class HomeGameAdapter extends DownloadButtonAdapter<HomeGameBean.AppInfo> {

    public HomeGameAdapter(String source) {
        super(null);
        this.source = source;
    }

    class HomeViewHolder extends BaseViewHolder {
        DownloadProgressButton downloadButton;
        ImageView bannerView;
        TextView nameView;
        TextView categoryView;
        ImageView iconView;

        public HomeViewHolder(View itemView) {
            super(itemView);

            bannerView = (ImageView) itemView.findViewById(R.id.appBanner);
            iconView = (ImageView) itemView.findViewById(R.id.appIcon);
            nameView = (TextView) itemView.findViewById(R.id.appName);
            categoryView = (TextView) itemView.findViewById(R.id.categoryMark);
            downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.btn_download);
        }

        protected void bind(HomeGameBean.AppInfo itemData, int position) {
            // bind banner
            ImageLoader.loadRoundedImageWithCorners(bannerView.getContext(), firstBannerUrl(itemData.getBanner()), bannerView,
                    R.dimen.bg_radius, false, false, true, true);
            // bind icon
            ImageLoader.loadRoundedImage(iconView.getContext(), itemData.getIconUrl(), iconView);

            nameView.setText(itemData.getName());
            categoryView.setText(formatCategories(itemData.getCategoryMark()));
            // A new AppInfo carrying this adapter's source is converted on each bind.
            bindDownloadButton(downloadButton, AppBeanConverter.homeGameToAppInfo(itemData, source));
        }

        String firstBannerUrl(String banner) {
            // An empty or null banner yields "", which is still passed to the image loader.
            if (TextUtils.isEmpty(banner)) return "";
            List<String> bannerUrlList = TextFormatUtils.splitCommaList(banner);
            // Empty entries are skipped: a list of "", "a.png", "b.png" gives "a.png", and an
            // all-empty list falls through to "".
            for (int i = 0; i < bannerUrlList.size(); i++) {
                if (!TextUtils.isEmpty(bannerUrlList.get(i))) {
                    return bannerUrlList.get(i);
                }
            }
            return "";
        }

        String formatCategories(String categoryMark) {
            if (TextUtils.isEmpty(categoryMark)) return "";
            // Marks are separated by ";" and only the first two are kept, each followed by a
            // space. For example, "Puzzle;Casual;Arcade" gives "Puzzle Casual " and "Puzzle" gives
            // "Puzzle ".
            List<String> categoryMarkList = Arrays.asList(categoryMark.split(";"));
            StringBuilder categoryStr = new StringBuilder();
            int showNum = 2;
            for (int i = 0; i < Math.min(showNum, categoryMarkList.size()); i++) {
                categoryStr.append(categoryMarkList.get(i)).append(" ");
            }
            return categoryStr.toString();
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, HomeGameBean.AppInfo itemData, List<Object> payloads) {
        if (holder instanceof HomeViewHolder) {
            HomeViewHolder homeHolder = (HomeViewHolder) holder;
            homeHolder.bind(itemData, position);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at eight: 11 games show 8, and 3 show 3.
        return Math.min(super.getItemCount(), 8);
    }
}
