/*
 * Drives the top-up page: the user picks a preset amount from a grid or types a custom amount,
 * sees the coin amount and rebate it earns, and opens an OrderFragment to pay. Two tabs set
 * selectedTab to 0 or 1, which switches the adapter's rebate mode and the colours. Every amount
 * change runs through onAmountChanged or updatePayAmount to refresh the coin hint and the rebate
 * label. The custom entry is modelled as the adapter position one past its last item, a sentinel
 * shared by isCustomAmount and selectCustomAmount. loadData refreshes rebate, level and account
 * data through ApiClient and re-renders from the shared AccountState fields on the UI thread.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.Resettable;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.RechargeAdapter;
import com.lorretra.xysdk.ui.view.AboutXybDialog;
import com.lorretra.xysdk.ui.view.MyGridView;

import java.util.Arrays;

public class RechargeFragment extends PageFragment {
    /**
     * The grid's preset amounts, handed to RechargeAdapter in this order.
     */
    private static final Integer[] PRESET_AMOUNTS;

    static {
        PRESET_AMOUNTS = new Integer[]{20, 100, 300, 500, 1000, 2000};
    }

    /**
     * Created on the first recharge tap and reused afterwards, so later taps only update its
     * arguments.
     */
    private OrderFragment orderFragment;
    private RelativeLayout containerTitle;
    private TextView btnBack;
    private TextView tvTitle;
    private LinearLayout btnAbout;
    private boolean showTitle;
    private TextView tvAmount;
    private LinearLayout containerTab;
    private RelativeLayout tabXybRecharge;
    private ImageView ivTabXybRecharge;
    private TextView tvXybRecharge;
    private View indicatorXybRecharge;
    private RelativeLayout tabMonthRecharge;
    private ImageView ivTabMonthRecharge;
    private TextView tvMonthRecharge;
    private View indicatorMonth;
    private RechargeAdapter amountAdapter;
    /**
     * 0 for the first tab and 1 for the month tab; the value is also passed to the adapter as its
     * rebate mode and to OrderFragment.
     */
    private int selectedTab;
    private MyGridView gridRecharge;
    private LinearLayout containerCustom;
    private EditText etCustomAmount;
    private LinearLayout viewCustom;
    private TextView tvCustomXyb;
    private TextView tvRebate;
    private TextView tvTips;
    private LinearLayout tipsInfo;
    private TextView tvLevel;
    private TextView tvMonthRebate;
    private TextView tvMonthRebateStatus;
    private TextView btnRecharge;
    /**
     * Kept apart from the inherited page listener; it is only told to reset once rebate data
     * arrives in loadData.
     */
    private Resettable listener2;
    private AboutXybDialog aboutDialog;

    public RechargeFragment() {
        selectedTab = 0;
    }

    private String getBalanceText() {
        // AccountState.xyMoney is read as hundredths: 12345 becomes 123.45 before formatting, and
        // a zero or negative balance shows as 0.0.
        double amount = 0.0;
        int money = AccountState.xyMoney;
        if (money > 0) {
            amount = ((double) money) / 100.0d;
        }
        return Formatter.formatAmount(amount);
    }

    private void showAboutDialog() {
        // The dialog is built once and reused, and show is skipped while it is already on screen.
        if (aboutDialog == null) {
            aboutDialog = new AboutXybDialog(getContext());
        }
        if (!aboutDialog.isShowing()) {
            aboutDialog.show();
        }
    }

    private void updateAmount() {
        // Called during setup, from updateViews, and again when account info arrives in loadData.
        tvAmount.setText(getBalanceText());
    }

    private void updateTabs() {
        // xybTabSelected is true when selectedTab is 0. In that state the xyb tab's icon,
        // indicator and orange text are active, and the other tab turns grey.
        boolean xybTabSelected = false;
        if (selectedTab == 0) {
            xybTabSelected = true;
        }
        int colorOrange = ResourceUtils.getColorId(this.context, "xy_common_orange");
        int colorBlue = ResourceUtils.getColorId(this.context, "xy_common_blue");
        int colorGrey = ResourceUtils.getColorId(this.context, "xy_light_gray");
        ivTabXybRecharge.setVisibility(xybTabSelected ? View.VISIBLE : View.INVISIBLE);
        ivTabMonthRecharge.setVisibility(xybTabSelected ? View.INVISIBLE : View.VISIBLE);
        tvXybRecharge.setTextColor(getResources().getColor(xybTabSelected ? colorOrange : colorGrey));
        tvMonthRecharge.setTextColor(getResources().getColor(xybTabSelected ? colorGrey : colorBlue));
        indicatorXybRecharge.setVisibility(xybTabSelected ? View.VISIBLE : View.INVISIBLE);
        indicatorMonth.setVisibility(xybTabSelected ? View.INVISIBLE : View.VISIBLE);
        // Changing the rebate mode changes the ratios the adapter returns, so the grid is redrawn
        // and the hint and rebate are recomputed below.
        amountAdapter.setRebateMode(selectedTab);
        amountAdapter.notifyDataSetChanged();
        // With a preset selected, the custom text is ignored and amount 0 is used; an empty custom
        // field also becomes 0, because updatePayAmount parses the text as an integer.
        String text = "0";
        if (isCustomAmount()) {
            text = etCustomAmount.getText().toString();
        }
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        updatePayAmount(text);
    }

    @SuppressLint({"SetTextI18n"})
    private void updateLevelInfo() {
        // With no rebate stages, the month tab is forced on through its click handler and the tab
        // bar is hidden, so the user cannot switch back.
        if (AccountState.isRebateStagesEmpty()) {
            tabMonthRecharge.performClick();
            containerTab.setVisibility(View.GONE);
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            containerTab.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
        }
        // The tips row needs a level, non-negative rebate and privilege values, and
        // realNameOptional set to true; otherwise it is hidden and the rest is skipped.
        if (AccountState.level == null || AccountState.monthRechargeRebate < 0 || AccountState.privilegeUsed < 0 || !SdkConfig.realNameOptional) {
            tipsInfo.setVisibility(View.GONE);
            return;
        }
        tipsInfo.setVisibility(View.VISIBLE);
        // For level "3" and a rebate of 5 this shows V3 and +5%; the status label appears whenever
        // privilegeUsed is non-zero.
        tvLevel.setText("V" + AccountState.level);
        tvMonthRebate.setText("+" + AccountState.monthRechargeRebate + "%");
        tvMonthRebateStatus.setVisibility(0 != AccountState.privilegeUsed ? View.VISIBLE : View.INVISIBLE);
    }

    protected String getLogTag() {
        return RechargeFragment.class.getName();
    }

    public void updateViews() {
        updateLevelInfo();
        updateAmount();
        // Unlike updateTabs, this reads the custom field even when a preset is selected.
        String text = etCustomAmount.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        updatePayAmount(text);
    }

    /**
     * The custom entry is not in the grid, so its selection is marked by a position equal to
     * getCount, one past the last grid index.
     */
    boolean isCustomAmount() {
        return amountAdapter.getSelectedPosition() == amountAdapter.getCount();
    }

    void selectCustomAmount() {
        // Shared by the custom box click and by the field gaining focus.
        amountAdapter.setSelectedPosition(amountAdapter.getCount());
    }

    protected void setupViews() {
        // The back button and the title are only wired when the title bar is visible.
        containerTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (showTitle) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPageHidden(RechargeFragment.this);
                    }
                }
            });
            tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_xyb_recharge"));
        }
        btnAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAboutDialog();
            }
        });
        updateAmount();
        tabXybRecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedTab != 0) {
                    selectedTab = 0;
                    updateTabs();
                }
            }
        });
        tabMonthRecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (1 != selectedTab) {
                    selectedTab = 1;
                    updateTabs();
                }
            }
        });
        // The adapter must exist before updateTabs and updateXybHint run below, because both call
        // into it.
        amountAdapter = new RechargeAdapter(Arrays.asList(PRESET_AMOUNTS), this.context);
        gridRecharge.setAdapter(amountAdapter);
        gridRecharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is set before setCustomSelected(false), so isCustomAmount is
                // already false; updateRechargeButton then leaves the button enabled while the
                // custom hint resets to 0.
                amountAdapter.setSelectedPosition(position);
                btnRecharge.setEnabled(true);
                setCustomSelected(false);
            }
        });
        updateTabs();
        updateXybHint("0");
        containerCustom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectCustomAmount();
                setCustomSelected(true);
            }
        });
        // InputFilters.decimalFilter is given 20000.0 and 0, and the recharge click later calls
        // Integer.parseInt on this text, so the field has to hold only digits.
        etCustomAmount.setFilters(new InputFilter[]{InputFilters.decimalFilter(20000.0, 0)});
        etCustomAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Non-empty text is handled here and again in afterTextChanged; empty text only
            // reaches afterTextChanged, where onAmountChanged turns it into 0.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    onAmountChanged(charSequence.toString());
                }
            }

            public void afterTextChanged(Editable editable) {
                onAmountChanged(editable.toString());
            }
        });
        etCustomAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus alone marks the custom entry selected and styles it, but leaves
                // the recharge button's state unchanged until the text changes.
                if (hasFocus) {
                    containerCustom.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_common_item_selected_shape"));
                    viewCustom.setVisibility(View.INVISIBLE);
                    selectCustomAmount();
                }
            }
        });
        // Stays disabled until a preset is tapped or a non-zero custom amount is typed.
        btnRecharge.setEnabled(false);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    String level = AccountState.level;
                    // A custom amount is parsed from the field, otherwise the adapter gives the
                    // selected preset's amount; the rebate ratio for that amount goes with the
                    // order.
                    int amount = isCustomAmount() ? Integer.parseInt(etCustomAmount.getText().toString()) : amountAdapter.getSelectedAmount();
                    float rebate = amountAdapter.getRebateRatio(amount);
                    boolean privilegeUnused = AccountState.privilegeUsed == 0;
                    // The first tap builds the order page with a request code one above this
                    // page's; later taps refresh the same instance, and only that path passes
                    // privilegeUnused.
                    if (orderFragment == null) {
                        orderFragment = OrderFragment.newInstance(level, selectedTab, amount, rebate);
                        orderFragment.setRequestCode(getRequestCode() + 1);
                        orderFragment.setListener(listener);
                    } else {
                        orderFragment.updateArguments(level, selectedTab, amount, rebate, privilegeUnused);
                        orderFragment.updateViews();
                    }
                    listener.onPageShown(orderFragment);
                }
            }
        });
    }

    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(this.context, "xy_fragment_recharge");
    }

    protected void loadData() {
        // Skipped until the views exist, because every callback below updates them.
        if (viewCreated) {
            ApiClient.queryRebate(new OperationStatus<RebateResultBean>() {
                public void setState(int status, String msg) {
                }

                public void setValue(RebateResultBean result) {
                    // Results are applied through runOnUiThread on SdkConfig.currentActivity,
                    // since the callbacks touch views.
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            amountAdapter.notifyDataSetChanged();
                            updateLevelInfo();
                            if (listener2 != null) {
                                listener2.reset();
                            }
                        }
                    });
                }
            });
            // Level and account info are only fetched when AccountState reports them missing or
            // incomplete, while the rebate query runs every time.
            if (AccountState.isLevelInfoMissing()) {
                ApiClient.queryLevel(new OperationStatus<LevelResultBean>() {
                    public void setState(int status, String msg) {
                    }

                    public void setValue(LevelResultBean result) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                amountAdapter.notifyDataSetChanged();
                                updateLevelInfo();
                            }
                        });
                    }
                });
            }
            if (AccountState.isUserInfoIncomplete()) {
                ApiClient.queryAccountInfo(new OperationStatus<AccountResultBean>() {
                    public void setState(int status, String msg) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    public void setValue(AccountResultBean result) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                updateAmount();
                                updateLevelInfo();
                            }
                        });
                    }
                });
            }
            // When the custom entry was selected, focus returns to its field so the user can keep
            // typing.
            if (amountAdapter != null && etCustomAmount != null && isCustomAmount()) {
                etCustomAmount.requestFocus();
            }
        }
    }

    /**
     * true styles the custom box as selected, recalculates with its current text, then shows and
     * focuses the field; false restores the placeholder, recalculates with 0, hides the field and
     * drops focus.
     */
    private void setCustomSelected(boolean customSelected) {
        int drawable;
        if (customSelected) {
            drawable = ResourceUtils.getDrawableId(context, "xy_common_item_selected_shape");
            containerCustom.setBackgroundResource(drawable);
            viewCustom.setVisibility(View.INVISIBLE);
            onAmountChanged(etCustomAmount.getText().toString());
            etCustomAmount.setVisibility(View.VISIBLE);
            etCustomAmount.requestFocus();
            return;
        }
        drawable = ResourceUtils.getDrawableId(context, "xy_common_item_normal_shape");
        containerCustom.setBackgroundResource(drawable);
        viewCustom.setVisibility(View.VISIBLE);
        onAmountChanged((String) null);
        etCustomAmount.setVisibility(View.INVISIBLE);
        etCustomAmount.clearFocus();
    }

    private void updatePayAmount(String amount) {
        // amount must already be an integer string, because it is parsed here and again in
        // updateXybHint.
        updateXybHint(amount);
        updateRebate(amountAdapter.getRebateRatio(Integer.parseInt(amount)));
    }

    private void updateRechargeButton(String amount) {
        if (isCustomAmount()) {
            // Only the custom entry drives the button here: an empty field or exactly "0" disables
            // it, while presets keep the state set by the grid click.
            btnRecharge.setEnabled((TextUtils.isEmpty(amount) || "0".equals(amount)) ? false : true);
        }
    }

    private void onAmountChanged(String amount) {
        // Null or empty input becomes "0", so the parsers downstream always receive a number.
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        updateRechargeButton(amount);
        updatePayAmount(amount);
    }

    @SuppressLint({"SetTextI18n"})
    private void updateXybHint(String amount) {
        // An empty string counts as 0; the text is the localized coin label, a full-width colon
        // and the adapter's formatted amount for that ratio.
        int _amount = Integer.parseInt("".equals(amount) ? "0" : amount);
        float rebate = amountAdapter.getRebateRatio(_amount);
        tvCustomXyb.setText(Formatter.getLocalizedString(context, "xy_xyb") + "：" + amountAdapter.formatAmountText(rebate, _amount));
    }

    public static RechargeFragment newInstance(boolean showTitle) {
        Bundle bundle = new Bundle();
        // showTitle decides whether the title bar and its back button appear.
        bundle.putBoolean("showTitle", showTitle);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(Resettable l) {
        this.listener2 = l;
    }

    protected void readArguments(Bundle arguments) {
        // getBoolean defaults to false, so a missing key hides the title bar.
        this.showTitle = arguments.getBoolean("showTitle");
    }

    protected void findViews(View parent) {
        containerTitle = (RelativeLayout) parent.findViewById(ResourceUtils.getId(this.context, "container_title"));
        btnBack = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "btn_back"));
        tvTitle = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_title"));
        btnAbout = (LinearLayout) parent.findViewById(ResourceUtils.getId(this.context, "btn_about"));
        tvAmount = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_amount"));
        containerTab = (LinearLayout) parent.findViewById(ResourceUtils.getId(this.context, "container_tab"));
        tabXybRecharge = (RelativeLayout) parent.findViewById(ResourceUtils.getId(this.context, "tab_xyb_recharge"));
        ivTabXybRecharge = (ImageView) parent.findViewById(ResourceUtils.getId(this.context, "iv_tab_xyb_recharge"));
        tvXybRecharge = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_xyb_recharge"));
        indicatorXybRecharge = parent.findViewById(ResourceUtils.getId(this.context, "indicator_xyb_recharge"));
        tabMonthRecharge = (RelativeLayout) parent.findViewById(ResourceUtils.getId(this.context, "tab_month_recharge"));
        ivTabMonthRecharge = (ImageView) parent.findViewById(ResourceUtils.getId(this.context, "iv_tab_month_recharge"));
        tvMonthRecharge = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_month_recharge"));
        indicatorMonth = parent.findViewById(ResourceUtils.getId(this.context, "indicator_month_recharge"));
        gridRecharge = (MyGridView) parent.findViewById(ResourceUtils.getId(this.context, "gv_recharge"));
        containerCustom = (LinearLayout) parent.findViewById(ResourceUtils.getId(this.context, "container_custom"));
        etCustomAmount = (EditText) parent.findViewById(ResourceUtils.getId(this.context, "et_custom_amount"));
        viewCustom = (LinearLayout) parent.findViewById(ResourceUtils.getId(this.context, "view_custom"));
        tvCustomXyb = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_custom_xyb"));
        tvRebate = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_rebate"));
        tvTips = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_tips"));
        tipsInfo = (LinearLayout) parent.findViewById(ResourceUtils.getId(this.context, "tips_info"));
        tvLevel = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_level"));
        tvMonthRebate = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_month_rebate"));
        tvMonthRebateStatus = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_month_rebate_status"));
        btnRecharge = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "btn_recharge"));
    }

    @SuppressLint({"SetTextI18n"})
    private void updateRebate(float rebate) {
        // A zero ratio hides the label entirely.
        if (rebate == 0.0f) {
            tvRebate.setVisibility(View.GONE);
            return;
        }
        int colorOrange = ResourceUtils.getColorId(context, "xy_common_orange");
        int colorBlue = ResourceUtils.getColorId(context, "xy_common_blue");
        // Blue for the month tab and orange otherwise; a ratio of 5.0f prints as " 5.0 %".
        tvRebate.setTextColor(context.getResources().getColor(selectedTab != 0 ? colorBlue : colorOrange));
        tvRebate.setVisibility(View.VISIBLE);
        tvRebate.setText(" " + rebate + " %");
    }
}
