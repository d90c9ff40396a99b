/*
 * Shows cash bill records as rows built from the item_rmb_bill layout. Each row's BillViewHolder
 * fills five text fields straight from an RMBBillUIData.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.RMBBillUIData;

import java.util.List;

/**
 * Cash bill rows: title, detail, date, amount and pay channel.
 */
public class RmbBillAdapter extends BaseListAdapter<RMBBillUIData> {

    public RmbBillAdapter(List<RMBBillUIData> items) {
        super(items);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rmb_bill, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, RMBBillUIData item, List<Object> payloads) {
        // A holder of any other type is skipped and left unfilled.
        if (holder instanceof BillViewHolder) {
            ((BillViewHolder) holder).bind(item);
        }
    }

    /**
     * Finds its five text views once, when it is created, so rebinding a recycled row only sets
     * text.
     */
    class BillViewHolder extends BaseViewHolder {
        private final TextView titleView;
        private final TextView infoView;
        private final TextView dateView;
        private final TextView amountView;
        private final TextView channelView;

        BillViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            dateView = itemView.findViewById(R.id.tv_date);
            amountView = itemView.findViewById(R.id.tv_amount);
            channelView = itemView.findViewById(R.id.tv_channel);
        }

        /**
         * Every value is shown as the bill object returns it, with no formatting here. The amount
         * and date arrive as ready-made text.
         */
        void bind(RMBBillUIData item) {
            titleView.setText(item.getTitle());
            infoView.setText(item.getInfo());
            dateView.setText(item.getDate());
            amountView.setText(item.getAmount());
            channelView.setText(item.getChannel());
        }
    }
}
