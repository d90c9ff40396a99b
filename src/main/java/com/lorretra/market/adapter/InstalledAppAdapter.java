/*
 * Lists installed apps with an icon, name, version, install date, and buttons to open or uninstall
 * each one. Each button press is reported through MarketApi before the app is acted on. A flag set
 * by showEmpty replaces the whole list with a single empty-state row: getItemCount returns 1 and
 * getItemViewType returns TYPE_EMPTY. createItemViewHolder then builds a plain holder, which
 * bindItem ignores. setData clears the flag, so calling it is what brings the real rows back.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.InstalledApkInfo;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.DownloadButton;

import java.util.List;

public class InstalledAppAdapter extends BaseListAdapter<InstalledApkInfo> {
    /**
     * View type for the empty row; it must differ from the types the base class returns for normal
     * rows so that the right layout is built.
     */
    private static final int TYPE_EMPTY = 2;
    /** Set by showEmpty: one "no apps" row stands for the items until new items come. */
    private boolean empty;

    public InstalledAppAdapter(List<InstalledApkInfo> datas) {
        super(datas);
        source = "download_appmanage";
    }

    public void showEmpty() {
        empty = true;
        // A full refresh is needed because both the row count and the view types change.
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<InstalledApkInfo> list, boolean clear) {
        // The flag is cleared before the base class stores the list, so the refresh that follows
        // counts the new items.
        empty = false;
        super.setData(list, clear);
    }

    @Override
    public int getItemCount() {
        return empty ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return empty ? TYPE_EMPTY : super.getItemViewType(position);
    }

    class InstalledViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView versionView;
        TextView dateView;
        DownloadButton openButton;
        DownloadButton uninstallButton;

        public InstalledViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.install_icon);
            nameView = (TextView) itemView.findViewById(R.id.install_name);
            versionView = (TextView) itemView.findViewById(R.id.version);
            dateView = (TextView) itemView.findViewById(R.id.appDate);
            openButton = (DownloadButton) itemView.findViewById(R.id.btn_open);
            uninstallButton = (DownloadButton) itemView.findViewById(R.id.btn_uninstall);
        }

        protected void bind(final InstalledApkInfo itemData, final int position) {
            super.bindData(itemData);
            itemData.getPackageName();

            iconView.setImageBitmap(itemData.getAppIcon());
            nameView.setText(itemData.getAppName());
            versionView.setText(ResourceUtils.getString(R.string.version) + itemData.getVersionName());
            dateView.setText(itemData.getInsertDate() + " " + ResourceUtils.getString(R.string.installed));
            // Both buttons are given the same fixed look on every bind; it does not depend on the
            // item.
            openButton.showCenterStatus6();
            uninstallButton.showOutlinedState();
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report carries source, an action code, the name, the package, two "-1"
                    // fields and the bound position; the app is launched from the application
                    // context only after the report is sent.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(
                            source,
                            "5",
                            itemData.getAppName(),
                            itemData.getPackageName(),
                            "-1",
                            "-1",
                            String.valueOf(position)
                    ));
                    PackageUtils.launchApp(ResourceUtils.getAppContext(), itemData.getPackageName());
                }
            });
            uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same report as the open button but with action code "18", sent before the
                    // uninstall request.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(
                            source,
                            "18",
                            itemData.getAppName(),
                            itemData.getPackageName(),
                            "-1",
                            "-1",
                            String.valueOf(position)
                    ));
                    PackageUtils.uninstallApp(ResourceUtils.getAppContext(), itemData.getPackageName());
                }
            });
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The empty row inflates with the parent's context, while normal rows use the application
        // context.
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_empty, parent, false));
        }
        return new InstalledViewHolder(LayoutInflater.from(ResourceUtils.getAppContext()).inflate(R.layout.item_install_list, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, InstalledApkInfo itemData, List<Object> payloads) {
        if (holder instanceof InstalledViewHolder) {
            InstalledViewHolder installHolder = (InstalledViewHolder) holder;
            installHolder.bind(itemData, position);
        }
    }
}
