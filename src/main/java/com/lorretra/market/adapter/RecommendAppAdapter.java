/*
 * Shows a page of apps as tickable cells and downloads the ticked apps when install() runs. The
 * ticks are kept as a set of row positions. A tap on a cell or a call to setSelectAll changes that
 * set, and each change ends in onSelectionChanged, which tells the listener whether every row is
 * ticked. install() reads the same set, so it acts on whatever is ticked at the moment it is
 * called.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of the "today's choice" dialog: app cells to tick, a page title, and install() that
 * downloads the ticked apps. Every change of the ticks goes to the OnSelectChangeListener.
 */
public class RecommendAppAdapter extends BaseListAdapter<AppBean.AppInfo> {

    /**
     * Called after every tick change, whether it comes from a tap or from setSelectAll.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(boolean selectAll);
    }

    /**
     * Holds row indices, not items, so a tick belongs to whatever item sits at that index. Being a
     * set, it holds each index at most once.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectChangeListener selectChangeListener;
    private String title;

    public RecommendAppAdapter(List<AppBean.AppInfo> items, Context context) {
        super(items);
        this.context = context;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Ticks every cell, or none. */
    public void setSelectAll(boolean selectAll) {
        // Clearing first drops every earlier tick before the set is refilled with 0 to size-1,
        // including indices past the current row count.
        selected.clear();
        if (selectAll) {
            for (int i = 0; i < data.size(); i++) {
                selected.add(i);
            }
        }
        // Rebinds every row so each checkbox matches the new set, then reports the change once.
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /** Downloads the ticked apps. */
    public void install() {
        // Rows are walked in order, so downloads are requested in list order, not in the order the
        // cells were ticked.
        for (int i = 0; i < data.size(); i++) {
            if (selected.contains(i)) {
                DownloadManager.getInstance().download(data.get(i));
            }
        }
    }

    private void onSelectionChanged() {
        if (selectChangeListener != null) {
            // Example: with 3 rows ticked at {0, 2} this passes false, and ticking row 1 brings
            // the size to 3 and passes true. An empty list always passes false.
            selectChangeListener.onSelectChange(!data.isEmpty() && selected.size() == data.size());
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_app, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position, AppBean.AppInfo item, List<Object> payloads) {
        if (!(holder instanceof RecommendViewHolder)) {
            return;
        }
        final RecommendViewHolder appHolder = (RecommendViewHolder) holder;
        ImageLoader.loadRoundedImage(appHolder.iconView.getContext(), item.getIconUrl(), appHolder.iconView);
        appHolder.nameView.setText(item.getName());
        // A recycled holder has to be set both ways here, or its box would keep the previous row's
        // state.
        appHolder.checkBox.setChecked(selected.contains(position));
        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set.remove returns false when the index was absent, so one tap toggles the cell:
                // a present index is removed and an absent one is added.
                if (!selected.remove(position)) {
                    selected.add(position);
                }
                // Only this row's checkbox is updated directly, without rebinding the whole list.
                appHolder.checkBox.setChecked(selected.contains(position));
                onSelectionChanged();
            }
        });
    }

    class RecommendViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final CheckBox checkBox;

        RecommendViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            checkBox = itemView.findViewById(R.id.cb_select);
        }
    }
}
