package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;

/**
 * Coupons of a VIP level group in one row, weekly (type 0) and monthly (type 1) together. They
 * show as active for members from VIP1 up; VIP0 gets no coupons.
 */
public class TicketAdapter2 extends BaseLevelAdapter<LevelListResultBean.TicketInfo> {

    private final int vipLevel;

    public TicketAdapter2(Context context, int vipLevel) {
        super(context);
        this.vipLevel = vipLevel;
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
        typeView.setText(item.getType() == 0 ? "每周发放" : "每月发放");
        holder.itemView.setActivated(vipLevel > 0);
    }
}
