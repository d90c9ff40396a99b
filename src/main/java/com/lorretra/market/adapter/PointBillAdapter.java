/*
 * Lists the points bill records as rows from item_points_bill. Each row shows the event type, the
 * formatted creation time, the points change and the resulting balance. getRecords gives callers
 * the adapter's own list, and its size is the offset for the next page request.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.helper.Formatter;

import java.util.List;

/**
 * Points bill rows: event, time, change and the balance after it.
 */
public class PointBillAdapter extends BaseListAdapter<PointBillResultBean.Record> {

    public PointBillAdapter(List<PointBillResultBean.Record> records) {
        // The initial records go straight to the base adapter.
        super(records);
    }

    /** The records loaded so far; their count is the offset of the next page. */
    public List<PointBillResultBean.Record> getRecords() {
        // Returns the field itself, not a copy, so changes the caller makes to this list change
        // the adapter's data.
        return data;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points_bill, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, PointBillResultBean.Record item, List<Object> payloads) {
        // Holders of any other type are skipped.
        if (holder instanceof BillViewHolder) {
            ((BillViewHolder) holder).bind(item);
        }
    }

    class BillViewHolder extends BaseViewHolder {
        private final TextView titleView;
        private final TextView timeView;
        private final TextView amountView;
        private final TextView balanceView;

        BillViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            amountView = itemView.findViewById(R.id.tv_amount);
            balanceView = itemView.findViewById(R.id.tv_balance);
        }

        void bind(PointBillResultBean.Record item) {
            titleView.setText(item.getEventtype());
            // createtime is in seconds.
            timeView.setText(Formatter.formatDateTime(item.getCreatetime()));
            // The change and the balance are shown as the record returns them, with no sign or
            // unit added.
            amountView.setText(item.getChangepoints());
            balanceView.setText(item.getFinalpoints());
        }
    }
}
