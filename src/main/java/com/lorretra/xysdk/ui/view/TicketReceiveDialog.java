/*
 * Claims one monthly-card coupon once the member confirms. initData picks one of two layouts,
 * single or self-select, sets the title and tip for that case, and fills the chosen layout's
 * amount, unit, condition and validity views through fillTicketViews. A tap on receive runs
 * receiveTicket, which sends the coupon id with an app id and key through ApiClient and handles
 * the answer on the UI thread: success shows the server's message and closes the dialog, failure
 * turns the button back on and shows a tip.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;

/**
 * Asks the member to confirm claiming one monthly-card coupon, then claims it. A self-select
 * coupon is one of count coupons, of which only one may be taken. The server's message is shown
 * and the dialog closes once the claim is answered.
 */
public class TicketReceiveDialog extends BaseDialog {

    private final Activity activity;
    /**
     * Supplies the id sent in the claim and every value the dialog shows.
     */
    private final MonthlyCardHomeBean.Ticket ticket;
    /**
     * Chooses between the pick layout and the single layout; count is read only for the
     * self-select title.
     */
    private final boolean selfSelect;
    private final int count;

    /**
     * The single and pick layouts each have their own four value views; only those of the visible
     * layout are filled.
     */
    private TextView titleText, tipText, markText;
    private View singleLayout, pickLayout;
    private TextView singleAmountText, singleUnitText, singleConditionText, singleValidityText;
    private TextView pickAmountText, pickUnitText, pickConditionText, pickValidityText;
    private View closeButton, receiveButton;

    public TicketReceiveDialog(Activity activity, MonthlyCardHomeBean.Ticket ticket, boolean selfSelect, int count) {
        super(activity, "XYSDKDialogTheme");
        this.activity = activity;
        this.ticket = ticket;
        this.selfSelect = selfSelect;
        this.count = count;
    }

    @Override
    protected String getLayoutName() {
        return "xy_dialog_fragment_use_ticket";
    }

    @Override
    protected void bindViews(Window window) {
        titleText = window.findViewById(ResourceUtils.getViewId(getContext(), "titleText"));
        tipText = window.findViewById(ResourceUtils.getViewId(getContext(), "tipText"));
        markText = window.findViewById(ResourceUtils.getViewId(getContext(), "markText"));
        singleLayout = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_use_ticket_single"));
        singleAmountText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_single_ticket_price"));
        singleUnitText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_single_ticket_unit"));
        singleConditionText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_single_ticket_condition"));
        singleValidityText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_single_ticket_validity"));
        pickLayout = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_use_ticket_pick"));
        pickAmountText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_pick_ticket_price"));
        pickUnitText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_pick_ticket_unit"));
        pickConditionText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_pick_ticket_condition"));
        pickValidityText = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_pick_ticket_validity"));
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "xy_close_button"));
        receiveButton = window.findViewById(ResourceUtils.getViewId(getContext(), "receiveButton"));
    }

    @Override
    protected void initData() {
        if (selfSelect) {
            // For a count of 3 the title asks the member to choose 1 of 3 self-select coupons; the
            // tip warns that the rest can't be claimed for 3 days after confirming.
            titleText.setText(count + "张自选券里选择1张，确认领取吗？");
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("确认后3天内无法再领取剩余自选券");
            pickLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
            fillTicketViews(pickAmountText, pickUnitText, pickConditionText, pickValidityText);
            // markText is set only in this branch, so in the single case it keeps whatever the
            // layout gives it.
            markText.setText(ticket.getMark());
        } else {
            // Single coupons are limited to one a day, so the tip line is hidden and only the
            // single layout shows.
            titleText.setText("每日限领一张，确认领取吗？");
            tipText.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            pickLayout.setVisibility(View.GONE);
            fillTicketViews(singleAmountText, singleUnitText, singleConditionText, singleValidityText);
        }
    }

    @Override
    protected void initEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends no request, so nothing is claimed.
                dismiss();
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTicket();
            }
        });
    }

    private void receiveTicket() {
        // The button stays off until the claim is answered, so one tap sends one request.
        receiveButton.setEnabled(false);
        // The id goes as a string; appId and appKey are read from SdkMonthlyCardFragment's static
        // fields at the moment of the tap.
        ApiClient.receiveTicket(String.valueOf(ticket.getId()), SdkMonthlyCardFragment.appId, SdkMonthlyCardFragment.appKey, new ApiCallback<TicketResult>() {
            @Override
            public void onSuccess(final TicketResult result) {
                // View and tip work is posted to the activity's UI thread, whatever thread the
                // callback arrives on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipHelper.showTip(getContext(), result.getMsg());
                        // The button is not turned back on here, because the dialog closes.
                        dismiss();
                    }
                });
            }

            /**
             * code 1 is a network failure; any other code is the server's refusal, shown with its
             * message when it sent one.
             */
            @Override
            public void onFailure(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turned back on so the member can try again after any kind of failure.
                        receiveButton.setEnabled(true);
                        if (code == 1) {
                            TipHelper.showNetworkError(getContext());
                        } else if (!TextUtils.isEmpty(msg)) {
                            TipHelper.showTip(getContext(), msg);
                        } else {
                            TipHelper.showUnknownError(getContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * The unit is 折 for discount coupons and 元 for the others. A validity of "-1" means the
     * current day only; any other value is a number of days.
     */
    private void fillTicketViews(TextView amountText, TextView unitText, TextView conditionText, TextView validityText) {
        // The constant is compared against the category, so any other category, null included, is
        // treated as an amount coupon.
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(ticket.getCategory())) {
            // 85 shows as 8.5折 and 5 as 0.5折.
            String rate = String.valueOf(ticket.getRate());
            // For two or more digits only the first two are read, with a point placed between
            // them.
            amountText.setText(rate.length() == 1 ? "0." + rate : rate.substring(0, 1) + "." + rate.substring(1, 2));
            unitText.setText("折");
            // The threshold line is hidden for discount coupons.
            conditionText.setVisibility(View.GONE);
        } else {
            // Amounts are in cents; 550 shows as 5 and an overamount of 10000 as 满100元可用.
            amountText.setText(String.valueOf(ticket.getReduceamount() / 100));
            unitText.setText("元");
            conditionText.setVisibility(View.VISIBLE);
            // The threshold text reads as usable from N yuan spent.
            conditionText.setText("满" + ticket.getOveramount() / 100 + "元可用");
        }
        if ("-1".equals(ticket.getValiditytime())) {
            validityText.setText("当日有效");
        } else {
            // Any value other than "-1" is shown as a count of days, so 7 gives 7天有效.
            validityText.setText(ticket.getValiditytime() + "天有效");
        }
    }
}
