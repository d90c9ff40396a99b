/*
 * Binds one line for each detail entry of an XYB bill: the order number and the XYB id, each after
 * its localized prefix, and the amount as given. XybBillAdapter uses it as the nested adapter
 * inside its rows and supplies its items, so it holds no state beyond the inherited list.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

public class XybDetailAdapter extends BaseListAdapter<XYBBillUIData.Details> {

    public XybDetailAdapter(Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the three text views, so rebinding a recycled row skips the lookups.
        XybDetailViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_xyb_details_bill"),
                    parent, false);
            holder = new XybDetailViewHolder();
            holder.orderNumberView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_order_id"));
            holder.xybIdView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_amount_id"));
            holder.amountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_amount"));
            convertView.setTag(holder);
        } else {
            holder = (XybDetailViewHolder) convertView.getTag();
        }

        XYBBillUIData.Details details = getItem(position);
        // Prefix and value are concatenated directly, so a null order number or id shows as the
        // prefix followed by "null".
        holder.orderNumberView.setText(Formatter.getLocalizedString(context, "xy_prefix_order_number") +
                details.getOrderNumber());
        holder.xybIdView.setText(Formatter.getLocalizedString(context, "xy_prefix_xyb_id") +
                details.getXybId());
        holder.amountView.setText(details.getAmount());

        return convertView;
    }

    private static class XybDetailViewHolder {
        private TextView orderNumberView;
        private TextView xybIdView;
        private TextView amountView;
    }
}
