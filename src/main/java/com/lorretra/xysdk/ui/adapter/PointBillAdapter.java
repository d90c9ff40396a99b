/*
 * Fills each xy_item_points_bill row from a PointBillResultBean.Record. The event type becomes the
 * title and the creation time goes through Formatter.formatDateTime. The change and the resulting
 * balance follow.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.helper.Formatter;

/**
 * Points bill: what changed the points, when, by how much and the balance after it.
 */
public class PointBillAdapter extends BaseLevelAdapter<PointBillResultBean.Record> {

    public PointBillAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_points_bill";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, PointBillResultBean.Record item) {
        TextView titleView = holder.getView("tv_title");
        TextView timeView = holder.getView("tv_time");
        TextView amountView = holder.getView("tv_amount");
        TextView balanceView = holder.getView("tv_balance");
        titleView.setText(item.getEventtype());
        // createtime is in seconds.
        timeView.setText(Formatter.formatDateTime(item.getCreatetime()));
        // The change and the balance are shown as the record gives them; no sign or unit is added
        // here.
        amountView.setText(item.getChangepoints());
        balanceView.setText(item.getFinalpoints());
    }
}
