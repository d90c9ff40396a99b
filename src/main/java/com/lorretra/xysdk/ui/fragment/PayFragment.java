/*
 * Runs the payment page: it shows the balance, product and price, picks or lets the user pick a
 * coupon, and sends the chosen payment mode to PaymentTask. loadData refreshes the account and
 * fetches coupons. The coupon list, selection and payment-mode grid then feed updateCouponInfo,
 * updatePriceView and updateRemainingInfo, which are re-run together whenever any of them changes.
 * Payment outcomes come back through the Handler, through onActivityResult for web pages, or
 * through the QR dialog's ScrollListener calls. These end in onScrollStart (show result) or
 * onScrollEnd (clear the coupon). resultCode tracks the latest outcome and is reported to
 * SdkConfig.payListener when the view is destroyed.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.ScrollListener;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.PayModeAdapter;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFragment extends PageFragment implements CouponsFragment.CouponSelectListener,ScrollListener {
    private TextView backButton;
    private TextView titleView;
    private TextView amountView;
    private TextView productNameView;
    private LinearLayout couponInfoContainer;
    private TextView couponInfoView;
    private TextView couponArrowView;
    private TextView reduceView;
    private TextView payValueView;
    private TextView remainingInfoView;
    private TextView rechargeButton;
    private MyGridView paymentModeGrid;
    private TextView payButton;
    private LoadingView loadingView;

    private CouponsFragment couponsFragment;
    private RechargeFragment rechargeFragment;
    private PayResultFragment payResultFragment;
    private PayModeAdapter paymentModeAdapter;
    /**
     * Coupon applied to this payment; null means none, and it is also ignored whenever balance
     * mode is selected.
     */
    private CouponBaseBean selectedCoupon;

    /*回调给支付监听的结果码*/
    private int resultCode = 204;
    /**
     * Static, so it is shared by every instance: maps a coupon id to the epoch-millisecond time
     * until which that coupon is hidden from the available list after being used in a payment
     * attempt.
     */
    private static final Map<Integer, Long> hiddenCouponExpiry = new HashMap<>();
    private CommonEnsureDialog confirmDialog;

    private View.OnClickListener couponClickListener;


    @Override
    protected String getLogTag() {
        return PayFragment.class.getName();
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_pay");
    }

    @Override
    protected void findViews(View rootView) {
        backButton = rootView.findViewById(ResourceUtils.getViewId(context, "btn_back"));
        titleView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        amountView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_amount"));
        productNameView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_product_name"));
        couponInfoContainer = rootView.findViewById(ResourceUtils.getViewId(context, "container_coupons_info"));
        couponInfoView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_coupon_info"));
        couponArrowView = rootView.findViewById(ResourceUtils.getViewId(context, "btn_arrow"));
        reduceView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_reduce"));
        payValueView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_pay_value"));
        remainingInfoView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_remaining_info"));
        rechargeButton = rootView.findViewById(ResourceUtils.getViewId(context, "btn_recharge"));
        paymentModeGrid = rootView.findViewById(ResourceUtils.getViewId(context, "gv_payment_mode"));
        payButton = rootView.findViewById(ResourceUtils.getViewId(context, "btn_pay"));
        loadingView = rootView.findViewById(ResourceUtils.getViewId(context, "loading_view"));
    }


    @Override
    protected void setupViews() {
        // Stored rather than attached here because updateCouponInfo attaches it to the coupon row
        // only when there are coupons to choose from.
        couponClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoupons();
            }
        };
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭支付页面
                if (listener != null) {
                    listener.onPageHidden(PayFragment.this);
                }
            }
        });
        // 标题
        titleView.setText(Formatter.getLocalizedString(getContext(), "xy_title_xy_pay"));
        // 我的余额
        amountView.setText(getBalanceText());
        // 商品
        productNameView.setText(SdkConfig.lastPaymentInfo.getProductName());

        // Adds the underline flag to the existing paint flags instead of replacing them, so other
        // text styling is kept.
        rechargeButton.getPaint().setFlags(rechargeButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecharge();
            }
        });
        // 默认关闭按钮
        payButton.setEnabled(false);

        //支付方式
        paymentModeAdapter = new PayModeAdapter(SdkConfig.canBindPhone, context);
        paymentModeGrid.setAdapter(paymentModeAdapter);
        // Changing the payment mode can switch balance mode on or off, which changes coupon
        // eligibility, the displayed price and the balance check, so all three views are
        // recomputed.
        paymentModeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paymentModeAdapter.selectPosition(position);
                updateCouponInfo();
                updatePriceView();
                updateRemainingInfo();
            }
        });

        // 确认支付
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPay();
            }
        });
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // Fetches only when both base-class flags are set, then clears viewDestroyed so later
        // calls skip the fetch until that flag is set again.
        if (viewCreated && viewDestroyed) {
            refreshAccount();
            checkCoupons();
            viewDestroyed = false;
        }
    }


    @Override
    public void updateViews() {
        amountView.setText(getBalanceText());
        updateRemainingInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the startActivityForResult calls for the web payment and web
        // recharge pages in the handler.
        if (requestCode == 1) {
            // 支付页面返回
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // Maps the returned text to an internal type; any unrecognised value leaves
                    // type at -1, which falls to the default branch and is handled as a failure.
                    String str = data.getExtras().getString("pay_result");

                    int type = -1;
                    // An empty or missing result returns without changing resultCode or the coupon
                    // selection.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    switch (str) {
                        case "success":
                            type = 0;
                            break;
                        case "fail":
                            type = 3;
                            break;
                        case "cancel":
                            type = 1;
                            break;
                        case "invalid":
                            type = 2;
                            break;
                    }
                    switch (type) {
                        case 0:
                            // Success goes through onScrollStart, which shows the result page and
                            // sets resultCode to 202.
                            onScrollStart();
                            break;
                        case 1:
                            // this.resultCode is needed because the method parameter of the same
                            // name hides the field.
                            this.resultCode = 205;
                            TipHelper.showTip(context, "取消支付");
                            onScrollEnd();
                            break;
                        case 2:
                            TipHelper.showTip(context, "未安装支付插件");
                            // Mode id 5 is the only mode for which the UnionPay plugin installer
                            // is started.
                            if (5 == paymentModeAdapter.getSelectedModeId()) {
                                UPPayAssistEx.installUPPayPlugin(context);
                            }
                            onScrollEnd();
                            break;
                        default:
                            this.resultCode = 205;
                            TipHelper.showTip(context, "支付失败，请重新尝试");
                            onScrollEnd();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Reported before the view is torn down, so the listener receives whatever resultCode the
        // last outcome left: 204 if nothing happened, 203 if an external payment was started, 205
        // on failure or cancel, 202 after success.
        notifyPayFinished();
        super.onDestroyView();
    }

    private void notifyPayFinished() {
        PayCallbackListener payListener = SdkConfig.payListener;
        if (payListener != null) {
            payListener.onPayFinished(resultCode);
        }
    }


    //显示更多的券
    private void showCoupons() {
        if (listener != null) {
            // -1 tells the coupon list that nothing is selected; the price is passed so the list
            // can judge coupons against it.
            int ticketId = selectedCoupon == null ? -1 : selectedCoupon.getId();
            int productPrice = SdkConfig.lastPaymentInfo.getAmount();

            if (couponsFragment == null) {
                couponsFragment = CouponsFragment.newInstanceForSelection(ticketId, productPrice);
                // Uses the next request code after this page's, the same one the recharge page
                // gets.
                couponsFragment.setRequestCode(getRequestCode() + 1);
                couponsFragment.setListener(listener);
                couponsFragment.setListener(this);
            } else {
                // On reuse, the existing page is refreshed with the current filtered list,
                // selection and price instead of being recreated.
                couponsFragment.updateCoupons(getAvailableCoupons());
                couponsFragment.setTicketId(ticketId);
                couponsFragment.setProductPrice(productPrice);
                couponsFragment.updateViews();
            }
            listener.onPageShown(couponsFragment);
        }
    }
    // 确认支付
    private void confirmPay(){
        if (confirmDialog == null) {
            confirmDialog = new CommonEnsureDialog(getContext());
        }
        // The ensure-button listener is set again on every show, and the dialog is not reshown
        // while it is already visible.
        if (!confirmDialog.isShowing()){
            confirmDialog.show();
            confirmDialog.getContentView().setText("是否确认支付？");
            confirmDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountState.setEnabledFlag(true);
                    confirmDialog.dismiss();
                    loadingView.showLoading();
                    ReportHelper.reportClick(getContext(), "pay", "14", "");
                    PaymentTask task = new PaymentTask(handler);
                    // Sends coupon "0" when there is no coupon or balance mode is selected;
                    // lockCoupon then ignores 0, so only a real coupon is hidden.
                    String couponId = selectedCoupon == null || isBalanceMode() ? "0" : String.valueOf(selectedCoupon.getId());
                    task.doPay(paymentModeAdapter.getSelectedModeId(), SdkConfig.lastPaymentInfo, couponId);
                    //锁定优惠券
                    lockCoupon(Integer.parseInt(couponId));
                }
            });
        }

    }
    /**
     * 显示支付结果页面
     */
    private void showPayResult() {
        if (listener != null) {
            if (payResultFragment == null) {
                // The amount is stored in hundredths, so 1999 is formatted from 19.99; the page is
                // created once and reused with the values from first creation.
                payResultFragment = PayResultFragment.newInstance(1,
                         Formatter.formatAmount( SdkConfig.lastPaymentInfo.getAmount() / 100.0),
                        Formatter.getLocalizedString(context, "xy_role_name"),
                        Formatter.getLocalizedString(context, "xy_product_name"),
                        SdkConfig.lastPaymentInfo.getRoleName(),SdkConfig.lastPaymentInfo.getProductName());
                payResultFragment.setRequestCode(getRequestCode());
                payResultFragment.setListener(listener);
            }
            listener.onPageShown(payResultFragment);
        }
        // Set whether or not a listener exists, so the success code is reported even if the result
        // page could not be shown.
        resultCode = 202;
    }

    private void showRecharge() {
        if (listener != null) {
            if (rechargeFragment == null) {
                rechargeFragment = RechargeFragment.newInstance(true);
                rechargeFragment.setRequestCode(getRequestCode() + 1);
                rechargeFragment.setListener(listener);
            }
            listener.onPageShown(rechargeFragment);
        }
    }

    private void refreshAccount() {
        // Queries only when account info is marked incomplete; the balance is then re-read from
        // AccountState and written on the UI thread through SdkConfig.currentActivity.
        if (AccountState.isUserInfoIncomplete()) {
            ApiClient.queryAccountInfo(new OperationStatus<AccountResultBean>() {
                @Override
                public void setValue(AccountResultBean accountResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            amountView.setText(getBalanceText());
                        }
                    });
                }

                @Override
                public void setState(final int state, final String tip) {
                    // Failure states are posted to the UI thread but produce no visible change.
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    private void checkCoupons() {
        // A null coupon list means it was never loaded, so it is fetched with a spinner; otherwise
        // the selection is computed at once from the cached list.
        if (AccountState.getCoupons() == null) {
            loadingView.showLoading();
            requestOwnedCoupons();    // 查询券
        } else {
            autoSelectCoupon();        // 自动选择券
            updateCouponInfo();
            updatePriceView();
        }
    }

    @Override //选中优惠券（弹出的界面点击）
    public void onCouponSelected(CouponBaseBean coupon) {
        selectedCoupon = coupon;
        updateCouponInfo();
        updatePriceView();
        // Records the chosen coupon id, or "0" when the selection is cleared, in global state.
        GlobalState.lastPayState = coupon == null ? "0" : String.valueOf(coupon.getId());
    }

    private void autoSelectCoupon() {
        // When payLimited is false coupons are not offered at all, matching the "currently
        // unavailable" text in updateCouponInfo.
        if (!SdkConfig.payLimited) {
            selectedCoupon = null;
            return;
        }
        List<CouponBaseBean> coupons = getAvailableCoupons();
        if (coupons == null || coupons.isEmpty()) {
            selectedCoupon = null;
            return;
        }
        int amount = SdkConfig.lastPaymentInfo.getAmount();
        int bestReductionIndex = -1;    //满减优惠券的索引位置（只保留减免最多的一张）
        int reductionValue = 0;    //满减优惠券的减免金额
        int bestDiscountIndex = -1;        //折扣优惠券的索引位置（只保留最低折扣）
        int discount = 100;    //折扣的初始数
        // Keeps the single best discount coupon (lowest rate, where 100 means no discount) and the
        // single best threshold coupon (largest reduction among those whose threshold the amount
        // meets).
        for (int i = 0; i < coupons.size(); i++) {
            CouponBaseBean coupon = coupons.get(i);
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {    //折扣
                if (coupon.getRate() < discount) {
                    discount = coupon.getRate();
                    bestDiscountIndex = i;
                }
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(coupon.getCategory())) {    //满减
                if (amount >= coupon.getOveramount() && coupon.getReduceamount() > reductionValue) {
                    reductionValue = coupon.getReduceamount();
                    bestReductionIndex = i;
                }
            }
        }
        //无可用券
        if (bestDiscountIndex < 0 && bestReductionIndex < 0) {
            return;
        }
        //只有满减券
        if (bestDiscountIndex < 0 && bestReductionIndex >= 0) {
            selectedCoupon = coupons.get(bestReductionIndex);
            return;
        }
        //只有折扣券
        if (bestReductionIndex < 0 && bestDiscountIndex >= 0) {
            selectedCoupon = coupons.get(bestDiscountIndex);
            return;
        }
        // Compares the money saved by the discount with the fixed reduction: amount 10000 at rate
        // 90 saves 10000*10/100.0 = 1000, which beats a reduction of 800, so the discount coupon
        // wins; on a tie the reduction coupon wins.
        selectedCoupon = coupons.get(amount * (100 - discount) / 100.0 > reductionValue ? bestDiscountIndex : bestReductionIndex);    //选出更优惠的
    }

    private void requestOwnedCoupons() {
        // Success and failure both hide the spinner and recompute the selection from the list held
        // by AccountState; the callback's own value is not used, so the page never stays in the
        // loading state.
        ApiClient.queryCouponOwned(0, SdkConfig.validStatus, new OperationStatus<CouponOwnedInfo>() {
            @Override
            public void setValue(CouponOwnedInfo couponOwnedInfo) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        autoSelectCoupon();
                        updateCouponInfo();
                        updatePriceView();
                    }
                });
            }

            @Override
            public void setState(int code, String error) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        autoSelectCoupon();
                        updateCouponInfo();
                        updatePriceView();
                    }
                });
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updatePriceView() {
        int amount = SdkConfig.lastPaymentInfo.getAmount();
        if (selectedCoupon == null || isBalanceMode()) {
            reduceView.setVisibility(View.GONE);
            // Amounts are in hundredths of the currency unit, so 1999 is shown as 19.99.
            payValueView.setText(String.valueOf(amount / 100.0));
        } else {
            reduceView.setVisibility(View.VISIBLE);
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(selectedCoupon.getCategory())) {    //折扣
                // Rounds up to a whole hundredth: amount 999 at rate 85 gives 84915/100.0 =
                // 849.15, which rounds to 850 and is shown as 8.5; the reduction shown is the
                // negative difference, here -1.49.
                double pay = Math.ceil(amount * selectedCoupon.getRate() / 100.0);
                payValueView.setText(String.valueOf(pay / 100.0));
                reduceView.setText(String.valueOf((pay - amount) / 100.0));
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(selectedCoupon.getCategory())) {
                // A threshold coupon subtracts a fixed amount: 10000 with reduction 1500 shows
                // 85.0 and -15.0.
                payValueView.setText(String.valueOf((amount - selectedCoupon.getReduceamount()) / 100.0));
                reduceView.setText("-" + selectedCoupon.getReduceamount() / 100.0);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCouponInfo() {
        int primaryColor = ResourceUtils.getColorId(context, "xy_theme_green");
        int grayColor = ResourceUtils.getColorId(context, "xy_gray");
        // Starts from the inactive state (gray text, no click handler, hidden arrow) so that no
        // earlier state survives; only the branch with coupons makes the row clickable.
        couponInfoView.setTextColor(getResources().getColor(grayColor));
        couponInfoContainer.setOnClickListener(null);
        couponArrowView.setVisibility(View.INVISIBLE);
        if (isBalanceMode() || !SdkConfig.payLimited) {
            couponInfoView.setText(Formatter.getLocalizedString(context, "xy_tips_currently_unavailable"));
        } else {
            List<CouponBaseBean> coupons = getAvailableCoupons();
            if (coupons == null || coupons.isEmpty()) {
                couponInfoView.setText(Formatter.getLocalizedString(context, "xy_tips_no_coupons"));
            } else {
                couponInfoContainer.setOnClickListener(couponClickListener);
                couponArrowView.setVisibility(View.VISIBLE);
                if (selectedCoupon == null) {
                    couponInfoView.setText(Formatter.getLocalizedString(context, "xy_tips_no_use_coupon"));
                } else {
                    couponInfoView.setTextColor(getResources().getColor(primaryColor));
                    if (CouponBaseBean.CATEGORY_DISCOUNT.equals(selectedCoupon.getCategory())) {    //折扣
                        String rate= String.valueOf(selectedCoupon.getRate() );
                        // Shows the first and second digits of the rate with a dot between them,
                        // so rate 85 is shown as 8.5.
                        couponInfoView.setText("已使用" + rate.substring(0,1)+"."+rate.substring(1,2)+"折券");
                    } else if (CouponBaseBean.CATEGORY_COUPON.equals(selectedCoupon.getCategory())) {
                        // Integer division drops the fractional part, so threshold 10050 and
                        // reduction 1500 are shown as 100 and 15.
                        couponInfoView.setText("已使用满" + selectedCoupon.getOveramount() / 100 + "减" + selectedCoupon.getReduceamount()/100);
                    }
                }
            }
        }
    }

    private boolean isBalanceMode() {
        // Mode id 0 is treated as balance payment everywhere on this page: coupons are disabled
        // and the balance must cover the full price.
        return paymentModeAdapter.getSelectedModeId() == 0;
    }

    public static PayFragment newInstance() {
        Bundle args = new Bundle();

        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateRemainingInfo() {
        remainingInfoView.setVisibility(View.GONE);
        rechargeButton.setVisibility(View.GONE);
        // Resets to the normal state first, then blocks paying only for balance mode when the
        // balance is less than the full amount, for example balance 500 against amount 600.
        payButton.setEnabled(true);
        if (isBalanceMode() && AccountState.xyMoney < SdkConfig.lastPaymentInfo.getAmount() ) {
            remainingInfoView.setVisibility(View.VISIBLE);
            rechargeButton.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
        }
    }

    private String getBalanceText() {
        int xyMoney = AccountState.xyMoney;
        // Zero or negative balances are shown as 0; 12345 is formatted from 123.45.
        return Formatter.formatAmount(xyMoney > 0 ? xyMoney / 100.0 : 0);
    }

    private List<CouponBaseBean> getAvailableCoupons() {
        List<CouponBaseBean> coupons = AccountState.getCoupons();
        // Mutates the list obtained from AccountState in place by removing coupons that are still
        // hidden.
        removeHiddenCoupons(coupons);
        return coupons;
    }

    //移除隐藏优惠券
    private void removeHiddenCoupons(List<CouponBaseBean> coupons) {
        // Returns early when there are no coupons or nothing is hidden.
        if (coupons == null || coupons.isEmpty() || hiddenCouponExpiry == null || hiddenCouponExpiry.isEmpty()){
            return;
        }
        boolean expired = false;
        long now = System.currentTimeMillis();
        // Iterates backwards so that removing index i does not shift the entries not yet visited.
        for (int i = coupons.size() - 1; i >= 0; --i){
            CouponBaseBean coupon = coupons.get(i);
            int couponId = coupon.getId();
            if (hiddenCouponExpiry.containsKey(couponId)){
                long expireTime = hiddenCouponExpiry.get(couponId);
                // Expired entries are dropped from the map and the coupon stays in the list; any
                // expiry triggers a fresh coupon query, which re-runs selection and updates the
                // views.
                if (expireTime < now){
                    hiddenCouponExpiry.remove(couponId);
                    expired = true;
                } else {
                    coupons.remove(i);
                }
            }
        }
        if (expired){
            requestOwnedCoupons();
        }

    }

    /**
     * 支付成功，显示支付结果
     */
    @Override
    public void onScrollStart() {
        showPayResult();
    }

    /**
     *
     * 支付取消
     */
    @Override
    public void onScrollEnd() {
        // Cancel or failure clears the coupon choice and re-renders the coupon row and price.
        onCouponSelected(null);
    }

    private void lockCoupon(int couponId) {
        if (couponId <= 0) {
            return;
        }
        //锁定优惠券30分钟--30*60*1000毫秒
        hiddenCouponExpiry.put(couponId, System.currentTimeMillis() + 30*60*1000);
    }
    /**
     * Receives PaymentTask results on the thread that created the fragment; every message first
     * hides the spinner shown by the confirm button.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.hide();
            switch (msg.what) {
                case 2003:    //支付成功
                    onScrollStart();    //显示支付成功
                    break;
                case 3003:    //支付失败
                    resultCode = 205;
                    TipHelper.showResourceTip(context, "xy_tips_pay_error_please_try_again");
                    break;
                case 3:    //返回
                    backButton.performClick();
                    break;
                case 2000:    //支付宝扫码支付
                case 2001:    //微信扫码支付
                    resultCode = 203;
                    String qrCode = (String) msg.obj;
                    // Opens the QR dialog and registers this page as its listener, so a paid scan
                    // calls onScrollStart and a confirmed cancel calls onScrollEnd.
                    PayQRCodeFragment qrCodeFragment = PayQRCodeFragment.showPayQRCode(getActivity(), msg.what, qrCode,SdkConfig.messageBaseUrl);
                    qrCodeFragment.setPayListener(PayFragment.this);
                    break;
                case 2002:    //打开支付页面（WEB）
                    resultCode = 203;
                    Intent intent = Navigator.buildPaymentIntent(context, (String) msg.obj);
                    startActivityForResult(intent, 1);
                    break;
                case 1989://打开充值页面（WEB）
                    resultCode = 203;
                    intent = Navigator.buildH5ChargeIntent(context, (String) msg.obj,SdkConfig.messageBaseUrl);
                    startActivityForResult(intent, 1);
                    break;
                case -18://未认证不能支付
                    resultCode = 205;
                    TipHelper.showResourceTip(context, "xy_tips_unauthenticated_never_pay");
                    break;
                case 3001://网络错误
                    resultCode = 205;
                    TipHelper.showResourceTip(context, "xy_tips_network_error");
                    break;
                case 3030:    //当前优惠券不可用
                    resultCode = 205;
                    TipHelper.showResourceTip(context, "xy_tips_coupons_disable_try_later");
                    break;
                case 3002:    //支付出错，需联系客服
                    resultCode = 205;
                    TipHelper.showResourceTip(context, "xy_tips_pay_error_please_contact_service");
                    break;
                case 2029://支付错误
                    resultCode = 205;
                    String error = (String) msg.obj;
                    // Falls back to the localized network-error text when the server sent no
                    // message.
                    if (TextUtils.isEmpty(error)) {
                        error = Formatter.getLocalizedString(context, "xy_tips_network_error");
                    }
                    TipHelper.showTip(context, error);
                    break;
            }
        }
    };

}
