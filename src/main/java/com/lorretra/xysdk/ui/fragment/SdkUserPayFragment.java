/*
 * Shows a recharge screen made of a grid of preset price cells plus one custom-amount cell, two
 * rebate-mode tabs, a tips line and a balance line, and starts a payment for the chosen cell.
 * setupViews wires the click handlers and then fetches rebate info and level info one after the
 * other; only once both succeed does it build the grid, refresh tips and rebates, check the first
 * cell and reveal the scroll view. The handlers share payMode, userFirstPaid, priceItems and
 * selectedItem with the static RebateConfig values. Item callbacks keep a single cell checked and
 * track it as selectedItem, which the confirm button turns into a PaymentInfo priced in cents. A
 * successful payment unchecks every cell, refetches the account and runs setupViews again.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.utils.ToastUtil;
import com.lorretra.xysdk.utils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.PayResultHandler;
import com.lorretra.xysdk.view.PayActionItemView;
import com.lorretra.xysdk.view.PayPriceItemView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import com.lorretra.xysdk.api.RebateConfig;
import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.ui.view.ConfirmDialog;

/**
 * Acts as the listener for its own price cells (selection changes), for payment results and for
 * pay actions, so those views report back into this fragment's selection and success handling.
 */
public class SdkUserPayFragment extends PageFragment implements PayPriceItemView.PayPriceListener, PayResultHandler.PayResultListener, PayActionItemView.PayActionListener {
    /**
     * These views are assigned in findViews and dereferenced without null checks in setupViews and
     * the helpers, so findViews has to run before them.
     */
    private TextView xybAmountText, monthTab, xybTab, tipsText;
    private ImageView xybInfoIcon;
    private View scrollView, ensureButton, containerView;
    private GridLayout priceGrid;
    private EditText priceInput;
    private ConfirmDialog aboutDialog;
    /**
     * Holds the price cells in grid order, with the custom-amount cell last; a cell's index in
     * this list equals the position given to it, which onPositionChecked relies on.
     */
    private List<PayPriceItemView> priceItems = new LinkedList<>();
    /**
     * Holds the first checked cell, or null when none is checked; the confirm button does nothing
     * while this is null.
     */
    private PayPriceItemView selectedItem = null;
    private LinearLayout tabLayout;
    // 0: 充值返利, 1: 月充特权
    private int payMode = 1;
    /**
     * Taken from the rebate response; it is passed to every cell and lets the first-pay tip take
     * priority in VIP mode.
     */
    private boolean userFirstPaid = false;
    private PaymentInfo paymentInfo;

    /**
     * RebateConfig.balance is read in cents and shown in yuan: 1250 gives 12.5 to formatMoney, and
     * zero or a negative balance gives 0.
     */
    private String getXybAmountText() {
        int enoughAmount = RebateConfig.balance;
        return ResourceStrings.formatMoney(enoughAmount > 0 ? (double) enoughAmount / 100 : 0d);
    }

    /**
     * The pattern drops trailing zeros and keeps at most two decimals, so 10.0 gives "10", 7.5
     * gives "7.5" and 3.456 gives "3.46".
     */
    public static String formatDecimal(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(number);
    }

    /**
     * Mode 1 maps to the first key and every other value to the second; the key travels with the
     * order as its custom info.
     */
    private String getRechargeTypeKey() {
        return payMode == 1 ? "month_recharge_privilege" : "recharge_rebate";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    private void fillDefaultPaymentInfo() {
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("遛遛币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("遛遛币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("遛遛专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("遛遛君");
        paymentInfo.setVipLevel("1");
    }

    @Override
    protected void setupViews() {
        // Seeds paymentInfo so the field is non-null before any payment; the confirm button
        // replaces it with a fresh object on every tap.
        fillDefaultPaymentInfo();
        // Taps on the background areas only close the soft keyboard, so leaving the custom-amount
        // field needs no extra button.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
            }
        });
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
            }
        });
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                // Both a host and a checked cell are required, so a tap before the grid is built
                // or with nothing selected is ignored.
                if (fragmentHost != null && selectedItem != null) {
                    String vipLevels = RebateConfig.vipLevel;
                    // The price in yuan is rounded to whole cents here. A price of 30.5 gives
                    // 3050 cents.
                    int rmb = Math.round(selectedItem.getPrice() * 100);
                    // A new PaymentInfo is built for each tap so that the product body, mode key
                    // and amount of a previous order never carry over.
                    paymentInfo = new PaymentInfo();
                    paymentInfo.setProductName("遛遛币充值");
                    paymentInfo.setTradeno("开发者自定义外部订单号");
                    paymentInfo.setProductBody(selectedItem.getXyb() + "遛遛币");
                    paymentInfo.setBalance(0);
                    paymentInfo.setRoleId("123456");
                    paymentInfo.setServerId("123456789");
                    paymentInfo.setServerName("遛遛专服");
                    paymentInfo.setRoleLevel("10");
                    paymentInfo.setRoleName("遛遛君");
                    paymentInfo.setVipLevel("1");
                    // The current payMode is sent as its string key, so switching tabs before
                    // confirming changes what the order records.
                    paymentInfo.setCustomInfo(getRechargeTypeKey());
                    paymentInfo.setAmount(rmb); //充值金额,单位分

                    // The callback may arrive after the screen has closed, so its body runs only
                    // while the activity exists and isn't destroyed.
                    XYSDK.showPayView(getActivity(), paymentInfo, new PayCallbackListener() {
                        @Override
                        public void onPayFinished(int payStatus) {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                // Status 202 takes the same success path as an activity result of
                                // "success"; 203, 204 and 205 each show a short toast, and any
                                // other status is ignored.
                                switch (payStatus) {
                                    case 202:
                                        onPaySuccess();
                                        break;
                                    case 203:
                                        Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 204:
                                        Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 205:
                                        Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                        }
                    });

                }
            }
        });
        xybInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                // The dialog is created once and reused, and the isShowing check keeps a second
                // tap from showing it twice.
                if (aboutDialog == null) {
                    aboutDialog = new ConfirmDialog(getContext());
                }
                if (!aboutDialog.isShowing()) {
                    aboutDialog.show();
                    aboutDialog.getTitleView().setText(getResources().getString(ResourceUtils.getStringId(getContext(), "xy_title_about_xyb")));
                    aboutDialog.getMessageView().setText(getResources().getString(ResourceUtils.getStringId(getContext(), "xy_tips_about_xyb")));
                    // Both buttons are hidden, leaving a dialog that only shows the title and
                    // message set just above.
                    aboutDialog.getCancelView().setVisibility(View.GONE);
                    aboutDialog.getConfirmView().setVisibility(View.GONE);
                }
            }
        });


        // Level info is requested only after rebate info succeeds, so the grid is built from both
        // results; a failure at either step shows a toast and leaves the scroll view as it is.
        ApiClient.getRebateInfo(new ApiCallback<RebateResultBean>() {
            @Override
            public void onSuccess(final RebateResultBean detail) {
                // This is stored before the UI-thread hop so that buildPriceItems and
                // updateRebateTips see the new flag.
                userFirstPaid = detail.isUserFirstPaid();
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The level request is started from the UI thread, and its result is
                        // posted back to the UI thread before any view is touched.
                        ApiClient.getLevelInfo(new ApiCallback<LevelResultBean>() {
                            @Override
                            public void onSuccess(final LevelResultBean detail) {
                                ActivityHolder.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have been detached while the requests
                                        // ran; without a context the resource lookups below would
                                        // fail, so the update is dropped.
                                        if (getContext()==null){
                                            return;
                                        }
                                        // highlightText is given the index of "+" and the rate's
                                        // text length plus 2, so for a 7.5 rate it colours the
                                        // five characters "+7.5%".
                                        String vipText = "您当前等级是VIP"+RebateConfig.vipLevel+"，可享受+"+formatDecimal(getRebateRate())+"%充值返利";
                                        if (payMode == 1) {
                                            tipsText.setText(ResourceStrings.highlightText(ResourceUtils.getColorId(getContext(),"xy_pay_item_green"), vipText,vipText.indexOf("+"), formatDecimal(getRebateRate()).length() + 2,getContext()));
                                        } else {
                                            tipsText.setText("充值越多，返还比例越高，活动充值和VIP充值返利不同，且不可叠加使用");
                                        }
                                        xybAmountText.setText(getXybAmountText());
                                        // Outside VIP mode the screen always starts on mode 0,
                                        // whatever tab was chosen earlier, and this must happen
                                        // before the grid and tips are refreshed below.
                                        if (!RebateConfig.isVipMode()) {
                                            payMode = 0;
                                        }
                                        // updateRebateTips runs after this and replaces the tips
                                        // text set just above, so its rules decide the final text.
                                        buildPriceItems();
                                        updateRebateTips();
                                        applyRebate();
                                        // The list always holds at least the custom-amount cell,
                                        // so index 0 exists even when the price list is empty.
                                        priceItems.get(0).setChecked(true);
                                        // The content stays hidden until both requests have
                                        // succeeded, so a half-filled screen is never shown.
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                // Failures can arrive off the UI thread; showFailureTip posts the
                                // toast back to it.
                                showFailureTip(errorMsg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMsg) {
                showFailureTip(errorMsg);
            }
        });
        // The tab acts only when the mode actually changes; it restyles both tabs, then refreshes
        // the tips and the rebate shown on every cell.
        xybTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                if (payMode != 0) {
                    payMode = 0;
                    xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_checked"));
                    xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_white")));
                    monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_unchecked"));
                    monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_text_gray")));
                    updateRebateTips();
                    applyRebate();
                    onPaymentReset();
                }
            }
        });
        // Mirror of the other tab handler, for mode 1.
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                if (1 != payMode) {
                    payMode = 1;
                    xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_unchecked"));
                    xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_text_gray")));
                    monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_checked"));
                    monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_white")));
                    updateRebateTips();
                    applyRebate();
                    onPaymentReset();
                }
            }
        });
    }

    /**
     * Clears focus from the custom-amount field and hides the soft keyboard, then moves focus to
     * the balance text so the field does not take it back.
     */
    private void dismissKeyboard() {
        if (priceInput != null) {
            priceInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
            }
            priceInput.clearFocus();
        }
        // This runs even when priceInput is still null, as it is before the grid is first built.
        xybAmountText.requestFocus();
    }

    /**
     * Rebuilds the grid from RebateConfig.priceList, two columns wide, with one cell per known
     * price type and a final custom-amount cell.
     */
    private void buildPriceItems() {
        // Clearing both the list and the grid first lets this run again after a payment without
        // leaving duplicate cells.
        priceItems.clear();
        priceGrid.removeAllViews();
        int itemHeight = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_98"));
        int m = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16"));
        int n = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16"));
        priceGrid.setColumnCount(2);
        // One extra slot is counted for the custom cell, so 5 prices make 6 cells and ceil(6 / 2)
        // gives 3 rows.
        int rows = (int) Math.ceil((double) (RebateConfig.priceList.size() + 1) / 2);
        priceGrid.setRowCount(rows);
        int index = 0;
        for (RebateResultBean.RechargePriceInfo item : RebateConfig.priceList) {
            PayPriceItemView itemView = null;
            // Only the "default" and "firstpaid" types get a cell; an entry of any other type is
            // skipped without using an index, so positions stay consecutive.
            if (item.getType().equals("default")) {
                itemView = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "xy_recharge_item_type_default"), priceGrid, false);
            } else if (item.getType().equals("firstpaid")) {
                itemView = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "xy_recharge_item_type_first_pay"), priceGrid, false);
            }
            if (itemView != null) {
                int row = index / 2;
                int column = index % 2;
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Width 0 with a column weight of 1 makes the two columns share the row width
                // equally.
                params.width = 0;
                params.height = itemHeight;
                params.columnSpec = GridLayout.spec(column, 1, 1f);
                params.rowSpec = GridLayout.spec(row, 1);
                // Half the gap goes on each inner side, so the two columns are separated by a full
                // gap while the outer edges and the first row have none.
                int leftMargin = column == 0 ? 0 : m / 2;
                int topMargin = row == 0 ? 0 : n / 2;
                int rightMargin = column == 1 ? 0 : m / 2;
                int bottomMargin = n / 2;
                params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                // The position equals the cell's index in priceItems, which onPositionChecked uses
                // to uncheck all the other cells.
                itemView.setPosition(index);
                itemView.setListener(this);
                // getShowmoney is in cents and the cell takes yuan, so 3000 becomes 30.0; the
                // confirm button later multiplies by 100 again.
                itemView.setPrice((float) item.getShowmoney() / 100);
                itemView.setFirstPaid(userFirstPaid);
                priceItems.add(itemView);
                priceGrid.addView(itemView, params);
                index++;
            }
        }
        // The custom-amount cell takes the next free index, so it sits right after the last price
        // cell and uses the same margin rules.
        PayPriceItemView customItem = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "xy_recharge_item_type_input"), priceGrid, false);
        int row = index / 2;
        int column = index % 2;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.height = itemHeight;
        params.columnSpec = GridLayout.spec(column, 1, 1f);
        params.rowSpec = GridLayout.spec(row, 1);
        int leftMargin = column == 0 ? 0 : m / 2;
        int topMargin = row
                == 0 ? 0 : n / 2;
        int rightMargin = column == 1 ? 0 : m / 2;
        int bottomMargin = n / 2;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        customItem.setPosition(index);
        customItem.setListener(this);
        customItem.setFirstPaid(userFirstPaid);
        priceGrid.addView(customItem, params);
        priceItems.add(customItem);
        // Its input field is kept so dismissKeyboard can clear focus from it and hide the
        // keyboard.
        priceInput = (EditText) customItem.findViewById(ResourceUtils.getViewId(context, "et_price"));
    }

    /**
     * Every cell, including the custom one, gets the current mode and the rate from getRebateRate,
     * so each tab change must call this to keep the cells in step.
     */
    private void applyRebate() {
        for (PayPriceItemView item : priceItems) {
            item.setRebateMode(payMode);
            item.setRebate(getRebateRate());
        }
    }

    /**
     * Sets tab visibility and styling and the tips text from the VIP flag, payMode, the VIP level
     * and userFirstPaid.
     */
    private void updateRebateTips() {
        // In VIP mode the tabs are hidden and later assignments win: the first-pay text beats the
        // VIP0 text, which beats the rate text.
        if (RebateConfig.isVipMode()) {
            tabLayout.setVisibility(View.GONE);
            String vipText = "您当前等级是VIP"+RebateConfig.vipLevel+"，可享受+"+formatDecimal(getRebateRate())+"%充值返利";
            tipsText.setText(ResourceStrings.highlightText(ResourceUtils.getColorId(getContext(),"xy_pay_item_green"), vipText,vipText.indexOf("+"), formatDecimal(getRebateRate()).length() + 2,getContext()));
            if (RebateConfig.vipLevel.equals("0")) {
                String defaultText = "您当前等级是VIP0，充值1元去消费，立享+5%返利";
                tipsText.setText(defaultText);
            }
            if (userFirstPaid) {
                String firstPayText = "首充任意金额均" + "赠送1遛遛币，可叠加充值返利";
                // The highlight starts at the first character of the gift phrase and spans 14
                // characters, which reaches the end of the text.
                tipsText.setText(ResourceStrings.highlightText(ResourceUtils.getColorId(getContext(),"xy_pay_item_green"), firstPayText,firstPayText.indexOf("赠"), 14,getContext()));
            }
        } else {
            // Outside VIP mode both tabs are shown and styled to match payMode, with the same
            // resources the tab click handlers use.
            tabLayout.setVisibility(View.VISIBLE);
            if (payMode == 0) {
                xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_checked"));
                xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_white")));
                monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_unchecked"));
                monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_text_gray")));
            } else {
                xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_unchecked"));
                xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_text_gray")));
                monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_checked"));
                monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), "xysdk_white")));
            }
            // Mode 1 shows the VIP rate, or a fixed line for level "0"; mode 0 shows the general
            // rebate text.
            if (payMode == 1) {
                if (RebateConfig.vipLevel.equals("0")) {
                    String defaultText = "您当前等级是VIP0，充值1元去消费，立享+5%返利";
                    tipsText.setText(defaultText);
                } else {
                    String text = "您当前等级是VIP" + RebateConfig.vipLevel + "，可享受+" + formatDecimal(getRebateRate()) +
                            "%充值返利";
                    tipsText.setText(ResourceStrings.highlightText(ResourceUtils.getColorId(getContext(),"xy_pay_item_green"), text,text.indexOf("+"), formatDecimal(getRebateRate()).length() + 2,getContext()));
                }
            } else {
                tipsText.setText("充值越多，返还比例越高，活动充值和VIP充值返利不同，且不可叠加使用");
            }
        }
    }

    @Override
    protected void findViews(View root) {
        // Each view is located by its resource name through ResourceUtils rather than by a
        // generated id.
        priceGrid = (GridLayout) root.findViewById(ResourceUtils.getViewId(context, "grid_layout"));
        TextView phoneText = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_phone"));
        TextView phoneXyb = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_xyb"));
        TextView rmbText = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_rmb"));
        LinearLayout payMethodLayout = (LinearLayout) root.findViewById(ResourceUtils.getViewId(context, "ll_pay_msg"));
        TextView paymentDesc = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_pay_description"));
        TextView monthCard = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_charge_rebate"));
        xybAmountText = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_xyb_amount"));
        xybInfoIcon = (ImageView) root.findViewById(ResourceUtils.getViewId(context, "xyb_info"));
        tabLayout = (LinearLayout) root.findViewById(ResourceUtils.getViewId(context, "ll_tab"));
        monthTab = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_tab_month"));
        xybTab = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_tab_xyb"));
        View divider = root.findViewById(ResourceUtils.getViewId(context, "split_line"));
        ensureButton = root.findViewById(ResourceUtils.getViewId(context, "tv_ensure"));
        TextView billInfo = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_bill"));
        scrollView = root.findViewById(ResourceUtils.getViewId(context, "scroll_view"));
        tipsText = (TextView) root.findViewById(ResourceUtils.getViewId(context, "tv_tips"));
        containerView = root.findViewById(ResourceUtils.getViewId(context, "container"));
        // The outer background closes the keyboard too, like the scroll view and container
        // handlers set up in setupViews.
        root.findViewById(ResourceUtils.getViewId(context, "ll_bg")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
            }
        });
    }

    @Override
    protected
    int getLayoutRes() {
        // The layout is also looked up by name, in the same way as the views.
        return ResourceUtils.getLayoutId(context, "sdk_fragment_user_pay");
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }


    @Override
    protected String getLogTag() {
        // The log tag follows the runtime class name, so a subclass gets its own tag.
        return this.getClass().getSimpleName();
    }

    /**
     * Picks the first checked cell in list order, or null when none is checked; onPositionChecked
     * keeps at most one checked, so that cell is the only candidate.
     */
    public void updateSelectedItem() {
        selectedItem = null;
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).isChecked()) {
                selectedItem = priceItems.get(i);
                break;
            }
        }
    }

    /**
     * Unchecks every cell except the one at the given position, which enforces single selection
     * across the grid, then re-reads the selection.
     */
    @Override
    public void onPositionChecked(int position) {
        for (int i = 0; i < priceItems.size(); i++) {
            if (i != position) {
                priceItems.get(i).setChecked(false);
            }
        }
        updateSelectedItem();
    }

    /**
     * Re-reads the selection without unchecking other cells, and closes the keyboard first so a
     * tapped cell is not hidden by it.
     */
    @Override
    public void onItemChecked(int position) {
        dismissKeyboard();
        updateSelectedItem();
    }

    /**
     * Handles results from the pay activities that callActivityHandler starts with request code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");
                // A missing or empty result returns without any toast.
                if (TextUtils.isEmpty(result)) return;
                switch (result) {
                    case "success":
                        onPaySuccess();
                        break;
                    case "cancel":
                        Toast.makeText(getContext(), "取消支付", Toast.LENGTH_LONG).show();
                        break;
                    case "invalid":
                        Toast.makeText(getContext(), "未安装支付插件", Toast.LENGTH_LONG).show();
                        break;
                    // "fail" and any unknown result share the generic failure toast.
                    case "fail":
                    default:
                        Toast.makeText(getContext(), "支付失败，请重新尝试", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    private void onPaymentReset() {

    }

    /**
     * May be reached from the SDK callback or from onActivityResult, so the body is posted to the
     * UI thread through ActivityHolder.activity.
     */
    @Override
    public void onPaySuccess() {
        ActivityHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "充值成功", Toast.LENGTH_LONG).show();
                // Every cell is unchecked, so no order can be confirmed again until the user picks
                // a new cell.
                for (PayPriceItemView item : priceItems) {
                    item.setChecked(false);
                }
                onPaymentReset();
                // The balance is refreshed from the server; on success setupViews runs again,
                // refetching rebate and level info and rebuilding the grid, and a failure is
                // silent.
                ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
                    @Override
                    public void onSuccess(final AccountResultBean detail) {
                        ActivityHolder.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xybAmountText.setText(getXybAmountText());
                                setupViews();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
            }
        });

    }

    /**
     * A rate is given only for rebate type 0 with a non-negative percent: type 0 with 8 gives 8.0,
     * and any other type or a negative percent gives 0.
     */
    public float getRebateRate() {
        return RebateConfig.rebateType == 0 && RebateConfig.rebatePercent >= 0 ?
                (float) RebateConfig.rebatePercent : 0;
    }

    /**
     * Maps message codes to actions: two codes start a pay activity with request code 1, whose
     * answer lands in onActivityResult, and the rest show toasts.
     */
    private Handler callActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a String here; it is passed to the pay intent builder.
                case 2002: {
                    Intent intent = ActivityIntents.buildPayIntent(getContext(), (String) msg.obj);
                    startActivityForResult(intent, 1);
                }
                break;
                // Same as the previous case, but ActivityHolder.payExtra is passed to the intent
                // builder as well.
                case 1989: {
                    Intent intent = ActivityIntents.buildAppPayIntent(getContext(), (String) msg.obj, ActivityHolder.payExtra);
                    startActivityForResult(intent, 1);
                }
                break;
                case 3030: {
                    ToastUtil.showByName(getContext(), "xy_tips_coupons_disable_try_later");
                }
                break;
                // A message without text falls back to the network error tip, the same rule
                // showFailureTip uses.
                case 2029: {
                    String tips = (String) msg.obj;
                    if (TextUtils.isEmpty(tips)) {
                        tips = ResourceStrings.getString(getContext(), "xy_tips_network_error");
                    }
                    ToastUtil.show(getContext(), tips);
                }
                break;

                case -18:
                    ToastUtil.showByName(getContext(), "xy_tips_unauthenticated_never_pay");
                    break;
                case 3001:
                    ToastUtil.showByName(getContext(), "xy_tips_network_error");
                    break;
            }
        }
    };

    /** Shows the server's message, or the network error tip when it gave none, on the UI thread. */
    private void showFailureTip(final String errorMsg) {
        // Posted to the UI thread because API failures may be delivered on another thread.
        ActivityHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A detached fragment has no context for the toast or the string lookup, so the
                // tip is dropped.
                if (getContext() == null) {
                    return;
                }
                String tips = errorMsg;
                if (TextUtils.isEmpty(tips)) {
                    tips = ResourceStrings.getString(getContext(), "xy_tips_network_error");
                }
                ToastUtil.show(getContext(), tips);
            }
        });
    }
}
