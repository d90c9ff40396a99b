/*
 * Lists each VIP level with its monthly recharge rebate in the xy_item_vip_rebate layout, from a
 * list passed at construction instead of a context.
 */
package com.lorretra.xysdk.ui.adapter;

import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.List;

/**
 * Recharge rebate per VIP level, e.g. "VIP3" and "+5%".
 */
public class RebateAdapter extends BaseLevelAdapter<LevelListResultBean.LevelInfo> {

    public RebateAdapter(List<LevelListResultBean.LevelInfo> levels) {
        super(levels);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_vip_rebate";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, LevelListResultBean.LevelInfo item) {
        TextView levelView = holder.getView("tv_level");
        TextView rebateView = holder.getView("tv_rebate");
        // The prefixes and the percent sign are added here, so the level and rebate fields must
        // hold bare values; a rebate that already contains "%" would show it twice.
        levelView.setText("VIP" + item.getLevel());
        rebateView.setText("+" + item.getMonthrechargerebate() + "%");
    }
}
