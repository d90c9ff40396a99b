/*
 * Shows XYB wallet bill records as rows built from the item_xyb_bill layout. Each row's
 * BillViewHolder fills five text views straight from an XYBBillUIData.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.XYBBillUIData;

import java.util.List;

/**
 * XYB wallet bill rows: subject, detail, date, category and total amount.
 */
public class XybBillAdapter extends BaseListAdapter<XYBBillUIData> {

    public XybBillAdapter(List<XYBBillUIData> items) {
        super(items);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xyb_bill, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, XYBBillUIData item, List<Object> payloads) {
        // Any holder of another type is skipped.
        if (holder instanceof BillViewHolder) {
            ((BillViewHolder) holder).bind(item);
        }
    }

    /**
     * Finds its five text views once per holder, so rebinding a recycled row only resets their
     * text.
     */
    class BillViewHolder extends BaseViewHolder {
        private final TextView subjectView;
        private final TextView infoView;
        private final TextView dateView;
        private final TextView categoryView;
        private final TextView amountView;

        BillViewHolder(View itemView) {
            super(itemView);
            // The subject goes into the view with id tv_title, the same id the cash bill row uses
            // for its title.
            subjectView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            dateView = itemView.findViewById(R.id.tv_date);
            categoryView = itemView.findViewById(R.id.tv_category);
            amountView = itemView.findViewById(R.id.tv_amount);
        }

        /**
         * Each value is shown exactly as the bill object returns it; the total amount and the
         * category are not formatted or converted here.
         */
        void bind(XYBBillUIData item) {
            subjectView.setText(item.getSubject());
            infoView.setText(item.getInfo());
            dateView.setText(item.getDate());
            categoryView.setText(item.getBillCategory());
            amountView.setText(item.getTotalAmount());
        }
    }
}
