/*
 * Lists recharge amounts, one Integer per row, marks at most one row as selected and shows each
 * amount after its rebate plus the rebate percentage. The rate comes from getRebateRatio, which
 * reads global state in SdkConfig and AccountState and picks either a tiered stage table (mode 0)
 * or a flat monthly rate (mode 1). getView reads rebateMode on every bind, so setRebateMode takes
 * effect on the next redraw. Selection is held as a position index, and setSelectedPosition
 * redraws every row so that only the chosen one gets the selected background.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

public class RechargeAdapter extends BaseListAdapter<Integer> {

    /**
     * -1 means no row is selected; getSelectedAmount returns 0 in that state.
     */
    private int selectedPosition = -1;
    private int rebateMode = 0;

    public RechargeAdapter(List<Integer> items, Context context) {
        super(items, context);
    }

    /**
     * rebate is a percentage: amount 100 with rebate 5 gives 100 * (1 + 0.05) = 105, which is
     * formatted and followed by the localized unit string. A zero or negative rebate leaves the
     * amount unchanged.
     */
    public String formatAmountText(float rebate, int amount) {
        float realAmount = amount;
        if (rebate > 0) {
            realAmount = amount * (1 + rebate / 100);
        }

        return Formatter.formatAmount(realAmount) + Formatter.getLocalizedString(context, "xy_bi");
    }

    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_recharge"),
                    parent, false);
            holder = new RechargeViewHolder();
            holder.containerView = (RelativeLayout) convertView.findViewById(ResourceUtils.getViewId(context, "container"));
            holder.realAmountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_real_icon"));
            holder.baseAmountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_base_icon"));
            holder.rebateView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_rebate"));
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        // Both the selected and the normal background are set explicitly, so a recycled view never
        // keeps another position's selected shape.
        holder.containerView.setBackgroundResource(ResourceUtils.getDrawableId(context, selectedPosition == position ?
                "xy_common_item_selected_shape" : "xy_common_item_normal_shape"));

        Integer amount = getItem(position);
        // The base amount is shown in parentheses followed by the localized currency suffix, for
        // example "( 100" + suffix + " )".
        holder.baseAmountView.setText("( " + amount +
                Formatter.getLocalizedString(context, "xy_yuan") + " )");

        float rebateRatio = getRebateRatio(amount);
        String amountText = formatAmountText(rebateRatio, amount);
        holder.realAmountView.setText(amountText);

        // The percentage uses float formatting, so a rate of 5 shows as "+5.0%". INVISIBLE rather
        // than GONE keeps the label's space in the layout when no rebate applies.
        if (rebateRatio > 0) {
            int orangeColor = ResourceUtils.getColorId(context, "xy_common_orange");
            int blueColor = ResourceUtils.getColorId(context, "xy_common_blue");
            // Any nonzero rebate mode colors the label blue; mode 0 colors it orange.
            holder.rebateView.setTextColor(context.getResources().getColor(rebateMode != 0 ?
                    blueColor : orangeColor));
            holder.rebateView.setText("+" + rebateRatio + "%");
            holder.rebateView.setVisibility(View.VISIBLE);
        } else {
            holder.rebateView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * When SdkConfig.realNameOptional is false the result is 0, before either mode is considered.
     */
    public float getRebateRatio(int amount) {
        if (!SdkConfig.realNameOptional)
            return 0f;

        if (rebateMode == 0) {
            // Stage bounds are compared with amount * 100, so stages are in hundredths of a unit.
            // For example, amount 50 becomes 5000 and matches a stage with minmoney 5000 and
            // maxmoney 10000; maxmoney is exclusive.
            int amountHunders = amount * 100;
            if (AccountState.isRebateStagesEmpty())
                return 0;

            int maxMinmoney = 0;
            float maxRateRatio = 0.f;
            // Stages are scanned in list order and the first whose half-open range contains the
            // amount wins. While scanning, the loop tracks the largest maxmoney and the largest
            // ratio seen so far.
            for (RebateResultBean.Stage stage : AccountState.rebateStages) {
                maxMinmoney = Math.max(maxMinmoney, stage.getMaxmoney());
                maxRateRatio = Math.max(maxRateRatio, stage.getRebateratio());
                if (amountHunders >= stage.getMinmoney() && amountHunders < stage.getMaxmoney()) {
                    return stage.getRebateratio();
                }
            }

            // An amount at or above every stage's upper bound gets the highest ratio of any stage,
            // which is not necessarily the top stage's own ratio. Amounts that fall below or
            // between stages return 0.
            if (amountHunders >= maxMinmoney) {
                return maxRateRatio;
            }
        } else if (rebateMode == 1 && AccountState.privilegeUsed == 0) {
            int monthRebate = AccountState.monthRechargeRebate;
            if (monthRebate >= 0) {
                return monthRebate;
            }
        }

        return 0;
    }

    /**
     * The bounds check covers both the -1 "no selection" state and a selection left over after the
     * list shrank.
     */
    public int getSelectedAmount() {
        if (selectedPosition < 0 || selectedPosition >= getCount())
            return 0;

        return getItem(selectedPosition);
    }

    private static class RechargeViewHolder {
        private RelativeLayout containerView;
        private TextView realAmountView;
        private TextView baseAmountView;
        private TextView rebateView;
    }
}
