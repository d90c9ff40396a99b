/*
 * Shows coupon rows in a list and tracks which row the user has picked. The order amount set by
 * the caller decides whether a coupon's minimum-spend threshold is met. That check affects both
 * the row background and whether toggleSelection accepts a tap. Discount rows show a rate, and
 * coupon rows show the reduction and the threshold. selectedPosition is the single source of the
 * current pick and is -1 when nothing is chosen.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponBaseBean> {
    private boolean selectable = false;
    /**
     * Index into the list of the chosen row, or -1 for none; it is compared against positions in
     * getView and toggleSelection.
     */
    private int selectedPosition = -1;
    /**
     * Amount the coupon thresholds are compared with; it stays 0 until setOrderAmount is called.
     */
    private int orderAmount = 0;

    public CouponAdapter(Context context) {
        super(context);
    }

    /**
     * Switching the mode always drops any current pick. Without selectable, every row uses the
     * plain background.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.selectedPosition = -1;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Picks the first row whose id matches, leaving -1 if no row does. It does not refresh the
     * view, so the caller must trigger a redraw.
     */
    public void selectCoupon(int id) {
        selectedPosition = -1;
        List<CouponBaseBean> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                selectedPosition = i;
                break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        CouponBaseBean bean = getItem(position);
        // Standard holder pattern: views are looked up only when a row is first inflated, and
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(this.context,"xy_item_coupons"), parent, false);
            holder = new CouponViewHolder();
            holder.backgroundView = (ImageView) convertView.findViewById(ResourceUtils.getId(this.context, "iv_bg"));
            holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_name"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_time"));
            holder.noticeView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_notice"));
            holder.infoView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_info"));
            holder.valueView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_value"));
            holder.conditionsView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_conditions"));
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        holder.backgroundView.setBackgroundResource(getBackgroundRes(position, bean));
        holder.nameView.setText(bean.getName());
        holder.timeView.setText(formatValidity(bean.getEnddate()));
        holder.noticeView.setText(bean.getNotice());
        holder.infoView.setText(Formatter.buildCouponSupportText(this.context, bean.getLimittype(), bean.getApps()));
        bindValue(holder.valueView, holder.conditionsView, bean);

        return convertView;
    }

    /**
     * A coupon-category row whose threshold is above the order amount ignores the tap. For
     * example, an overamount of 5000 with an orderAmount of 3000 returns early. Otherwise a tap on
     * the chosen row clears the pick, and a tap elsewhere moves it there. This method does not
     * check selectable.
     */
    public void toggleSelection(int position) {
        CouponBaseBean bean = getItems().get(position);
        if (CouponBaseBean.CATEGORY_COUPON.equals(bean.getCategory())) {
            if (bean.getOveramount() > this.orderAmount) {
                return;
            }
        }

        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * In selectable mode, the chosen row gets the selected background. Discount rows and reachable
     * coupons get the normal one. Coupons over the order amount, and any other category, get the
     * disabled one.
     */
    private int getBackgroundRes(int position, CouponBaseBean bean) {
        if (!selectable) {
            return ResourceUtils.getDrawableId(this.context,"xy_item_coupons");
        } else {
            if (position == selectedPosition) {
                return ResourceUtils.getDrawableId(this.context,"xy_item_coupons_select");
            } else {
                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(bean.getCategory())) {
                    return ResourceUtils.getDrawableId(this.context,"xy_item_coupons");
                } else if (CouponBaseBean.CATEGORY_COUPON.equals(bean.getCategory())) {
                    if (bean.getOveramount() > this.orderAmount) {
                        return ResourceUtils.getDrawableId(this.context, "xy_item_coupons_disable");
                    } else {
                        return ResourceUtils.getDrawableId(this.context,"xy_item_coupons");
                    }
                } else {
                    return ResourceUtils.getDrawableId(this.context, "xy_item_coupons_disable");
                }
            }
        }
    }

    /**
     * Prefixes the localized validity label to the formatted end date.
     */
    private String formatValidity(long date) {
        return Formatter.getLocalizedString(this.context,"xy_prefix_period_validity") + Formatter.formatDate(date);
    }

    private String formatThreshold(int threshold) {
        // The threshold is placed between two fixed characters; callers pass it already divided by
        // 100.
        return "满" + threshold + "可用";
    }

    @SuppressLint("SetTextI18n")
    private void bindValue(TextView valueView, TextView conditionsView, CouponBaseBean bean) {
        // Skips binding when the row layout lacks either view.
        if (valueView == null || conditionsView == null) {
            return;
        }

        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(bean.getCategory())) {
            String rate = String.valueOf(bean.getRate());
            // Uses the first two digits of the rate as "d.d" plus a suffix character; a rate of 85
            // shows "8.5" followed by that character. The conditions line is hidden for discounts.
            String text = rate.substring(0, 1) + "." + rate.substring(1, 2) + "折";
            valueView.setText(text);
            conditionsView.setVisibility(View.GONE);
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(bean.getCategory())) {
            // Amounts are divided by 100 with integer truncation, so a reduceamount of 1999 shows
            // "19".
            valueView.setText(bean.getReduceamount() / 100 + "");
            conditionsView.setVisibility(View.VISIBLE);
            conditionsView.setText(formatThreshold(bean.getOveramount() / 100));
        } else {
            valueView.setText("");
            conditionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's seven views so recycled rows skip findViewById.
     */
    private static class CouponViewHolder {
        private ImageView backgroundView;
        private TextView nameView;
        private TextView timeView;
        private TextView noticeView;
        private TextView infoView;
        private TextView valueView;
        private TextView conditionsView;
    }
}
