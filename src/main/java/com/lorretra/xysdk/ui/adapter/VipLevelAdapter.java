package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;

/**
 * VIP level groups, one card each, e.g. "VIP1-VIP3". The group holding the user's level is marked
 * as the current one.
 */
public class VipLevelAdapter extends BaseLevelAdapter<LevelListResultBean.LevelGroupInfo> {

    private final int vipLevel;

    public VipLevelAdapter(Context context, int vipLevel) {
        super(context);
        this.vipLevel = vipLevel;
    }

    /**
     * Position of the group whose range holds the user's level, or 0 when none does.
     */
    public int getCurrentLevelPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (isCurrent(items.get(i))) {
                return i;
            }
        }
        return 0;
    }

    private boolean isCurrent(LevelListResultBean.LevelGroupInfo group) {
        return group.getLevelstart() <= vipLevel && vipLevel <= group.getLevelend();
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_vip_level";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, LevelListResultBean.LevelGroupInfo item) {
        TextView levelView = holder.getView("tv_level");
        TextView currentView = holder.getView("tv_current");
        if (item.getLevelstart() == item.getLevelend()) {
            levelView.setText("VIP" + item.getLevelstart());
        } else {
            levelView.setText("VIP" + item.getLevelstart() + "-VIP" + item.getLevelend());
        }
        currentView.setVisibility(isCurrent(item) ? View.VISIBLE : View.GONE);
    }
}
