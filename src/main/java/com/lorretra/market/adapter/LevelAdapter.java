/*
 * Shows the VIP level groups in a row, each labelled with its level or level range. A "current"
 * marker is shown on the group whose range contains the user's VIP level. That level is fixed at
 * construction, and the private isCurrent check is shared by bind and getCurrentLevelPosition, so
 * the marked cell and the returned position agree.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.List;

/**
 * The VIP level groups in a row; the group whose range holds the user's level is marked current.
 */
public class LevelAdapter extends BaseListAdapter<LevelListResultBean.LevelGroupInfo> {

    /**
     * Read by every isCurrent call. It cannot change after construction, so a new level needs a
     * new adapter.
     */
    private final int vipLevel;

    public LevelAdapter(String source, int vipLevel) {
        super(null);
        this.source = source;
        this.vipLevel = vipLevel;
    }

    /**
     * Position of the group whose range holds the user's level, or 0 when none does.
     */
    public int getCurrentLevelPosition() {
        // If ranges overlap, the first matching group wins. With groups 0-3 and 4-6 and a vipLevel
        // of 5, this returns 1.
        for (int i = 0; i < data.size(); i++) {
            if (isCurrent(data.get(i))) {
                return i;
            }
        }
        // An empty list also returns 0, the same value as a match at the first group.
        return 0;
    }

    private boolean isCurrent(LevelListResultBean.LevelGroupInfo group) {
        // Both ends are inclusive, so a level of 6 counts as inside the group 4-6.
        return group.getLevelstart() <= vipLevel && vipLevel <= group.getLevelend();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_level, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, LevelListResultBean.LevelGroupInfo item, List<Object> payloads) {
        if (holder instanceof LevelViewHolder) {
            ((LevelViewHolder) holder).bind(item);
        }
    }

    class LevelViewHolder extends BaseViewHolder {
        private final TextView levelView;
        private final TextView currentView;

        LevelViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(R.id.tv_level);
            currentView = itemView.findViewById(R.id.tv_current);
        }

        void bind(LevelListResultBean.LevelGroupInfo item) {
            // A group whose start and end are equal, such as 3-3, shows "VIP3". A range such as
            // 4-6 shows "VIP4-VIP6".
            if (item.getLevelstart() == item.getLevelend()) {
                levelView.setText("VIP" + item.getLevelstart());
            } else {
                levelView.setText("VIP" + item.getLevelstart() + "-VIP" + item.getLevelend());
            }
            // Visibility is set on both branches so a recycled cell never keeps another group's
            // marker.
            currentView.setVisibility(isCurrent(item) ? View.VISIBLE : View.GONE);
        }
    }
}
