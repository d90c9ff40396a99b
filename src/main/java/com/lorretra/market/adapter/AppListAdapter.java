/*
 * Shows up to eight apps, each as a row with a rounded icon, a name, a size label and a download
 * button. The constructor keeps the source tag, and each bind writes that tag and the row index
 * onto the AppInfo itself. The button is then handed to DownloadButtonAdapter, which registers it
 * and keeps it for pause, resume and release.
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
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class AppListAdapter extends DownloadButtonAdapter<AppBean.AppInfo> {
    public AppListAdapter(String source) {
        super(null);
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo item, List<Object> payloads) {
        if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bindAppInfo(item, position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is capped at eight whatever the data holds: 12 items show 8 rows, and 5
        // items show 5.
        return Math.min(super.getItemCount(), 8);
    }

    /**
     * True when the list already holds an app of this package.
     */
    public boolean containsPackage(String packageName) {
        // A linear scan of the bound data. A null packageName never matches any entry, so it
        // always returns false.
        for (AppBean.AppInfo info : data) {
            if (packageName != null && packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    class AppViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        DownloadProgressButton downloadButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            sizeView = itemView.findViewById(R.id.tv_app_size);
            downloadButton = itemView.findViewById(R.id.bt_download);
        }

        @SuppressLint("SetTextI18n")
        protected void bindAppInfo(AppBean.AppInfo info, int position) {
            // These setters change the shared AppInfo object, not a copy made here, so later
            // readers of it see this list's source and the row index as text; row 3 gives "3".
            info.setModule(source);
            info.setPosition(String.valueOf(position));
            ImageLoader.loadRoundedImage(icon.getContext(), info.getIconUrl(), icon);
            nameView.setText(info.getName());
            // The label resource is joined with the size formatted in megabytes, which is why the
            // I18n lint warning is suppressed above.
            sizeView.setText(sizeView.getContext().getResources().getString(R.string.size_label)
                    + TextFormatUtils.formatMegabytes(info.getApkSize()));
            // Binding through the base class also adds the button to its set, so pause() and
            // release() can reach rows bound here.
            bindDownloadButton(downloadButton, info);
        }
    }
}
