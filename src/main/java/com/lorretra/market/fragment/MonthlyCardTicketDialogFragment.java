/*
 * Shows a non-cancelable dialog that asks the user to confirm claiming one monthly-card ticket,
 * then sends the claim. The static show method builds the dialog from a ticket, a self-select
 * flag, a count and a refresh listener, and shows it on the current activity. createView inflates
 * the layout and looks up every view, and initViews must run after it because it uses those views.
 * initViews fills either the pick layout or the single layout through fillTicketViews and
 * bindAmount, and wires the close and receive buttons. Whenever the view is destroyed, the refresh
 * listener runs so the caller can reload.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.TicketResult;

import com.lorretra.xysdk.utils.ToastUtil;
import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

@SuppressLint("ValidFragment")
public class MonthlyCardTicketDialogFragment extends BaseDialogFragment {

    TextView tipText, markText;

    TextView titleText;
    View pickLayout, singleLayout;
    View closeButton, receiveButton;

    TextView singleAmountText, singleUnitText, singleConditionText, singleValidityText;

    TextView pickAmountText, pickUnitText, pickConditionText, pickValidityText;

    /**
     * selfSelect picks the branch in initViews (pick layout with tip and mark text, or single
     * layout), and count is only used in the self-select title.
     */
    boolean selfSelect = false;
    int count = 0;
    OnRefreshListener refreshListener;
    MonthlyCardHomeBean.Ticket ticket;


    /**
     * The values are kept in fields, not in the arguments Bundle, which show leaves empty.
     */
    public MonthlyCardTicketDialogFragment(MonthlyCardHomeBean.Ticket ticket, boolean isSelfSelect, int count, OnRefreshListener listener) {
        this.ticket = ticket;
        this.selfSelect = isSelfSelect;
        this.count = count;
        this.refreshListener = listener;
    }

    /**
     * Fills one of the two ticket layouts: amount and condition come from bindAmount, the unit is
     * 折 for the discount category and 元 for every other category, and a validity of "-1" reads
     * 当日有效 while any other value N reads "N天有效", so "7" gives "7天有效".
     */
    private void fillTicketViews(TextView amountText, TextView unitText,  TextView conditionText, TextView validityText) {
        bindAmount(amountText, conditionText, this.ticket);

        StringBuilder unit = new StringBuilder();
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(this.ticket.getCategory())) {
            unit.append("折");
        } else {
            unit.append("元");
        }
        unitText.setText(unit.toString());

        if(ticket.getValiditytime().equals("-1")){
            validityText.setText("当日有效");
        }else {
            validityText.setText(ticket.getValiditytime() + "天有效");
        }
    }

    private String conditionText(int condition) {
        return "满" + condition + "元可用";
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * The activity parameter is not used to pick the host. The dialog goes on the fragment manager
     * of DimenUtils.getCurrentActivity, which is cast to BaseActivity. setCancelable(false) means
     * back and outside taps do not close it.
     */
    public static MonthlyCardTicketDialogFragment show(final AppCompatActivity activity,
                                                       MonthlyCardHomeBean.Ticket ticket,
                                                       boolean selfSelect, int count, OnRefreshListener refreshListener) {
        Bundle args = new Bundle();
        final MonthlyCardTicketDialogFragment fragment = new MonthlyCardTicketDialogFragment(ticket, selfSelect, count, refreshListener);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        AppCompatActivity currentActivity = DimenUtils.getCurrentActivity();
        // With no current activity the fragment is returned without being shown.
        if (null == currentActivity) {
            return fragment;
        }

        fragment.show(((BaseActivity) currentActivity).getSupportFragmentManager(), MonthlyCardTicketDialogFragment.class.getSimpleName());
        return fragment;
    }

    /**
     * Does nothing unless both views exist. For the discount category the rate's digits become a
     * decimal, so rate 85 shows "8.5折". For the coupon category the reduce amount is divided by
     * 100 and the condition line is shown. Other categories leave both views untouched.
     */
    private void bindAmount(TextView amountText, TextView conditionText, MonthlyCardHomeBean.Ticket ticket) {
        if (amountText == null || conditionText == null) {
            return;
        }
        try {
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(ticket.getCategory())) {
                String discount = String.valueOf(ticket.getRate());
                // A single-digit rate gets a leading zero, so rate 8 shows "0.8折". Longer values
                // use only their first two digits.
                if (discount.length() == 1) {
                    amountText.setText("0." + discount + "折");
                } else {
                    amountText.setText(discount.substring(0, 1) + "." + discount.substring(1, 2) + "折");
                }
                conditionText.setVisibility(View.GONE);
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(ticket.getCategory())) {
                amountText.setText(String.valueOf(ticket.getReduceamount() / 100));
                conditionText.setVisibility(View.VISIBLE);
                // conditionText takes an int, so the over amount is divided with integer division:
                // 2050 becomes 20 and reads "满20元可用".
                conditionText.setText(conditionText(ticket.getOveramount() / 100));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on createView having assigned every view field. The two branches make visible only
     * the layout they fill.
     */
    @Override
    protected void initViews() {

        closeButton.setOnClickListener(this::onCloseClick);

        //是否是自选券
        if (selfSelect) {
            titleText.setText(count+"张自选券里选择1张，确认领取吗？");
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("确认后3天内无法再领取剩余自选券");

            pickLayout.setVisibility(View.VISIBLE);
            //填充真实数据
            fillTicketViews(pickAmountText, pickUnitText, pickConditionText, pickValidityText);

            markText.setText(ticket.getMark());

        } else {
            fillTicketViews(singleAmountText, singleUnitText, singleConditionText, singleValidityText);
            tipText.setVisibility(View.GONE);
            titleText.setText("每日限领一张，确认领取吗？");
            singleLayout.setVisibility(View.VISIBLE);
        }

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticket != null) {
                    // The claim sends the ticket id as a string, together with the appId and
                    // appKey held as static fields on MonthlyCardDialogFragment.
                    ApiClient.receiveTicket(String.valueOf(ticket.getId()), MonthlyCardDialogFragment.appId, MonthlyCardDialogFragment.appKey, new ApiCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                        }


                        @Override
                        public void onSuccess(final Object data) {
                            super.onSuccess(data);
                            final TicketResult result = (TicketResult)data;
                            final android.app.Activity activity = MonthlyCardTicketDialogFragment.this.getActivity();
                            // The callback can arrive after the fragment has left its activity. In
                            // that case the result is dropped and nothing touches the views.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(() -> handleResult(result));
                        }

                        // Runs on the UI thread. It rebinds the views and listeners through
                        // initViews, shows the server's message as a toast, and closes the dialog.
                        private void handleResult(TicketResult result) {
                            initViews();
                            ToastUtil.show(getContext(), result.getMsg());
                            dismiss();
                        }
                    });
                }
            }
        });

    }


    @Override
    protected View createView() {

        rootView = View.inflate(getContext(), R.layout.xy_dialog_fragment_use_ticket, null);

        titleText = (TextView)rootView.findViewById(R.id.titleText);
        tipText = (TextView)rootView.findViewById(R.id.tipText);

        singleLayout = rootView.findViewById(R.id.xy_use_ticket_single);
        singleUnitText = (TextView)rootView.findViewById(R.id.xy_single_ticket_unit);
        singleValidityText = (TextView)rootView.findViewById(R.id.xy_single_ticket_validity);
        singleAmountText = (TextView)rootView.findViewById(R.id.xy_single_ticket_price);
        singleConditionText = (TextView)rootView.findViewById(R.id.xy_single_ticket_condition);


        pickLayout = rootView.findViewById(R.id.xy_use_ticket_pick);
        pickUnitText = (TextView)rootView.findViewById(R.id.xy_pick_ticket_unit);
        pickValidityText = (TextView)rootView.findViewById(R.id.xy_pick_ticket_validity);
        pickAmountText = (TextView)rootView.findViewById(R.id.xy_pick_ticket_price);
        pickConditionText = (TextView)rootView.findViewById(R.id.xy_pick_ticket_condition);

        closeButton = rootView.findViewById(R.id.xy_close_button);
        receiveButton = rootView.findViewById(R.id.receiveButton);

        markText =  (TextView)rootView.findViewById(R.id.markText);

        return rootView;
    }


    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, whether the ticket was claimed or the dialog was just
        // closed.
        if(refreshListener != null){
            refreshListener.onRefresh();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set after super.onStart, once the dialog's window exists. The width
        // comes from a dimension resource and the height wraps its content.
        int width = getResources().getDimensionPixelSize(R.dimen.xy_common_dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
