/*
 * Lists the accelerator's games, each row showing an icon, a name, a region label and a horizontal
 * list of regions from GameMapAdapter. updateLocation stores the running game's package and region
 * and rebinds every row. bind then shows the label only on the row whose package matches. A pick
 * in a row's region list comes back to that row's holder through onReportWithExtra, which passes
 * it on to the action listener.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.ReportCallback;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.xysdk.bean.VpnGameBean;

import java.util.List;

/**
 * The games the accelerator serves. Each row lists the game's regions (GameMapAdapter); picking
 * one reports the region and the game's package to the action listener (onReport(region,
 * packageName)), which starts the accelerator for them. The game being accelerated shows its region.
 */
public class VpnGameAdapter extends BaseListAdapter<VpnGameBean.Info> {

    /**
     * May stay null, in which case region picks are dropped.
     */
    private ReportCallback actionListener;
    /** Package and region of the running accelerator; empty when none runs. */
    private String runningPackage = "";
    private String runningRegion = "";

    public VpnGameAdapter(Context context) {
        super(null);
        this.context = context;
    }

    public void setActionListener(ReportCallback actionListener) {
        this.actionListener = actionListener;
    }

    /** Marks the game being accelerated and its region; ("", "") marks none. */
    public void updateLocation(String packageName, String region) {
        // Null is stored as an empty string, so bind can call equals and isEmpty on these fields
        // without a null check.
        runningPackage = packageName == null ? "" : packageName;
        runningRegion = region == null ? "" : region;
        // Rebinds every row, so the previously running row loses its label as the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_game, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, VpnGameBean.Info item, List<Object> payloads) {
        if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).bind(item);
        }
    }

    class GameViewHolder extends BaseViewHolder implements ReportCallback {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView locationView;
        private final RecyclerView mapList;

        GameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_game_icon);
            nameView = itemView.findViewById(R.id.tv_game_name);
            locationView = itemView.findViewById(R.id.tv_game_location);
            mapList = itemView.findViewById(R.id.rv_game_map);
            // The horizontal layout manager is set once per holder; only the adapter is replaced
            // on each bind.
            mapList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        void bind(VpnGameBean.Info item) {
            ImageLoader.loadRoundedImage(iconView.getContext(), item.getIconUrl(), iconView);
            nameView.setText(item.getName());
            // An empty running package matches no row, not even one whose package is empty.
            // Example: with runningPackage "x", only the row whose package equals "x" counts as
            // running.
            boolean running = !TextUtils.isEmpty(runningPackage) && runningPackage.equals(item.getPackageName());
            locationView.setText(running ? item.getText(runningRegion, runningRegion) : "");
            // GONE rather than INVISIBLE, so a row that is not running reserves no space for the
            // label.
            locationView.setVisibility(running ? View.VISIBLE : View.GONE);
            // The region list reports with the game's package as its source.
            GameMapAdapter mapAdapter = new GameMapAdapter(item.getLocation(), item.getPackageName());
            // The holder itself is the click listener, so picks in this row's region list reach
            // onReportWithExtra below.
            mapAdapter.setClickListener(this);
            mapList.setAdapter(mapAdapter);
        }

        @Override
        public void onReport(String id, String reason) {
        }

        @Override
        public void onReportWithExtra(String region, String text, String packageName) {
            if (actionListener != null) {
                actionListener.onReport(region, packageName);
            }
        }

        @Override
        public void onReportFailed(String reason) {
        }
    }
}
