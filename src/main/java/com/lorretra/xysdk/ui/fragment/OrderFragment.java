/*
 * Confirms a recharge order and starts the payment. newInstance packs the level, privilege mode,
 * amount and rebate, and readArguments restores the mode, amount and rebate. setupViews builds a
 * fixed PaymentInfo, wires the payment-mode grid and the pay button, then calls updateViews to
 * show the amounts and copy them into PaymentInfo. Pressing pay opens a confirm dialog whose
 * ensure button starts PaymentTask with the handler, and the handler's result codes show tips,
 * open payment activities with request code 1, or show a QR page. onActivityResult and
 * onScrollStart finish a successful payment by hiding this page and showing a cached
 * PayResultFragment.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.ScrollListener;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.PayModeAdapter;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.unionpay.UPPayAssistEx;

public class OrderFragment extends PageFragment implements ScrollListener {
    private TextView backButton;
    private TextView titleView;
    private TextView outputView;
    private TextView inputView;

    private MyGridView paymentGrid;

    private TextView payButton;
    private LoadingView loadingView;

    private PayModeAdapter paymentAdapter;

    private CommonEnsureDialog confirmDialog;

    private PayResultFragment payResultFragment;

    private PaymentInfo paymentInfo;

    /**
     * getPrivilegeType turns 1 into "month_recharge_privilege", and any other value, including
     * this default 0, into "recharge_rebate".
     */
    private int privilegeMode = 0;

    /**
     * A whole amount, shown after the currency prefix and multiplied by 100 before it goes into
     * PaymentInfo.
     */
    private int rechargeAmount = 0;

    /**
     * The rebate is a percentage: 5 means the output shows the amount plus 5%.
     */
    private float rebate = 0;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including unknown codes, first clears the loading view that the
            // confirm button showed.
            loadingView.hide();
            // result codes sent by PaymentTask
            switch (msg.what) {
                case -18:
                    TipHelper.showBriefResourceTipNotCancelable(context, "xy_tips_unauthenticated_never_pay");
                    break;
                case 3:
                    // Goes through the back button's listener, so the page is hidden by the same
                    // path as a user tap.
                    backButton.performClick();
                    break;
                case 1989:
                    // msg.obj carries the string passed to the H5 charge intent, and request code
                    // 1 routes the answer to onActivityResult.
                    Intent wxIntent = Navigator.buildH5ChargeIntent(context, (String) msg.obj, SdkConfig.messageBaseUrl);
                    startActivityForResult(wxIntent, 1);
                    break;
                case 2029:
                    String errorText = (String) msg.obj;
                    // A null or empty message falls back to the localized network error text.
                    if (TextUtils.isEmpty(errorText)) {
                        errorText = Formatter.getLocalizedString(context, "xy_tips_network_error");
                    }

                    TipHelper.showBriefTipNotCancelable(context, errorText);
                    break;
                case 3001:
                    TipHelper.showBriefResourceTipNotCancelable(context, "xy_tips_network_error");
                    break;
                case 3030:
                    TipHelper.showBriefResourceTipNotCancelable(context, "xy_tips_coupons_disable_try_later");
                    break;
                // 调起二维码支付
                case 2000:
                case 2001:
                    String codeUrl = (String) msg.obj;
                    // msg.what is forwarded so the QR page receives whichever of the two codes
                    // arrived, and this fragment is set as its pay listener.
                    PayQRCodeFragment.showPayQRCode(getActivity(), msg.what, codeUrl,
                            SdkConfig.messageBaseUrl).setPayListener(OrderFragment.this);
                    break;
                case 2002:
                    Intent aliIntent = Navigator.buildPaymentIntent(context, (String) msg.obj);
                    // Uses the same request code 1 as the H5 branch, so onActivityResult handles
                    // both results.
                    startActivityForResult(aliIntent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    private String getPrivilegeType() {
        if (privilegeMode == 1) {
            return "month_recharge_privilege";
        }

        return "recharge_rebate";
    }


    private void fillPaymentInfo() {
        // Builds a new PaymentInfo with fixed product, trade, role and server values; only the
        // custom info and the amount change later, in updatePaymentInfo.
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused on later taps.
        if (null == confirmDialog) {
            confirmDialog = new CommonEnsureDialog(getContext());
        }

        // Skipping while the dialog is shown keeps a second tap from showing it again and
        // re-binding its button.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();

            confirmDialog.getContentView().setText("是否确认支付？");

            // The ensure listener is set again on each show and replaces the previous one.
            confirmDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountState.setEnabledFlag(true);

                    confirmDialog.dismiss();
                    // The loading view stays up until the handler receives a result code from
                    // PaymentTask.
                    loadingView.showLoading();

                    ReportHelper.reportClick(OrderFragment.this.getContext(), "charge", "14", "");

                    // The mode id is read from the adapter's selection, and the pay button is
                    // enabled only after a grid item has been chosen.
                    new PaymentTask(handler).doPay(paymentAdapter.getSelectedModeId(), paymentInfo);
                }
            });
        }
    }

    private void showPayResult() {
        // Without a listener there is no host to show the result page, so nothing happens.
        if (null != listener) {
            // The result page is built from the amounts at that moment. updateArguments drops
            // it so the next result is built again.
            if (null == payResultFragment) {
                // The formatted amount fills the amount field and, with the count suffix, one
                // line; the last line takes the displayed output text, which includes the rebate.
                String rechargeAmountStr = Formatter.formatAmount((double) rechargeAmount);
                payResultFragment = PayResultFragment.newInstance(0,
                        rechargeAmountStr,
                        Formatter.getLocalizedString(context, "xy_recharge_product"),
                        Formatter.getLocalizedString(context, "xy_to_the_account"),
                        rechargeAmountStr + Formatter.getLocalizedString(context, "xy_xyb_count"),
                        outputView.getText().toString() + Formatter.getLocalizedString(context, "xy_xyb_count"));
                // Passing on the request code and listener lets the result page report to the same
                // host as this page.
                payResultFragment.setRequestCode(getRequestCode());
                payResultFragment.setListener(listener);
            }
            listener.onPageShown(payResultFragment);
        }
    }

    @Override
    protected String getLogTag() {
        return OrderFragment.class.getName();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateViews() {
        // Shows the whole amount after the localized currency prefix, for example the prefix
        // followed by 100.
        inputView.setText(Formatter.getLocalizedString(context, "xy_prefix_rmb_symbol") + rechargeAmount);

        // With rechargeAmount 100 and rebate 5, percent is 1.05, and the output is about 105
        // before formatting.
        float percent = 1 + rebate / 100;
        outputView.setText(Formatter.formatAmount(rechargeAmount * percent));

        loadingView.hide();

        // Keeps PaymentInfo in step with the screen, since updateArguments on its own only stores
        // the new values.
        updatePaymentInfo();
    }

    private void updatePaymentInfo() {
        paymentInfo.setCustomInfo(getPrivilegeType());
        // A rechargeAmount of 100 is stored as 10000.
        paymentInfo.setAmount(rechargeAmount * 100);
    }

    @Override
    public void onScrollStart() {
        // Hides this page first, then shows the result page; a successful result in
        // onActivityResult takes this same path.
        backButton.performClick();
        showPayResult();
    }

    @Override
    public void onScrollEnd() {
    }

    /*********************** handle payment start ************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only answers the payment activities that the handler started with request code 1; a
        // result other than RESULT_OK or missing extras are ignored.
        if (requestCode == 1) {
            String status = null;
            int statusCode = -1;// -1 表示不正确
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    status = data.getExtras().getString("pay_result");
                    // An empty or missing pay_result ends here without any tip.
                    if (TextUtils.isEmpty(status)) {
                        return;
                    }
                    if (status.equals("success")) {
                        statusCode = 0;
                    } else if (status.equals("cancel")) {
                        statusCode = 1;
                    } else if (status.equals("invalid")) {
                        statusCode = 2;
                    } else if (status.equals("fail")) {
                        statusCode = 3;
                    }

                    // "fail" and any unrecognized string both reach the default failure tip,
                    // because an unrecognized string leaves statusCode at -1.
                    switch (statusCode) {
                        case 0:
                            onScrollStart();
                            break;
                        case 1:
                            TipHelper.showBriefTipNotCancelable(context, "取消支付");
                            break;
                        case 2:
                            TipHelper.showBriefTipNotCancelable(context, "未安装支付插件");
                            // The plugin install is offered only when the selected mode id is 5.
                            if (5 == paymentAdapter.getSelectedModeId()) {
                                UPPayAssistEx.installUPPayPlugin(context);
                            }
                            break;
                        default:
                            TipHelper.showBriefTipNotCancelable(context, "支付失败，请重新尝试");
                            break;
                    }
                }
            }
        }
    }
    /*********************** handle payment end ************************************/

    @SuppressLint("SetTextI18n")
    @Override
    protected void setupViews() {
        // Must run before updateViews at the end of this method, because updatePaymentInfo writes
        // into the PaymentInfo built here.
        fillPaymentInfo();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(OrderFragment.this);
                }
            }
        });

        titleView.setText(Formatter.getLocalizedString(getContext(), "xy_title_recharge"));

        // Paying stays disabled until a payment mode is picked in the grid.
        payButton.setEnabled(false);


        paymentAdapter = new PayModeAdapter(false, context);
        paymentGrid.setAdapter(paymentAdapter);

        paymentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the selection, and the confirm button later reads the mode id
                // from it.
                paymentAdapter.selectPosition(position);
                payButton.setEnabled(true);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // Fills the amount texts and PaymentInfo from the values that readArguments stored.
        updateViews();
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_order");
    }

    public static OrderFragment newInstance(String orderLevel, int privilegeMode, int rechargeAmount,
                                            float rebate) {
        Bundle args = new Bundle();
        // These keys must match the ones that readArguments reads.
        args.putString("user_level", orderLevel);
        args.putInt("privilege_mode", privilegeMode);
        args.putInt("recharge_amount", rechargeAmount);
        args.putFloat("rebate", rebate);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        args.getString("user_level");

        // Bundle.getInt and getFloat return 0 for a missing key, which selects the rebate type and
        // a zero amount.
        privilegeMode = args.getInt("privilege_mode");
        rechargeAmount = args.getInt("recharge_amount");
        rebate = args.getFloat("rebate");
    }

    /**
     * Only stores the values and drops the cached result page. The views and paymentInfo keep the
     * old ones until updateViews runs.
     */
    public void updateArguments(String consumeLevel, int privilegeMode, int rechargeAmount,
                                float rebate, boolean updateData) {
        this.privilegeMode = privilegeMode;
        this.rechargeAmount = rechargeAmount;
        this.rebate = rebate;
        payResultFragment = null;
    }

    @Override
    protected void findViews(View root) {
        backButton = (TextView) root.findViewById(ResourceUtils.getId(context, "btn_back"));
        titleView = (TextView) root.findViewById(ResourceUtils.getId(context, "tv_title"));
        outputView = (TextView) root.findViewById(ResourceUtils.getId(context, "tv_output_value"));
        inputView = (TextView) root.findViewById(ResourceUtils.getId(context, "tv_input_value"));

        paymentGrid = (MyGridView) root.findViewById(ResourceUtils.getId(context, "gv_payment_mode"));

        payButton = (TextView) root.findViewById(ResourceUtils.getId(context, "btn_pay"));
        loadingView = (LoadingView) root.findViewById(ResourceUtils.getId(context, "loading_view"));

    }

    @Override
    protected void loadData() {

    }
}
