package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.ImageLoader;

/**
 * The VIP privileges, icon and name. For the level group shown, a privilege is lit (activated)
 * when the group reaches its level, and marked owned (selected) when the user's level does.
 */
public class VipBenefitAdapter extends BaseLevelAdapter<LevelListResultBean.PrivilegesInfo> {

    private final int vipLevel;
    private LevelListResultBean.LevelGroupInfo levelGroup;

    public VipBenefitAdapter(Context context, int vipLevel) {
        super(context);
        this.vipLevel = vipLevel;
    }

    /**
     * Shows the account's privileges as they stand now against the given group.
     */
    public void setLevelGroup(LevelListResultBean.LevelGroupInfo levelGroup) {
        this.levelGroup = levelGroup;
        setData(AccountState.getPrivileges(), true);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_vip_benefit";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, LevelListResultBean.PrivilegesInfo item) {
        ImageView iconView = holder.getView("iv_icon");
        TextView nameView = holder.getView("tv_name");
        ImageLoader.getInstance(context).display(iconView, item.getIconurl());
        nameView.setText(item.getName());
        // A privilege without a level is open to every level.
        int level = TextUtils.isEmpty(item.getLevel()) ? 0 : Integer.parseInt(item.getLevel());
        holder.itemView.setActivated(levelGroup != null && level <= levelGroup.getLevelend());
        holder.itemView.setSelected(level <= vipLevel);
    }
}
