/*
 * Lets the user buy VPN time: it shows the user name and an optional expiry text, lists VPN goods
 * horizontally and payment modes in a grid, and enables the pay button once a mode and goods are
 * both present. Goods come from a lazily created VpnPresenter that calls back onVpnGoodsLoaded.
 * Paying needs the agreement box checked and a confirmation, after which PaymentTask posts result
 * codes to the handler, which shows a QR code, opens a payment or H5 charge screen for a result,
 * or shows a tip. setEndTime and setPayListener let the host update the expiry text and receive
 * the chosen duration.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.VpnGoodsAdapter;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.VpnPresenter;
import com.lorretra.market.presenter.VpnRequest;
import com.lorretra.market.callback.TimeCallback;
import com.lorretra.market.utils.IntentUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.market.view.DrawableTextView;
import com.lorretra.vpnsdk.VpnManager;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.callback.ScrollListener;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.ui.adapter.PayModeAdapter;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.PayQRCodeFragment;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.ui.view.MyGridView;

import java.util.List;

public class VpnPayFragment extends PageFragment implements MarketView.VpnView, ScrollListener {
    private DrawableTextView payHelpButton; // 充值帮助
    private DrawableTextView faqButton; // 常见问题
    private TextView userNameView; // 用户名
    private LinearLayout endTimeLayout; // 到期时间
    private TextView endTimeView; // 到期时间
    private TextView payButton; // 立即充值
    private RecyclerView goodsList; // VPN商品列表
    private LoadingView loadingView; // 加载框
    private CheckBox agreementCheckBox; // 服务协议
    private TextView agreementView; // 服务协议
    private MyGridView paymentGrid; // 支付方式

    private CommonEnsureDialog confirmDialog; // 确认框
    /**
     * Expiry text from the "end_time" argument or setEndTime; null or empty hides endTimeLayout
     * entirely.
     */
    private String endTime;
    private VpnGoodsAdapter goodsAdapter;
    private PayModeAdapter paymentAdapter;

    /**
     * Created on the first getPresenter call rather than in setup, so loadData always gets one.
     */
    private VpnRequest payPresenter;
    /**
     * Receives the selected item's duration in onScrollStart; stays null unless the host sets it.
     */
    private TimeCallback payListener;

    // 充值
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every message, handled code or not, first hides the loading shown just before doPay.
            loadingView.hide();
            switch (message.what) {
                case 2000:
                // Both codes take the QR path; message.what is passed through unchanged with the
                // QR content, and this fragment becomes the QR screen's pay listener.
                case 2001:
                    // 展示支付二维码
                    String qrContent = (String) message.obj;
                    PayQRCodeFragment.showPayQRCode(getActivity(), message.what, qrContent, SdkConfig.messageBaseUrl)
                            .setPayListener(VpnPayFragment.this);
                    break;
                case 2002:
                    Intent intent = Navigator.buildPaymentIntent(context, (String) message.obj);
                    // Request code 1, shared with the H5 charge launch below.
                    startActivityForResult(intent, 1);
                    break;
                case 1989: // 跳转充值
                    String token = (String) message.obj;
                    Intent chargeIntent = Navigator.buildH5ChargeIntent(context, token, SdkConfig.messageBaseUrl);
                    startActivityForResult(chargeIntent, 1);
                    break;
                case -18:
                    TipHelper.showResourceTip(context, "xy_tips_unauthenticated_never_pay");
                    break;
                case 3001:
                    TipHelper.showResourceTip(context, "xy_tips_network_error");
                    break;
                case 2029:
                    // 提示错误信息
                    String result = (String) message.obj;
                    // An empty error text falls back to the localized network error tip.
                    if (TextUtils.isEmpty(result)) {
                        result = Formatter.getLocalizedString(context, "xy_tips_network_error");
                    }
                    TipHelper.showTip(context, result);
                    break;
            }
        }
    };

    @Override
    protected String getLogTag() {
        return VpnPayFragment.class.getName();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vpn_pay;
    }

    @Override
    protected void setupViews() {
        payHelpButton.setText(context.getString(R.string.xy_pay_help));
        payHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is inherited and may be null, in which case the help button does
                // nothing.
                if (listener != null) {
                    listener.onPageHidden(VpnPayFragment.this);
                }
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.openLink(getActivity(), "http://www.vendor.example/booster-faq.html", "activity");
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.openLink(getActivity(), "http://www.vendor.example/booster-agreement.html", "activity");
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unchecked only a toast appears, so the confirmation dialog and
                // payment are reachable only after accepting.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.tip_accept_pay_agreement));
                    return;
                }
                showConfirmDialog();
            }
        });

        // 用户名
        userNameView.setText(XYSDK.getUserName());
        // Applies the endTime read from the arguments before the views existed.
        updateEndTime();

        goodsAdapter = new VpnGoodsAdapter();
        goodsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<VpnGoodsBean.Info>() {
            @Override
            public void onItemClick(View view, int position, VpnGoodsBean.Info item) {
                goodsAdapter.setSelected(position);
                // Goods clicks and payment-mode clicks both re-run updatePayButton, so the button
                // can enable whichever is chosen first.
                updatePayButton();
            }
        });
        goodsList.setAdapter(goodsAdapter);
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        paymentAdapter = new PayModeAdapter(false, context);
        paymentGrid.setAdapter(paymentAdapter);
        paymentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paymentAdapter.selectPosition(position);
                updatePayButton();
            }
        });

        payButton.setText(context.getString(R.string.xy_pay_now));
        // Starts disabled; only updatePayButton enables it, and nothing here disables it again.
        payButton.setEnabled(false);
    }

    /**
     * Enables paying only when a mode id other than -1 is selected and goods data is non-empty. A
     * mode picked before goods arrive leaves the button off until the next click, since
     * onVpnGoodsLoaded does not call this. A goods item need not be selected here;
     * buildPaymentInfo handles that case.
     */
    private void updatePayButton() {
        if (-1 == paymentAdapter.getSelectedModeId()) {
            return;
        }
        if (goodsAdapter.getData().isEmpty()) {
            return;
        }
        payButton.setEnabled(true);
    }

    @Override
    protected void loadData() {
        // Skips the request until views exist, because the presenter's callbacks touch loadingView
        // and goodsList.
        if (!viewCreated) {
            return;
        }
        getPresenter().loadVpnGoods(VpnManager.getVpnId(), VpnManager.getAppKey());
    }

    public static VpnPayFragment newInstance(String vpnId, String endTime) {
        Bundle bundle = new Bundle();
        // Stored under the same "end_time" key that readArguments reads back.
        bundle.putString("end_time", endTime);
        VpnPayFragment fragment = new VpnPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        endTime = bundle.getString("end_time");
    }

    @Override
    protected void findViews(View contentView) {
        payHelpButton = contentView.findViewById(R.id.btn_pay_help);
        faqButton = contentView.findViewById(R.id.btn_faq);
        userNameView = contentView.findViewById(R.id.tv_user_name);
        endTimeLayout = contentView.findViewById(R.id.ll_end_time);
        endTimeView = contentView.findViewById(R.id.tv_end_time);
        payButton = contentView.findViewById(R.id.btn_pay);
        goodsList = contentView.findViewById(R.id.list_goods);
        loadingView = contentView.findViewById(R.id.loading);
        agreementCheckBox = contentView.findViewById(R.id.cb_agreement);
        agreementView = contentView.findViewById(R.id.tv_agreement);
        paymentGrid = contentView.findViewById(R.id.grid_payment);
    }

    @Override
    public void updateViews() {
    }

    @Override
    public void hideLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        loadingView.showNetworkError();
    }

    @Override
    public void onVpnInfoLoaded(VpnInfoBean.Info info) {
    }

    @Override
    public void onVpnMessage(String msg) {
    }

    @Override
    public void onVpnGoodsLoaded(List<VpnGoodsBean.Info> list) {
        // Null or empty results leave the loading view and list untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        loadingView.hide();
        goodsList.setVisibility(View.VISIBLE);
        if (goodsAdapter != null) {
            goodsAdapter.addData(list);
            // Runs after the new data is added so the selection applies to it.
            goodsAdapter.restoreSelection();
        }
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onVpnGamesLoaded(List<VpnGameBean.Info> list) {
    }

    private VpnRequest getPresenter() {
        if (payPresenter == null) {
            payPresenter = new VpnPresenter(this);
        }
        return payPresenter;
    }

    /**
     * Maps the selected goods item into a PaymentInfo: name, price as the amount, and duration as
     * the body text, with balance 0 and every role, server, VIP and trade-number field set to an
     * empty string. Returns null when no item is selected, which the confirm handler reports as a
     * network error tip.
     */
    private PaymentInfo buildPaymentInfo() {
        VpnGoodsBean.Info goodsInfo = goodsAdapter.getSelectedItem();
        if (goodsInfo == null) {
            return null;
        }
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setProductName(goodsInfo.getName());
        paymentInfo.setAmount(goodsInfo.getPrice());
        paymentInfo.setProductBody(String.valueOf(goodsInfo.getDuration()));
        paymentInfo.setCustomInfo("");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("");
        paymentInfo.setRoleLevel("");
        paymentInfo.setRoleName("");
        paymentInfo.setServerId("");
        paymentInfo.setServerName("");
        paymentInfo.setVipLevel("");
        paymentInfo.setTradeno("");
        return paymentInfo;
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused across pay taps.
        if (confirmDialog == null) {
            confirmDialog = new CommonEnsureDialog(getContext());
        }
        // While the dialog is already showing, a second pay tap neither re-shows it nor re-binds
        // its button.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            confirmDialog.getContentView().setText("是否确认支付？");
            // Set on each opening, replacing the previous click listener.
            confirmDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first so the dialog closes even when no PaymentInfo can be built.
                    confirmDialog.dismiss();
                    PaymentInfo paymentInfo = buildPaymentInfo();
                    if (paymentInfo == null) {
                        TipHelper.showResourceTip(context, "xy_tips_network_error");
                        return;
                    }
                    // 支付上报
                    ReportHelper.reportClick(getContext(), "payBooster", "14", "");
                    // Shown here and hidden by the handler when any result message arrives.
                    loadingView.showLoading();
                    // Pays with the selected mode id, the VPN id from VpnManager and a fixed "0"
                    // as the last argument; results return through handler.
                    new PaymentTask(handler).doPay(paymentAdapter.getSelectedModeId(), paymentInfo, VpnManager.getVpnId(), "0");
                }
            });
        }
    }

    private void updateEndTime() {
        if (TextUtils.isEmpty(endTime)) {
            endTimeLayout.setVisibility(View.GONE);
        } else {
            endTimeView.setText(endTime);
            endTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        updateEndTime();
    }

    @Override
    public void onScrollStart() {
        // performClick runs the help button's listener, which reports this page hidden.
        payHelpButton.performClick();
        if (null != payListener) {
            payListener.onTime(goodsAdapter.getSelectedItem().getDuration());
        }
        // A selected item whose type is "1" is removed after its duration has been passed on.
        if ("1".equals(goodsAdapter.getSelectedItem().getType())) {
            goodsAdapter.removeSelected();
        }
    }

    public void setPayListener(TimeCallback payListener) {
        this.payListener = payListener;
    }
}
