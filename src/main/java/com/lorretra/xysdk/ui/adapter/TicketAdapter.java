package com.lorretra.xysdk.ui.adapter;

import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.List;

/**
 * Coupons that one VIP level group hands out, all of one kind: type 1 for the weekly ones, 0 for
 * the monthly ones.
 */
public class TicketAdapter extends BaseLevelAdapter<LevelListResultBean.TicketInfo> {

    private final int type;

    public TicketAdapter(List<LevelListResultBean.TicketInfo> tickets, int type) {
        super(tickets);
        this.type = type;
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_vip_ticket";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, LevelListResultBean.TicketInfo item) {
        TextView nameView = holder.getView("tv_name");
        TextView countView = holder.getView("tv_count");
        TextView typeView = holder.getView("tv_type");
        nameView.setText(item.getName());
        countView.setText("x" + item.getCount());
        typeView.setText(type == 1 ? "每周发放" : "每月发放");
    }
}
