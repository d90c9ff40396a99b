/*
 * Lets the user trade points for coins. updateViews shows the balance, the input filter and the
 * rate text from AccountState, and a text watcher recomputes the coin amount as points are typed.
 * Submitting is enabled only from 100 points up. loadData fetches account info and conversion
 * settings in parallel when AccountState lacks them. confirmExchange opens a reusable confirmation
 * dialog whose ensure button submits the points and reports the result code as a tip.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;

public class MemberExchangeFragment extends PageFragment {

    private TextView btnBack;
    private TextView tvTitle;
    private TextView tvOwnValue;
    private EditText etInput;
    private TextView tvXybValue;
    private TextView tvInfo;
    private TextView btnEnsure;

    private LoadingView loadingView;

    /**
     * Created on the first confirmation and reused; its ensure listener is replaced on every
     * confirmExchange call so it captures the latest points.
     */
    private CommonEnsureDialog confirmDialog;

    /**
     * One flag per outstanding request in loadData; each callback clears its own flag on the UI
     * thread, and only the one that finishes last hides the loading view.
     */
    private boolean isUserLoading = false;
    private boolean isPointsLoading = false;

    public static MemberExchangeFragment newInstance() {
        Bundle args = new Bundle();
        MemberExchangeFragment fragment = new MemberExchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hint is wrapped in a 9 dip AbsoluteSizeSpan covering the whole string, so it draws at
     * that size whatever text size the typed digits use.
     */
    private void setupHint() {
        String hint = Formatter.getLocalizedString(getContext(), "xy_input_hint_integral");
        SpannableString string = new SpannableString(hint);
        string.setSpan(new AbsoluteSizeSpan(9, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etInput.setHint(new SpannedString(string));
    }

    @Override
    protected String getLogTag() {
        return MemberExchangeFragment.class.getName();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateViews() {
        tvOwnValue.setText(String.valueOf(AccountState.points));
        // The filter is rebuilt on every refresh from the current points balance, so updateViews
        // must run again whenever that balance changes.
        etInput.setFilters(new InputFilter[]{InputFilters.decimalFilter(AccountState.points, 0)});
        // With a ratio of 100 the line reads like 100 积分 = 1 逍遥币, followed by the validity in
        // months, both taken from AccountState.
        tvInfo.setText(AccountState.pointsRatio + " 积分 = 1 逍遥币，积分兑换所得逍遥币有效期" + AccountState.pointsValidityTime + "个月");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(MemberExchangeFragment.this);
                }
            }
        });
        tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_member_exchange"));
        setupHint();
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below 100 points the amount stays "0.00" and submitting is disabled. From 100
                // up, the count is divided by the points ratio before formatting.
                if (s.length() != 0 && Integer.parseInt(s.toString()) >= 100) {
                    // pointsRatio goes through String.valueOf and parseDouble so the division is
                    // floating point; with a ratio of 100 and input 250, the value passed to
                    // formatAmount is 2.5.
                    tvXybValue.setText(Formatter.formatAmount(Integer.parseInt(s.toString())
                            / Double.parseDouble(String.valueOf(AccountState.pointsRatio))));
                    btnEnsure.setEnabled(true);
                } else {
                    tvXybValue.setText("0.00");
                    btnEnsure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Matches the watcher's below-100 branch, so the page starts with submission disabled
        // before anything is typed.
        tvXybValue.setText("0.00");
        btnEnsure.setEnabled(false);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the displayed texts, so the dialog repeats exactly the amount the watcher
                // computed.
                confirmExchange(etInput.getText().toString(), tvXybValue.getText().toString());
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_member_exchange");
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // The loading view is hidden only once both requests have finished.
        if (AccountState.isUserInfoIncomplete()) {
            // Each flag is set before its request starts and checked at the end of loadData, so
            // the loading view appears whenever at least one request is in flight.
            isUserLoading = true;
            ApiClient.queryAccountInfo(new OperationStatus<AccountResultBean>() {
                @Override
                public void setValue(final AccountResultBean accountResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isUserLoading = false;
                            // Worked case: both requests run, and this one returns first. It sees
                            // isPointsLoading still true and does nothing. The points callback
                            // later hides the loading view and refreshes.
                            if (!isPointsLoading) {
                                loadingView.hide();
                                updateViews();
                            }
                        }
                    });
                }

                @Override
                public void setState(final int state, String message) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isUserLoading = false;
                            // A failure here shows the error tip only if the other request is
                            // already done; if that one is still running, its own callback decides
                            // between refreshing and the tip.
                            if (!isPointsLoading) {
                                loadingView.hide();
                                TipHelper.showShortResourceTip(context, "xy_tips_unknown_error");
                            }
                        }
                    });
                }
            });
        }
        if (AccountState.isPointsConvertMissing()) {
            isPointsLoading = true;
            ApiClient.queryPointsConvert(new OperationStatus<PointsConvertResultBean>() {
                @Override
                public void setValue(PointsConvertResultBean pointsConvertResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPointsLoading = false;
                            if (!isUserLoading) {
                                loadingView.hide();
                                updateViews();
                            }
                        }
                    });
                }

                @Override
                public void setState(int state, String message) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPointsLoading = false;
                            if (!isUserLoading) {
                                loadingView.hide();
                                TipHelper.showShortResourceTip(context, "xy_tips_unknown_error");
                            }
                        }
                    });
                }
            });
        }
        // When neither piece of data is missing, no request starts and the loading view is not
        // shown.
        if (isUserLoading || isPointsLoading) {
            loadingView.showLoading();
        }
    }

    @SuppressLint("SetTextI18n")
    private void confirmExchange(final String points, final String amount) {
        if (TextUtils.isEmpty(points) || TextUtils.isEmpty(amount)) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new CommonEnsureDialog(getContext());
        }
        // A second tap while the dialog is open returns here, so dialogs and listeners do not
        // stack.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
        // The message asks whether to spend N points for M coins, using the raw input and the
        // formatted amount.
        confirmDialog.getContentView().setText("是否消费" + points + "积分兑换" + amount + "个逍遥币？");
        confirmDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The ensure button stays disabled from the tap until one of the callbacks below
                // re-enables it, which blocks repeat submissions of the same points.
                v.setEnabled(false);
                ApiClient.submitPoints(points, new OperationStatus<AccountResultBean>() {
                    @Override
                    public void setValue(final AccountResultBean accountResultBean) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 0 is success and refreshes the views from
                                // AccountState; codes 2, 3 and 5 each map to their own tip
                                // resource, and any other code shows the unknown-error tip.
                                switch (accountResultBean.getRc()) {
                                    case 0:
                                        TipHelper.showShortResourceTip(context, "xy_tips_exchange_success");
                                        updateViews();
                                        break;
                                    case 2:
                                        TipHelper.showShortResourceTip(context, "xy_tips_no_bind_phone");
                                        break;
                                    case 3:
                                        TipHelper.showShortResourceTip(context, "xy_tips_exchange_points_over_limit");
                                        break;
                                    case 5:
                                        TipHelper.showShortResourceTip(context, "xy_tips_exchange_error_pls_contact_admin");
                                        break;
                                    default:
                                        TipHelper.showShortResourceTip(context, "xy_tips_unknown_error");
                                        break;
                                }
                                v.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void setState(final int state, String message) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // State 1 shows the network-connection tip, and every other
                                // failure state shows the try-again tip.
                                if (1 == state) {
                                    TipHelper.showShortResourceTip(context, "xy_tips_network_connect_error");
                                } else {
                                    TipHelper.showShortResourceTip(context, "xy_tips_exchange_error_pls_try_again");
                                }
                                v.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void findViews(View view) {
        // Each lookup uses the resource name, and loading_view must be a LoadingView since
        // loadData calls showLoading and hide on it.
        btnBack = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_title"));
        tvOwnValue = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_own_value"));
        etInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_input"));
        tvXybValue = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_xyb_value"));
        tvInfo = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_info"));
        btnEnsure = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_ensure"));
        loadingView = (LoadingView) view.findViewById(ResourceUtils.getId(context, "loading_view"));
    }
}
