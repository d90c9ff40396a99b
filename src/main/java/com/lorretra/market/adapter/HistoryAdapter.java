package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.PackageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the download history: each row is the server's map of one installed app, shown by its
 * "appname" and "packagename" (the fields the install record sends). A row of an app that is
 * installed here opens it. The footer row shows while the next page loads.
 */
public class HistoryAdapter extends BaseListAdapter<HashMap> {

    public HistoryAdapter(String source, List<HashMap> data) {
        super(data);
        this.source = source;
    }

    public void setFooterLoading(boolean loading) {
        setShowFooter(loading);
    }

    /** Forgets the rows when the page goes away. */
    public void release() {
        clearData();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_view, parent, false));
        }
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, HashMap item, List<Object> payloads) {
        if (holder instanceof HistoryViewHolder && item != null) {
            ((HistoryViewHolder) holder).bind(item);
        }
    }

    class HistoryViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView packageView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.history_app_name);
            packageView = itemView.findViewById(R.id.history_package_name);
        }

        void bind(HashMap item) {
            final String packageName = (String) item.get("packagename");
            nameView.setText((String) item.get("appname"));
            packageView.setText(packageName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (packageName != null && PackageUtils.isPackageInstalled(packageName)) {
                        PackageUtils.launchApp(v.getContext(), packageName);
                    }
                }
            });
        }
    }
}
