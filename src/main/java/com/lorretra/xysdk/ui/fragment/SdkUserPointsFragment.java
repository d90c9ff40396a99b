/*
 * Shows the user's point balance and lets them exchange points for coins at the rate held in
 * RebateConfig. setupViews wires three things: a live preview of the coin amount as the user
 * types, a bill button that opens SdkUserPointsBillFragment, and an exchange button that asks for
 * confirmation in a dialog before calling ApiClient.exchangePoints. When
 * RebateConfig.needsPointsConvertInfo() is true, the rate info is fetched first and refreshPoints
 * fills the labels only after a successful reply. Otherwise refreshPoints fills them at once. View
 * changes driven by a reply are posted to the current activity's UI thread.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.view.ConfirmDialog;

public class SdkUserPointsFragment extends PageFragment {
    private TextView pointsView;
    private TextView exchangeButton;
    private TextView ratioView;
    private TextView xybView;
    private EditText pointInput;
    private TextView validDateView;
    private TextView billButton;
    /**
     * Created on the first bill button tap and reused on later taps, so the same bill list and
     * paging state come back each time.
     */
    private SdkUserPointsBillFragment billFragment;

    @Override
    protected void setupViews() {
        pointInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // at least 100 points are needed for an exchange
                if (s.length() == 0 || Integer.parseInt(s.toString()) < 100) {
                    // Empty input, or fewer than 100 points such as 99, zeroes the preview and
                    // disables exchanging. The length check runs first, so an empty string never
                    // reaches parseInt.
                    xybView.setText("0");
                    exchangeButton.setEnabled(false);
                } else {
                    // The preview is the input divided by RebateConfig.pointsPerCoin, for example
                    // 250 points shows 2.5 at a ratio of 100.
                    xybView.setText(ResourceStrings.formatNumber(Integer.parseInt(s.toString()) / Double.parseDouble(String.valueOf(RebateConfig.pointsPerCoin))));
                    // This is the only place the button is enabled, so exchanging needs a preview
                    // computed from at least 100 points.
                    exchangeButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        billButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is set only when the page is built; each tap pushes the same instance.
                if (null == billFragment) {
                    billFragment = new SdkUserPointsBillFragment();
                    billFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(billFragment);
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange rate is not loaded yet, so no coin amount can be shown.
                if (RebateConfig.pointsPerCoin == -1) {
                    return;
                }
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.show();
                // The message repeats the typed points and the coin amount currently shown in
                // xybView, so it shows the figure computed by the text watcher rather than a new
                // one.
                dialog.getMessageView().setText("是否消费" + pointInput.getText().toString() + "积分兑换" + xybView.getText().toString() + "个逍遥币？");
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request, and the points are sent as the
                        // raw input text read at this moment.
                        dialog.dismiss();
                        ApiClient.exchangePoints(pointInput.getText().toString(), new ApiCallback<AccountResultBean>() {
                            @Override
                            public void onFailure(int code, String msg) {
                                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Failure code 1 shows a network message; any other code
                                        // shows a generic retry message.
                                        if (1 == code)
                                            ToastUtil.show(getContext(), "xy_tips_network_connect_error");
                                        else
                                            ToastUtil.show(getContext(), "xy_tips_exchange_error_pls_try_again");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(AccountResultBean result) {
                                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rc 0 is success and refreshes the labels. 2, 3 and 5
                                        // each map to a specific message, and any other value maps
                                        // to an unknown-error message.
                                        switch (result.getRc()) {
                                            case 3:
                                                ToastUtil.show(getContext(), "xy_tips_exchange_points_over_limit");
                                                break;
                                            case 5:
                                                ToastUtil.show(getContext(), "xy_tips_exchange_error_pls_contact_admin");
                                                break;
                                            case 2:
                                                ToastUtil.show(getContext(), "xy_tips_no_bind_phone");
                                                break;
                                            case 0:
                                                ToastUtil.show(getContext(), "xy_tips_exchange_success");
                                                refreshPoints();
                                                break;
                                            default:
                                                ToastUtil.show(getContext(), "xy_tips_unknown_error");
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // When rate info is needed, the labels wait for that reply. A failure posts an empty
        // runnable, so the labels stay unfilled.
        if (RebateConfig.needsPointsConvertInfo()) {
            ApiClient.getPointsConvertInfo(new ApiCallback<PointsConvertResultBean>() {
                @Override
                public void onFailure(int code, String msg) {
                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onSuccess(PointsConvertResultBean result) {
                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshPoints();
                        }
                    });
                }
            });

        } else
            refreshPoints();
    }

    /**
     * Fills the balance, validity and ratio labels from RebateConfig as it stands when called,
     * then rebuilds the input filter.
     */
    private void refreshPoints() {
        pointsView.setText(String.valueOf(RebateConfig.userPoints));
        String msg = "积分兑换所得逍遥币有效期" + RebateConfig.coinValidMonths + "个月";
        validDateView.setText(msg);
        // With pointsPerCoin 100 the label begins with "100 ", followed by the per-coin text.
        msg = RebateConfig.pointsPerCoin + " 积分 = 1逍遥币";
        ratioView.setText(msg);
        // Replaced on each refresh so the filter is built from the latest RebateConfig.userPoints
        // value.
        pointInput.setFilters(new InputFilter[]{InputFilters.decimalFilter(RebateConfig.userPoints, 0)});
        // Sent with a plain ApiCallback, so no reply is handled here and the labels set above are
        // not updated from it.
        ApiClient.getAccountInfo(new ApiCallback<>());
    }

    @Override
    protected void findViews(View v) {
        pointsView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_point"));
        TextView ruleView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_rule"));
        TextView detailView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_detail"));
        exchangeButton = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_ensure"));
        ratioView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_ratio"));
        xybView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_xyb"));
        pointInput = v.findViewById(ResourceUtils.getViewId(getContext(), "et_point"));
        validDateView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_valid_date"));
        billButton = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_bill"));
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_points");
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    /**
     * Nothing is loaded here; the rate request and the label refresh start from setupViews.
     */
    @Override
    protected void loadData() {
    }
}
