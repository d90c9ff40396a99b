/*
 * Binds game search results to rows with an icon, name, size and download button. Rows of view
 * type 1 get a plain title holder that bindItem leaves untouched, and all other types get a
 * SearchViewHolder. Each bind converts the GameSearchBean.AppBean into an AppInfo tagged with this
 * adapter's source, so the download button logic in DownloadButtonAdapter can handle it.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class GameSearchAdapter extends DownloadButtonAdapter<GameSearchBean.AppBean> {

    public GameSearchAdapter(String source) {
        super(null);
        this.source = source;
    }

    class SearchViewHolder extends BaseViewHolder {
        DownloadProgressButton downloadButton;
        TextView nameView;
        TextView sizeView;
        ImageView iconView;

        public SearchViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.appIcon);
            nameView = (TextView) itemView.findViewById(R.id.appName);
            sizeView = (TextView) itemView.findViewById(R.id.appSize);
            downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.btn_download);
        }

        @SuppressLint("SetTextI18n")
        protected void bind(GameSearchBean.AppBean appBean, int position, List<Object> payloads) {
            // bind icon
            ImageLoader.loadRoundedImage(iconView.getContext(), appBean.getIconUrl(), iconView);

            nameView.setText(appBean.getName());
            sizeView.setText(sizeView.getContext().getResources().getString(R.string.app_size) + TextFormatUtils.formatMegabytes(appBean.getApkSize()));
            // A fresh AppInfo carrying source is produced on every bind, and the download button
            // works with that object.
            bindDownloadButton(downloadButton, AppBeanConverter.gameSearchToAppInfo(appBean, source));
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the item_home_title layout; any other value, including 0, gets a search
        // result row.
        if (viewType != 1) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
        } else {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_title, parent, false));
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position, GameSearchBean.AppBean itemData, List<Object> payloads) {
        // Title holders are not SearchViewHolders, so they are skipped and keep whatever their
        // inflated layout shows.
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder searchHolder = (SearchViewHolder) holder;
            searchHolder.bind(itemData, position, payloads);
        }
    }
}
