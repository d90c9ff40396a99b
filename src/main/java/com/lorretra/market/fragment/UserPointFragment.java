/*
 * Shows the user's points balance and lets them exchange points for coins. createView inflates the
 * layout once and binds the widgets. initViews then wires the rule and bill links, a text watcher
 * that previews the coin amount, and the exchange button, and finally draws the figures held in
 * RebateConfig, fetching them first when RebateConfig says they need updating. An exchange goes
 * from the button to a confirm dialog, then to ApiClient.exchangePoints, then to a callback that
 * moves to the UI thread and toasts the outcome. Every displayed figure comes from static
 * RebateConfig fields, so updateViews can be called again at any time to redraw them.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.callback.ApiCallback;

public class UserPointFragment extends BaseFragmentNoOnTouch
{
    /**
     * These widgets are bound in createView and stay null until it has run; initViews and every
     * listener it installs depend on them.
     */
    private TextView          ruleView;
    private TextView          billView;
    private TextView          exchangeButton;
    private TextView          pointsText;
    private TextView          rateText;
    private TextView          expiryText;
    private EditText          pointsInput;
    private TextView          amountText;
    private String            moduleName = " ";

    /**
     * Returns null, creating nothing, when module is null or empty. Otherwise the new fragment
     * carries the module in its arguments and is handed to the current host: MainActivity through
     * its singleton, or a FragmentContainerActivity directly. With any other current activity, the
     * fragment is built and returned but not shown.
     */
    public static Fragment newInstance(String module)
    {
        if (TextUtils.isEmpty(module))
        {
            return null;
        }
        Bundle arguments = new Bundle();
        arguments.putString("module", module);
        Fragment fragment = new UserPointFragment();
        fragment.setArguments(arguments);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity)
        {
            MainActivity.getInstance().showFragment(fragment);
        }
        else if (activity instanceof FragmentContainerActivity)
        {
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }
        return fragment;
    }

    /**
     * 只控制UI改变;
     */
    private void updateViews()
    {
        // 设置显示内容
        pointsText.setText(String.valueOf(RebateConfig.points));
        // The expiry and rate texts are rebuilt from RebateConfig on each call; with pointsPerCoin
        // 100, the rate line reads "100 积分 = 1逍遥币".
        expiryText.setText("积分兑换所得逍遥币有效期" + RebateConfig.coinValidMonths + "个月");
        rateText.setText(RebateConfig.pointsPerCoin + " 积分 = 1逍遥币");
        // The filter array is replaced on each call and built from RebateConfig.points at that
        // moment, so after a redraw the input follows whatever balance RebateConfig then holds.
        pointsInput.setFilters(new InputFilter[] { InputFilters
                .decimalFilter(RebateConfig.points, 0) });
    }

    @Override
    protected void initArguments(Bundle data)
    {
        // Reads the module that newInstance stored. If the key is absent, Bundle returns null, and
        // getPageName then yields "null-app_user_center".
        moduleName = data.getString("module");
    }

    @Override
    protected void initViews()
    {
        // Runs after createView has bound the widgets; everything below reads those fields.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("积分兑换");

        ruleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The rules dialog is shown on this fragment's manager and tagged with pageName.
                PointRuleDialogFragment.newInstance().show(getFragmentManager(), pageName);
            }
        });

        billView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the points bill page, passing pageName along.
                PointBillFragment.createAndShow(pageName);
            }
        });

        pointsInput.addTextChangedListener(new TextWatcher()
        {
            // The coin amount divides by RebateConfig.pointsPerCoin. For example, at 100 per coin,
            // 250 points shows formatAmount(2.5) and enables the button, while anything under 100
            // shows 0 and disables it. parseInt throws on text that is not a plain integer or is beyond int
            // range, so the input must already be digits within range when it gets here.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                // 根据输入的积分动态计算可兑换的逍遥币数量
                if (s.length() == 0
                        || Integer.parseInt(s.toString()) < 100)
                {
                    amountText.setText("0");
                    exchangeButton.setEnabled(false);
                }
                else
                {
                    // The quotient is computed in double before formatting, so 1000 points at 200
                    // per coin passes 5.0, and 150 at 100 passes 1.5 rather than a truncated 1.
                    amountText.setText(ResourceStrings.formatNumber(Integer
                            .parseInt(s.toString()) / (double) RebateConfig.pointsPerCoin));
                    exchangeButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The exchange rate is not loaded yet, so no coin amount can be shown.
                if (RebateConfig.pointsPerCoin == -1)
                {
                    return;
                }
                // Both texts must be non-empty. The amount is read back from amountText rather
                // than recomputed, so the dialog shows exactly what the watcher last displayed.
                if (TextUtils.isEmpty(pointsInput.getText().toString())
                        || TextUtils
                                .isEmpty(amountText.getText().toString()))
                {
                    return;
                }
                // 弹出一个二次确认框确认
                CommonEnsureDialogFragment confirmFragment = CommonEnsureDialogFragment
                        .newInstance("确认", "取消",
                                "是否消费" + pointsInput.getText().toString()
                                        + "积分兑换"
                                        + amountText.getText().toString()
                                        + "个逍遥币？", "兑换积分");
                confirmFragment.setListener(new CommonEnsureDialogFragment.EnsureListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        rootView.setEnabled(
                                false);
                        // The points go to the server as the raw input string. Both callback
                        // branches post their work through ActivityHolder.activity.runOnUiThread,
                        // so toasts and redraws happen on the UI thread whichever thread the
                        // callback runs on.
                        ApiClient.exchangePoints(
                                pointsInput.getText().toString(),
                                new ApiCallback<AccountResultBean>()
                                {

                                    @Override
                                    public void onFailure(final int errCode,
                                            String msg)
                                    {
                                        ActivityHolder.activity
                                                .runOnUiThread(
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                // Error code 1 is reported as a network error; any
                                                                // other failure code gets the generic try-again
                                                                // message.
                                                                if (1 == errCode)
                                                                {
                                                                    ToastUtil.show(
                                                                            getContext(),
                                                                            "xy_tips_network_connect_error");
                                                                }
                                                                else
                                                                {
                                                                    ToastUtil.show(
                                                                            getContext(),
                                                                            "xy_tips_exchange_error_pls_try_again");
                                                                }
                                                            }
                                                        });
                                    }

                                    @Override
                                    public void onSuccess(
                                            final AccountResultBean result)
                                    {
                                        ActivityHolder.activity
                                                .runOnUiThread(
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                // rc 0 is success and triggers a redraw. Codes 5, 2
                                                                // and 3 each map to their own message, and any other
                                                                // code shows the unknown-error message.
                                                                switch (result
                                                                        .getRc())
                                                                {
                                                                    case 0: // 成功
                                                                        // 刷新状态
                                                                        ToastUtil.show(
                                                                                getContext(),
                                                                                "xy_tips_exchange_success");
                                                                        // Redraws from RebateConfig as it stands; no new
                                                                        // conversion info is fetched here.
                                                                        updateViews();
                                                                        break;
                                                                    case 5:
                                                                        ToastUtil.show(
                                                                                getContext(),
                                                                                "xy_tips_exchange_error_pls_contact_admin");
                                                                        break;
                                                                    case 2: // 未绑定手机
                                                                        ToastUtil.show(
                                                                                getContext(),
                                                                                "xy_tips_no_bind_phone");
                                                                        break;
                                                                    case 3:
                                                                        ToastUtil.show(
                                                                                getContext(),
                                                                                "xy_tips_exchange_points_over_limit");
                                                                        break;
                                                                    default:
                                                                        ToastUtil.show(
                                                                                getContext(),
                                                                                "xy_tips_unknown_error");
                                                                        break;
                                                                }
                                                            }
                                                        });
                                    }
                                });
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
                // The listener is attached before the dialog is shown, so a confirm cannot arrive
                // with no handler set.
                confirmFragment.showDialog(getActivity());
            }
        });

        // Conversion settings are fetched only when RebateConfig reports they need updating;
        // otherwise the cached values are drawn directly. On a failed fetch, a message is shown and
        // updateViews is not called.
        if(RebateConfig.needsPointsUpdate()){
            // 刷新状态
            ApiClient.getPointsConvertInfo(
                    new ApiCallback<PointsConvertResultBean>() {
                        // Error code 1 again means a network error, and other codes show the
                        // unknown-error message. In both cases the figures are left undrawn.
                        @Override
                        public void onFailure(final int errCode,
                                String msg) {
                            ActivityHolder.activity
                                    .runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (1 == errCode)
                                                    {
                                                        ToastUtil.show(
                                                                getContext(),
                                                                "xy_tips_network_connect_error");
                                                    }
                                                    else
                                                    {
                                                        ToastUtil.show(
                                                                getContext(),
                                                                "xy_tips_unknown_error");
                                                    }
                                                }
                                            });
                        }

                        // The result bean itself is not read here, because updateViews draws only
                        // from RebateConfig.
                        @Override
                        public void onSuccess(
                                final PointsConvertResultBean result) {
                            ActivityHolder.activity
                                    .runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateViews();
                                                }
                                            });
                        }
                    });
        }else{
            updateViews();
        }
    }

    @Override
    protected String getPageName()
    {
        // Module "shop" gives "shop-app_user_center"; with the single-space default, the result is
        // " -app_user_center".
        return moduleName + "-app_user_center";
    }

    @Override
    protected View createView()
    {
        // Inflates and binds only on the first call. Later calls return the same rootView, so the
        // widget fields keep pointing at the views from that first inflation.
        if (rootView == null)
        {
            // Touch handling is switched on once, together with the first inflation.
            setTouchEnabled(true);
            rootView = View.inflate(getContext(),
                    R.layout.xysdk_fragment_user_points, null);
            pointsText = ((TextView) rootView.findViewById(
                    R.id.tomorrow_points));
            ruleView = (TextView) rootView.findViewById(
                    R.id.fragment_user_point_rule);
            billView = (TextView) rootView.findViewById(
                    R.id.fragment_user_point_bill);
            exchangeButton = (TextView) rootView.findViewById(
                    R.id.exchange);
            rateText = (TextView) rootView.findViewById(R.id.point_rate);
            amountText = (TextView) rootView.findViewById(R.id.dest_amount);
            pointsInput = (EditText) rootView.findViewById(R.id.points);
            expiryText = ((TextView) rootView.findViewById(R.id.point_expire));
        }
        return rootView;
    }
}
