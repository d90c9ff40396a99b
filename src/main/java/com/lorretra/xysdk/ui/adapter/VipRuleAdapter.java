/*
 * Builds the VIP rules table from a list of levels given at construction, one xy_item_vip_rule row
 * each. The header row shows fixed column titles in place of level data.
 */
package com.lorretra.xysdk.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.List;

/**
 * VIP rules table: level, growth needed and recharge rebate. A row without a level is the header.
 */
public class VipRuleAdapter extends BaseLevelAdapter<LevelListResultBean.LevelInfo> {

    public VipRuleAdapter(List<LevelListResultBean.LevelInfo> levels) {
        super(levels);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_vip_rule";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, LevelListResultBean.LevelInfo item) {
        TextView levelView = holder.getView("tv_level");
        TextView expView = holder.getView("tv_exp");
        TextView rebateView = holder.getView("tv_rebate");
        // An empty or null level selects the header, so every real level needs a non-empty value;
        // the header's experience and rebate fields are never read.
        if (TextUtils.isEmpty(item.getLevel())) {
            levelView.setText("VIP等级");
            expView.setText("所需成长值");
            rebateView.setText("VIP充值返利");
        } else {
            levelView.setText("VIP" + item.getLevel());
            expView.setText(item.getExperience());
            rebateView.setText(item.getMonthrechargerebate() + "%");
        }
    }
}
