package com.lorretra.xysdk.ui.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.BaseLevelAdapter;

/**
 * RecyclerView list of coupons. Built with a context alone it lists the account's coupons
 * (CouponBaseBean), with an optional single selection. Built for the monthly card it lists the
 * card's coupons (MonthlyCardHomeBean.Ticket), each with a receive button. The rows are kept as
 * Object so that one adapter serves both.
 */
public class CouponAdapter extends BaseLevelAdapter<Object> {

    public interface TicketListener {
        void onTicketClick(MonthlyCardHomeBean.Ticket ticket);

        /**
         * second is true for the coupons of the second (self-select) benefit.
         */
        void onReceiveTicket(MonthlyCardHomeBean.Ticket ticket, boolean second);
    }

    private static final int TYPE_COUPON = 0;
    private static final int TYPE_TICKET = 1;
    /**
     * After a self-select claim the remaining ones stay locked for 72 hours.
     */
    private static final long SELF_SELECT_LOCK_MILLIS = 72 * 60 * 60 * 1000L;

    private boolean selectMode = false;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Same units as getOveramount (cents). A coupon above it cannot be selected.
     */
    private int amountThreshold = 0;

    private String source = "";
    private boolean secondBenefit = false;
    private boolean member = false;
    /**
     * Seconds; 0 means no self-select claim is pending.
     */
    private long startDate = 0;
    private TicketListener ticketListener;

    public CouponAdapter(Context context) {
        super(context);
    }

    public CouponAdapter(Activity activity, String source, boolean secondBenefit) {
        super(activity);
        this.source = source;
        this.secondBenefit = secondBenefit;
    }

    public void setAmountThreshold(int amountThreshold) {
        this.amountThreshold = amountThreshold;
        notifyDataSetChanged();
    }

    /**
     * Switching mode drops the selection.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * In select mode, tapping the selected row deselects it; a coupon that cannot be used is not
     * selected. Outside select mode nothing happens.
     */
    public void selectItem(int index) {
        if (!selectMode || index < 0 || index >= items.size()) {
            return;
        }
        Object item = items.get(index);
        if (item instanceof CouponBaseBean && !isUsable((CouponBaseBean) item)) {
            return;
        }
        selectedPosition = (selectedPosition == index) ? -1 : index;
        notifyDataSetChanged();
    }

    public void setMember(boolean member) {
        this.member = member;
        notifyDataSetChanged();
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
        notifyDataSetChanged();
    }

    public void setTicketListener(TicketListener ticketListener) {
        this.ticketListener = ticketListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof MonthlyCardHomeBean.Ticket ? TYPE_TICKET : TYPE_COUPON;
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return viewType == TYPE_TICKET ? "xy_item_monthly_card_ticket" : "xy_item_coupons";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, Object item) {
        if (item instanceof MonthlyCardHomeBean.Ticket) {
            bindTicket(holder, (MonthlyCardHomeBean.Ticket) item);
        } else {
            bindCoupon(holder, position, (CouponBaseBean) item);
        }
    }

    /**
     * Usable means not locked by a recent payment and not above the amount threshold.
     */
    private boolean isUsable(CouponBaseBean bean) {
        if (bean.getLocktime() > System.currentTimeMillis() / 1000) {
            return false;
        }
        return !CouponBaseBean.CATEGORY_COUPON.equals(bean.getCategory()) || bean.getOveramount() <= amountThreshold;
    }

    private void bindCoupon(ItemViewHolder holder, int position, CouponBaseBean bean) {
        ImageView backgroundView = holder.getView("iv_bg");
        TextView nameView = holder.getView("tv_name");
        TextView timeView = holder.getView("tv_time");
        TextView noticeView = holder.getView("tv_notice");
        TextView infoView = holder.getView("tv_info");
        String background = "xy_item_coupons";
        if (selectMode) {
            if (position == selectedPosition) {
                background = "xy_item_coupons_select";
            } else if (!isUsable(bean)) {
                background = "xy_item_coupons_disable";
            }
        }
        backgroundView.setBackgroundResource(ResourceUtils.getDrawableId(context, background));
        nameView.setText(bean.getName());
        timeView.setText(Formatter.getLocalizedString(context, "xy_prefix_period_validity") + Formatter.formatDate(bean.getEnddate()));
        noticeView.setText(bean.getNotice());
        infoView.setText(Formatter.buildCouponSupportText(context, bean.getLimittype(), bean.getApps()));
        bindValue(holder, bean.getCategory(), bean.getRate(), bean.getReduceamount(), bean.getOveramount());
    }

    private void bindTicket(ItemViewHolder holder, final MonthlyCardHomeBean.Ticket ticket) {
        TextView descView = holder.getView("tv_desc");
        TextView validityView = holder.getView("tv_validity");
        TextView receiveButton = holder.getView("btn_receive");
        bindValue(holder, ticket.getCategory(), ticket.getRate(), ticket.getReduceamount(), ticket.getOveramount());
        descView.setText(ticket.getDesc());
        // "-1" means valid for the current day only; any other value is a number of days.
        validityView.setText("-1".equals(ticket.getValiditytime()) ? "当日有效" : ticket.getValiditytime() + "天有效");
        // Self-select coupons cannot be claimed again until 72 hours after the last claim.
        boolean locked = secondBenefit && startDate != 0
                && System.currentTimeMillis() < startDate * 1000 + SELF_SELECT_LOCK_MILLIS;
        receiveButton.setEnabled(!locked);
        receiveButton.setActivated(member);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketListener != null) {
                    ticketListener.onReceiveTicket(ticket, secondBenefit);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketListener != null) {
                    ticketListener.onTicketClick(ticket);
                }
            }
        });
    }

    /**
     * A discount shows its rate, so 85 gives "8.5折" and 5 gives "0.5折". A coupon shows the
     * reduction and its threshold in yuan; amounts are in cents and the remainder is dropped.
     */
    private void bindValue(ItemViewHolder holder, String category, int rate, int reduceAmount, int overAmount) {
        TextView valueView = holder.getView("tv_value");
        TextView conditionsView = holder.getView("tv_conditions");
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(category)) {
            String text = String.valueOf(rate);
            valueView.setText((text.length() == 1 ? "0." + text : text.substring(0, 1) + "." + text.substring(1, 2)) + "折");
            conditionsView.setVisibility(View.GONE);
        } else {
            valueView.setText(String.valueOf(reduceAmount / 100));
            conditionsView.setVisibility(View.VISIBLE);
            conditionsView.setText("满" + overAmount / 100 + "元可用");
        }
    }
}
