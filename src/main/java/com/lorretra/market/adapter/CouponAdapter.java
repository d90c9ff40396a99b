/*
 * Shows the user's coupons as cards inflated from item_coupon. bindItem hands each coupon to its
 * holder's bind, which picks one of two renderings by category: a discount coupon shows its rate
 * as a "折" figure and hides the threshold, and any other coupon shows the reduce amount and
 * threshold converted from cents. The two public static helpers build the threshold and validity
 * texts and can be called without an adapter.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.helper.Formatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The user's coupons as cards: value, threshold, name and end date. Amounts come in cents. A card
 * tap goes to the item click listener.
 */
public class CouponAdapter extends BaseListAdapter<CouponBaseBean> {

    public CouponAdapter(Context context) {
        super(null);
        this.context = context;
    }

    /** Example: "50" gives "满50可用". */
    public static String formatOverAmount(String overAmount) {
        return "满" + overAmount + "可用";
    }

    public static String formatEndDate(long endDate, Context context) {
        // The localized validity prefix is joined directly before the formatted date, with no
        // separator added here.
        return Formatter.getLocalizedString(context, "xy_prefix_period_validity") + Formatter.formatDate(endDate);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, CouponBaseBean item, List<Object> payloads) {
        // Holders of any other type are left as they are.
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).bind(item);
        }
    }

    class CouponViewHolder extends BaseViewHolder {
        private final TextView amountView;
        private final TextView overAmountView;
        private final TextView nameView;
        private final TextView endDateView;

        CouponViewHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.tv_amount);
            overAmountView = itemView.findViewById(R.id.tv_over_amount);
            nameView = itemView.findViewById(R.id.tv_name);
            endDateView = itemView.findViewById(R.id.tv_end_date);
        }

        void bind(CouponBaseBean coupon) {
            bindData(coupon);
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
                // The rate needs at least two digits: 85 shows "8.5折".
                String rate = String.valueOf(coupon.getRate());
                // Only the first two digits are read, so a rate of 850 would also show "8.5折".
                amountView.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
                // A discount card has no threshold, so the line is hidden. The other branch makes
                // it visible again because a recycled holder may still carry this GONE state.
                overAmountView.setVisibility(View.GONE);
            } else {
                // "0.##" keeps at most two decimals and drops trailing zeros: 1050 cents shows
                // "10.5" and 1000 cents shows "10".
                DecimalFormat df = new DecimalFormat("0.##");
                amountView.setText(df.format(coupon.getReduceamount() / 100.0));
                // An overamount of 5000 cents becomes "50", which gives "满50可用".
                overAmountView.setText(formatOverAmount(df.format(coupon.getOveramount() / 100.0)));
                overAmountView.setVisibility(View.VISIBLE);
            }
            nameView.setText(coupon.getName());
            // The context comes from the view itself, because this holder keeps no context of its
            // own.
            endDateView.setText(formatEndDate(coupon.getEnddate(), endDateView.getContext()));
        }
    }
}
