/*
 * Shows a checkout page for the single order held in ActivityHolder.paymentInfo. It lists the
 * payment method views, picks the coupon with the largest deduction, asks the server for the final
 * price, and starts the chosen payment. findViews registers the method views in a fixed order and
 * setupViews fills labels and listeners. loadData then starts the balance, discount-rate and
 * coupon requests, and each reply reruns autoSelectCoupon, refreshCouponInfo and refreshPrice.
 * PaymentTask replies through the handler field, whose message codes set resultCode and open an
 * external pay activity, a QR page, an order poll or a toast. Success reports reach
 * onPayResultReady, which pushes the result page and sets resultCode to 202 so the next onRefresh
 * removes this page.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.PayResultHandler;
import com.lorretra.xysdk.tools.PayState;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.UserSession;
import com.lorretra.xysdk.tools.DeviceUtil;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.view.PayActionItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.lorretra.xysdk.api.RebateConfig;
import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.PayResultListener;
import com.lorretra.xysdk.callback.ScrollListener;

/**
 * Acts as the listener for the coupon picker, the pay-result callbacks and its own payment method
 * views, so all of them call back into this one instance and share its fields.
 */
public class NewPayFragment extends PageFragment implements CouponsFragment.CouponSelectListener, PayResultListener, PayActionItemView.PayActionListener {
    private TextView tvXybTips;
    private TextView btnArrow;
    private TextView tvOriginalPrice;
    private TextView tvAccount;//账号
    private TextView btnBack;
    private TextView tvTitle;
    private TextView tvAmount;//平台币
    private TextView tvProductName;//商品名称
    private TextView tvCouponInfo;
    private TextView tvReduce;//红包优惠信息
    private TextView tvPayValue;//实付款
    private TextView tvRemainingInfo;
    private TextView btnRecharge;
    private TextView btnPay;
    private LoadingView loadingView;

    private LinearLayout llReduce;
    private LinearLayout llCouponReduce;
    private LinearLayout llInternalReduce;
    private TextView tvInternalName, tvInternalReduce;
    private TextView tvCouponReduce;
    private LinearLayout llXyb;
    private LinearLayout llOriginalPrice;

    /**
     * Created on first use in showCouponsFragment and reused after that, with its selection and
     * threshold updated before each push.
     */
    private SdkUserCouponsFragment userCouponsFragment;
    /**
     * Built once in showPayResult; later successes push the same instance again rather than
     * building a new one.
     */
    private NewPayResultFragment payResultFragment;

    /**
     * Outcome handed to the registered callback by notifyPayFinished. It starts at 204 and is set
     * back to 204 on a cancel. It becomes 203 once an external or QR payment has been launched and
     * 205 on any error path. It becomes 202 after the result page is shown, which also makes
     * onRefresh remove this page.
     */
    private int resultCode = 204;

    /**
     * Coupon currently applied, or null for none. autoSelectCoupon and the coupon picker set it,
     * and it is cleared after a failed or cancelled payment or when the price request returns code
     * -21.
     */
    private CouponBaseBean selectedCoupon;

    /**
     * Method views in registration order; each view's position equals its index here, which
     * onItemChecked relies on when it unchecks every other view.
     */
    private List<PayActionItemView> payActionViews = new LinkedList<>();

    private View.OnClickListener couponClickListener;



    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.hide();
            switch (msg.what) {
                case 1989:
                    resultCode = 203;
                    // Starts the external pay activity with request code 1, so its answer returns
                    // through onActivityResult.
                    Intent intent = ActivityIntents.buildPayIntent(context, (String) msg.obj, ActivityHolder.payIntentOption);
                    startActivityForResult(intent, 1);
                    break;
                case 22001: {
                    resultCode = 203;
                    String result = (String) msg.obj;
                    // Opens the QR payment page with the raw message text; the listener set below
                    // routes its outcome either to the result page or to dropping the coupon.
                    PayQRCodeFragment payQRCodeFragment = PayQRCodeFragment.showPayQRCode(getActivity(), msg.what, result, ActivityHolder.qrPayOption);
                    // The QR page reports a confirmed charge (start) or a cancel (end).
                    payQRCodeFragment.setPayListener(new ScrollListener() {
                        @Override
                        public void onScrollStart() {
                            onPayResultReady();
                        }

                        @Override
                        public void onScrollEnd() {
                            clearCoupon();
                        }
                    });
                }
                break;
                case 2002:
                    resultCode = 203;
                    String result = (String) msg.obj;
                    Intent intent2 = ActivityIntents.buildPayIntent(getContext(), result);

                    // If the message JSON has a non-empty "from" field, only a toast is shown and
                    // the intent built above is never started. A parse error, including a missing
                    // "from" key, is printed and falls through to launching the intent.
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String toastText = "from:" + jsonObject.getString("from");
                        if(!TextUtils.isEmpty(jsonObject.getString("from"))){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }catch (JSONException je){
                        je.printStackTrace();
                    }

                    startActivityForResult(intent2, 1);
                    break;
                case 3030: {
                    // Shows the tip that coupons cannot be used right now and records an error
                    // outcome.
                    resultCode = 205;
                    ToastUtil.showStringRes(context, "xy_tips_coupons_disable_try_later");
                }
                break;
                case 2003:
                    // The payment is already confirmed, so the page goes straight to the result.
                    onPayResultReady();
                    break;
                case 2030: {
                    // The order number is read from a JSON body. If parsing fails or the number is
                    // empty, the message is dropped and no order check starts.
                    String orderNo = "";
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        orderNo = jsonObject.getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNo))
                        return;

                    PaymentInfo paymentInfo = ActivityHolder.paymentInfo;
                    // The app id for the order check is the order's custom app id when one is set.
                    // With no order info, or with an empty custom id, it falls back to the
                    // configured app id.
                    String appId = paymentInfo == null ? ActivityHolder.appConfig.getAppid() :
                            TextUtils.isEmpty(paymentInfo.getCustomAppId()) ? ActivityHolder.appConfig.getAppid() : ActivityHolder.paymentInfo.getCustomAppId();

                    // Cases 2030 and 2031 are handled alike. An unpaid
                    // outcome leaves the page unchanged. This local handler shadows the field of
                    // the same name.
                    PayResultHandler handler = new PayResultHandler(orderNo, appId, ActivityHolder.appConfig.getAppsecret());
                    handler.setListener(new PayResultHandler.PayResultListener() {
                        @Override
                        public void onPaySuccess() {
                            onPayResultReady();
                        }

                        public void onUnpaid() {

                        }
                    });
                    handler.start();
                }
                break;
                case 2031: {
                    String orderNo = "";
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        orderNo = jsonObject.getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNo))
                        return;

                    PaymentInfo paymentInfo = ActivityHolder.paymentInfo;
                    String appId = paymentInfo == null ? ActivityHolder.appConfig.getAppid() :
                            TextUtils.isEmpty(paymentInfo.getCustomAppId()) ? ActivityHolder.appConfig.getAppid() : ActivityHolder.paymentInfo.getCustomAppId();

                    PayResultHandler handler = new PayResultHandler(orderNo, appId, ActivityHolder.appConfig.getAppsecret());
                    handler.setListener(new PayResultHandler.PayResultListener() {
                        @Override
                        public void onPaySuccess() {
                            onPayResultReady();
                        }

                        public void onUnpaid() {

                        }
                    });
                    handler.start();
                }
                break;
                case 2029: {
                    resultCode = 205;
                    String msgText = (String) msg.obj;
                    // Falls back to the generic network error text when the server message is
                    // empty or null.
                    if (TextUtils.isEmpty(msgText)) msgText = ResourceStrings.getString(context, "xy_tips_network_error");

                    ToastUtil.showText(context, msgText);
                }
                break;
                case 3001: {
                    resultCode = 205;
                    ToastUtil.showStringRes(context, "xy_tips_network_error");
                }
                break;
                case 3002: {
                    resultCode = 205;
                    ToastUtil.showStringRes(context, "xy_tips_pay_error_please_contact_service");
                }
                break;
                case 3003: {
                    resultCode = 205;
                    ToastUtil.showStringRes(context, "xy_tips_pay_error_please_try_again");
                }
                break;
                case 3:
                    // Behaves like a tap on the back button, which hands control to the activity's
                    // back handling.
                    btnBack.performClick();
                    break;
                case -18: {
                    resultCode = 205;
                    // Shows the unauthenticated-payment tip and records an error outcome.
                    ToastUtil.showStringRes(context, "xy_tips_unauthenticated_never_pay");
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * 返回当前页面的名称
     */
    @Override
    protected String getLogTag() {
        return NewPayFragment.class.getName();
    }

    /**
     * Arguments are left empty; the page reads the order and user details from ActivityHolder
     * instead, and readArguments ignores them.
     */
    public static NewPayFragment newInstance() {
        Bundle args = new Bundle();
        NewPayFragment fragment = new NewPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutRes() {
        // Layouts and view ids are resolved by name at runtime through ResourceUtils, as they are
        // for every view found below.
        return ResourceUtils.getLayoutId(context, "xy_fragment_pay_new");
    }

    @Override
    protected void findViews(View rootView) {

        tvXybTips = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_xyb_tips"));
        btnArrow = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "btn_arrow"));
        llOriginalPrice = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_original_price"));
        TextView tvCouponTitle = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_coupon_title"));
        tvOriginalPrice = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_origninal_price"));
        llXyb = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_xyb"));
        tvAccount = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_account"));
        btnBack = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "btn_back"));
        tvTitle = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        tvAmount = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_amount"));
        tvProductName = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_product_name"));
        tvCouponInfo = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_coupon_info"));
        tvReduce = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_reduce"));
        tvPayValue = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_pay_value"));
        tvRemainingInfo = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_remaining_info"));
        btnRecharge = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "btn_recharge"));
        btnPay = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "btn_pay"));
        loadingView = (LoadingView) rootView.findViewById(ResourceUtils.getViewId(context, "loading_view"));
        llReduce = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_reduce"));
        llInternalReduce = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_internal_reduce"));
        llCouponReduce = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_coupon_reduce"));
        tvInternalName = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_internal_name"));
        tvInternalReduce = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_internal_reduce"));
        tvCouponReduce = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_coupon_reduce"));

        // payPosition numbers the method views in the order they are added, starting at 0, so a
        // view's position and its list index always match.
        int payPosition = 0;
        // The balance method (mode 0) is offered only when it is enabled, the order has no custom
        // app id, and the order is not an excluded rebate order. Otherwise its view is hidden and
        // removed from the grid together with the balance block, and the QR method takes position
        // 0.
        if (ActivityHolder.xybPayEnabled && TextUtils.isEmpty(ActivityHolder.paymentInfo.getCustomAppId()) &&
                (!isCouponExcluded(ActivityHolder.paymentInfo))) {
            PayActionItemView xybAction = (PayActionItemView) rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_xyb"));
            xybAction.setPosition(payPosition++);
            xybAction.setPayMode(0);
            xybAction.setListener(this);
            payActionViews.add(xybAction);
        } else {
            rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_xyb")).setVisibility(View.GONE);
            GridLayout gridLayout = (GridLayout) rootView.findViewById(ResourceUtils.getViewId(context, "grid_layout"));
            gridLayout.removeView(rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_xyb")));
            llXyb.setVisibility(View.GONE);
        }

        // The other three methods are always registered in this order: mode 6, then mode 1, then
        // mode 3.
        PayActionItemView weixinQrAction = (PayActionItemView) rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_qr"));
        weixinQrAction.setPosition(payPosition++);
        weixinQrAction.setPayMode(6);
        weixinQrAction.setListener(this);
        payActionViews.add(weixinQrAction);

        PayActionItemView ptyAlipay = (PayActionItemView) rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_ali"));
        ptyAlipay.setPosition(payPosition++);
        ptyAlipay.setListener(this);
        ptyAlipay.setPayMode(1);
        payActionViews.add(ptyAlipay);


        PayActionItemView weixinH5Action = (PayActionItemView) rootView.findViewById(ResourceUtils.getViewId(context, "pay_action_wx_h5"));
        weixinH5Action.setPosition(payPosition++);
        weixinH5Action.setListener(this);
        weixinH5Action.setPayMode(3);
        payActionViews.add(weixinH5Action);

    }

    @Override
    protected void setupViews() {
        // Any active user session is closed as the page is set up.
        UserSession session = UserSession.getInstance();

        if (session.isActive()) {
            session.close();
        }

        // Masks the phone number by keeping the first three characters and everything from the
        // eighth onward, so 12345678901 becomes 123****8901. This needs a number of at least seven
        // characters.
        if (!ActivityHolder.phoneNumber.trim().isEmpty()) {
            tvAccount.setText(ActivityHolder.phoneNumber.substring(0, 3) + "****" + ActivityHolder.phoneNumber.substring(7));
        } else {
            tvAccount.setText(ActivityHolder.userName);
        }

        couponClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponsFragment();
            }
        };

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvTitle.setText(ResourceStrings.getString(getContext(), "xy_title_xy_pay"));
        tvAmount.setText(getBalanceText());
        // Orders whose product name equals the fixed recharge label show the product body instead.
        // showPayResult applies the same rule.
        tvProductName.setText(ActivityHolder.paymentInfo.getProductName().equals("逍遥币充值") ?
                ActivityHolder.paymentInfo.getProductBody() : ActivityHolder.paymentInfo.getProductName());
        // The amount is held in cents. For example, 1999 becomes 19.99, is truncated to two places
        // and is shown as ￥19.99.
        tvOriginalPrice.setText(formatYuanText(
                roundDownOrZero(ActivityHolder.paymentInfo.getAmount() / 100.0)));

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecharge();
            }
        });
        // Pay starts disabled. onItemChecked and updateBalanceState enable it once a method is
        // checked and, for balance payment, the balance covers the price.
        btnPay.setEnabled(false);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
                // After each tap the button stays locked for 2000 ms, so a double tap cannot start
                // a second payment. The delayed re-enable first checks that the view is still
                // there.
                btnPay.setEnabled(false);
                btnPay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (btnPay != null &&  btnPay.getContext() != null) {
                            btnPay.setEnabled(true);
                        }
                    }
                }, 2000);
            }
        });

        // Default method is mode 3 on a phone and mode 6 otherwise. If the view for that mode is
        // missing, nothing is checked.
        for (int i = 0; i < payActionViews.size(); i++) {
            if (DeviceUtil.isPhone() && 3 == payActionViews.get(i).getPayMode()) {
                payActionViews.get(i).setChecked(true);
            } else if (!DeviceUtil.isPhone() && 6 == payActionViews.get(i).getPayMode()) {
                payActionViews.get(i).setChecked(true);
            }
        }
    }


    @Override
    protected void loadData() {
        // Runs once and only after the views exist; clearing isFirstLoad at the end blocks any
        // later call.
        if (!viewCreated || !isFirstLoad) {
            return;
        }

        // The three requests are started without waiting on one another. Each reply reruns the
        // price display, so what is shown comes from whichever reply is handled last.
        refreshBalance();
        loadDiscountRate();
        refreshPayInfo(false);

        isFirstLoad = false;
    }

    /**
     * Also called by loadDiscountRate after the rate arrives. It redraws the balance and
     * pay-button state. Once resultCode is 202, the page pops itself from the host, or finishes
     * the activity when there is no host.
     */
    @Override
    public void onRefresh() {
        tvAmount.setText(getBalanceText());
        updateBalanceState();

        if (resultCode == 202) {
            // 支付结果出来后，移除当前的 NewPayFragment
            if (fragmentHost != null) {
                fragmentHost.popFragment(this);
            } else {
                Activity a = getActivity();
                if (a != null) {
                    a.finish();
                }
            }
        }
    }

    /**
     * Passes the last resultCode to the registered pay callback; nothing happens when no callback
     * is set.
     */
    public void notifyPayFinished() {
        PayCallbackListener listener = ActivityHolder.payCallbackListener;
        if (listener != null) {
            listener.onPayFinished(resultCode);
        }
    }

    private void refreshBalance() {
        // Balance is fetched only when RebateConfig reports it as stale. On success, the label,
        // price and pay-button state are redone on the UI thread. The label is built from
        // RebateConfig.balance, not from the result object.
        if (RebateConfig.needsRefresh()) {
            ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
                @Override
                public void onError(int code, String msg) {
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onSuccess(AccountResultBean result) {
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAmount.setText(getBalanceText());
                            refreshPrice();
                            updateBalanceState();
                        }
                    });
                }
            });
        }
    }

    private void showCouponsFragment() {
        if (fragmentHost != null) {
            // -1 tells the picker that no coupon is selected.
            int selectedCouponId = selectedCoupon == null ? -1 : selectedCoupon.getId();
            //1. 计算优惠券界面阈值
            int threshold;
            if (getDiscountRate() > 0) {//存在折扣率
                // With a positive discount rate, the threshold is the discounted amount truncated
                // to whole cents; for example, 1000 cents at rate 80 gives 800. A rate of 0 or -1
                // leaves the full amount.
                threshold = (int) (ActivityHolder.paymentInfo.getAmount() * (getDiscountRate() / 100.0));
            } else {//没有折扣
                threshold = ActivityHolder.paymentInfo.getAmount();
            }

            //2.根据阈值显示优惠券界面
            if (userCouponsFragment == null) {
                userCouponsFragment = new SdkUserCouponsFragment(selectedCouponId, threshold);
                // Gives the picker a request code one above this page's own.
                userCouponsFragment.setRequestCode(getRequestCode() + 1);
                userCouponsFragment.setAmountThreshold(threshold);

                userCouponsFragment.setFragmentHost(fragmentHost);
                userCouponsFragment.setSelectListener(this);
            } else {
                userCouponsFragment.setSelectedIndex(selectedCouponId);
                userCouponsFragment.setAmountThreshold(threshold);
                userCouponsFragment.onRefresh();
            }

            // The picker is pushed on the shared host, and its choice comes back through
            // onCouponSelected.
            fragmentHost.pushFragment(userCouponsFragment);
        }
    }

    @Override
    public void onCouponSelected(CouponBaseBean coupon) {
        this.selectedCoupon = coupon;
        refreshCouponInfo();
        refreshPrice();
        // Also records the choice in PayState as a string id, with "0" when no coupon is chosen.
        PayState.selectedCouponId = coupon == null ? "0" : String.valueOf(coupon.getId());
    }

    private void showRecharge() {
        // Opens the account center on its recharge page.
        ArrayList<String> nextPage = new ArrayList<>();
        nextPage.add(RechargeFragment.class.getSimpleName());
        XYSDK.showUserView(this.getActivity().getApplicationContext(), nextPage);
    }

    /**
     * Dropping the coupon runs the same steps as a manual pick of nothing: a new label, a new
     * price request, and "0" stored in PayState.
     */
    public void clearCoupon() {
        onCouponSelected(null);
    }

    private void doPay() {

        // Marks a payment as in progress and shows the spinner; the handler hides the spinner when
        // PaymentTask replies.
        RebateConfig.setPaying(true);
        loadingView.showLoading();
        PayActionItemView payActionItemView = null;

        // The first checked method view decides the pay mode sent to PaymentTask.
        for (int i = 0; i < payActionViews.size(); i++) {
            if (payActionViews.get(i).isChecked()) {
                payActionItemView = payActionViews.get(i);
                break;
            }
        }

        EventReporter.report(getContext(), "pay", "14", "");

        PaymentTask paymentTask = new PaymentTask(handler);
        // Balance payment (mode 0) never sends a coupon. Other methods send the selected coupon
        // id, or "0" when none is selected.
        String couponId = selectedCoupon == null ? "0" : payActionItemView.getPayMode() == 0 ? "0" : String.valueOf(selectedCoupon.getId());
        paymentTask.doPay(payActionItemView.getPayMode(), ActivityHolder.paymentInfo, couponId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the external pay activity, is handled. Its result counts only when
        // the activity returned RESULT_OK with a non-empty pay_result extra; anything else is
        // ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int payResult = -1;
                if (data == null) {
                    return;
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("pay_result");
                        if(TextUtils.isEmpty(result)){
                            return;
                        }
                        /* 处理返回值 "success" - payment succeed""fail" - payment failed"
						 * "cancel" - user canceld"invalid" - payment plugin not installed*/
                        switch (result){
                            case "fail":
                                payResult = 3;
                                break;
                            case "success":
                                payResult = 0;
                                break;
                            case "invalid":
                                payResult = 2;
                                break;
                            case "cancel":
                                payResult = 1;
                                break;
                        }
                        // Success shows the result page. A cancel sets 204, and a missing plugin
                        // or a failure sets 205; each of these non-success cases also clears the
                        // coupon, which requests a fresh price. An unrecognised value keeps -1 and
                        // is treated as a failure.
                        if (payResult == 0) {
                            onPayResultReady();
                        } else if (payResult == 1) {
                            // this. is needed because the parameter named resultCode shadows the
                            // field.
                            this.resultCode = 204;
                            ToastUtil.showStringRes(context, "xy_tips_pay_cancel");
                            clearCoupon();

                        } else if (payResult == 2) {
                            this.resultCode = 205;
                            ToastUtil.showStringRes(context, "xy_tips_pay_plugin_not_installed");
                            clearCoupon();

                        } else {
                            this.resultCode = 205;
                            ToastUtil.showStringRes(context, "xy_tips_pay_error_please_try_again");
                            clearCoupon();

                        }
                    }
                }
            }
        }

    }

    /**
     * With force set, or while coupons have never been loaded, the list is fetched and its
     * callback does the recount. Otherwise the cached list is reused right away. onResume always
     * forces a reload.
     */
    private void refreshPayInfo(boolean force) {
        if (getAvailableCoupons() == null || force) {
            loadingView.showLoading();
            loadCouponList();
        } else {
            autoSelectCoupon();
            refreshCouponInfo();
            refreshPrice();
        }
    }

    /**
     * Orders whose custom info is one of two fixed rebate tags get no coupons, no discount rate
     * and no balance method. Empty or null custom info never matches.
     */
    private boolean isCouponExcluded(PaymentInfo paymentInfo) {
        if(TextUtils.isEmpty(paymentInfo.getCustomInfo())){
            return false;
        }
        return paymentInfo.getCustomInfo().equals("recharge_rebate") ||
                paymentInfo.getCustomInfo().equals("month_recharge_privilege");
    }

    /**
     * Only the first checked view counts, and the result is true only when that view is mode 0.
     * With nothing checked, the result is false.
     */
    private boolean isXybSelected() {
        for (int i = 0; i < payActionViews.size(); i++) {
            if (payActionViews.get(i).isChecked()) {
                PayActionItemView itemView = payActionViews.get(i);
                if (itemView.getPayMode() == 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private void autoSelectCoupon() {
        // -1 means the discount rate has not arrived yet, so the current choice is left as it is
        // until loadDiscountRate calls back.
        if (getDiscountRate() == -1) {//折扣率未获取
            return;
        }


        if (!ActivityHolder.couponEnabled || !TextUtils.isEmpty(ActivityHolder.paymentInfo.getCustomAppId())
                || isCouponExcluded(ActivityHolder.paymentInfo)) {//不支持红包或定制红包信息
            this.selectedCoupon = null;
            return;
        }

        List<CouponBaseBean> coupons = getAvailableCoupons();
        if (coupons == null || coupons.isEmpty()) {
            this.selectedCoupon = null;
            return;
        }

        // Keeps the coupon with the largest deduction in cents. The comparisons are strict, so on
        // a tie the earliest coupon in the list wins. bestIndex stays -1 when nothing qualifies.
        int bestIndex = -1;
        double selectedReduce = 0;
        //折扣后的应付金额
        int amount;
        if (getDiscountRate() > 0) {//存在折扣率
            // The base is the discounted price truncated to whole cents, or the full amount when
            // the rate is 0.
            amount = (int) (ActivityHolder.paymentInfo.getAmount() * (getDiscountRate() / 100.0));
        } else {//没有折扣
            amount = ActivityHolder.paymentInfo.getAmount();
        }
        for (int i = 0; i < coupons.size(); i++) {//遍历获取抵扣金额最大的优惠
            //1.数据准备
            CouponBaseBean coupon = coupons.get(i);
            // Coupons whose lock time, in seconds since the epoch, is still in the future are
            // skipped.
            if (coupon.getLocktime() > System.currentTimeMillis() / 1000) {//上锁不可用
                continue;
            }
            double reduce = 0;
            //2.计算抵扣金额
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
                if (amount >= coupon.getOveramount()) {
                    // The rate is the percentage still paid; 1000 cents at rate 85 deducts 1000 ×
                    // 15 / 100 = 150, capped by reduceamount when that is positive. The deduction
                    // counts only if at least one cent is left to pay and the rounded remainder is
                    // still below the amount.
                    reduce = amount * (100 - coupon.getRate()) / 100.0;
                    //抵扣金额有上限判拟
                    if (coupon.getReduceamount() > 0) {
                        reduce = Math.min(coupon.getReduceamount(), reduce);//有上限取较小值
                    }
                    if (reduce > selectedReduce && ((amount - reduce >= 1 && Math.round(amount - reduce) < amount))) {
                        bestIndex = i;
                        selectedReduce = reduce;
                    }
                }
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(coupon.getCategory())) {//代金券
                // reduce is still 0 at this point, so its test only requires a positive
                // reduceamount; the splittable branch below applies the same minimum-amount and
                // larger-deduction tests.
                if (amount >= coupon.getOveramount() && reduce < coupon.getReduceamount() && coupon.getReduceamount() > selectedReduce) {
                    bestIndex = i;
                    selectedReduce = coupon.getReduceamount();
                }
            } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(coupon.getCategory())) {//可拆分代金券
                if (amount >= coupon.getOveramount() && coupon.getReduceamount() > selectedReduce) {
                    bestIndex = i;
                    selectedReduce = coupon.getReduceamount();
                }
            }
        }

        if (bestIndex < 0) {
            selectedCoupon = null;
            return;
        }

        //自动模式选最优
        selectedCoupon = coupons.get(bestIndex);

    }

    static {
        new HashMap<>();
    }

    /**
     * The list comes from RebateConfig. refreshPayInfo and refreshPrice treat null as never
     * loaded, and an empty list as loaded with nothing available.
     */
    private List<CouponBaseBean> getAvailableCoupons() {
        List<CouponBaseBean> coupons=RebateConfig.getCoupons();
        setCoupons(coupons);
        return coupons;

    }

    private void setCoupons(List<CouponBaseBean> coupons) {
    }

    /**
     * Stops overlapping coupon requests. It is cleared in both callbacks before the UI work is
     * posted.
     */
    boolean loadingCoupons = false;
    private void loadCouponList() {
        if (loadingCoupons)
            return;

        loadingCoupons = true;

        // Both callbacks ignore the response body. They hide the spinner and rerun selection,
        // label and price on the UI thread, so an error still lets the page move on with whatever
        // list RebateConfig holds.
        ApiClient.getOwnedCoupons(0, ActivityHolder.couponQueryParam, new ApiCallback<CouponOwnedInfo>() {
            @Override
            public void onError(int code, String msg) {
                loadingCoupons = false;
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        autoSelectCoupon();
                        refreshCouponInfo();
                        refreshPrice();
                    }
                });
            }

            @Override
            public void onSuccess(CouponOwnedInfo result) {
                loadingCoupons = false;
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        autoSelectCoupon();
                        refreshCouponInfo();
                        refreshPrice();
                    }

                });
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshCouponInfo() {
        if (!isAdded()) return;
        ResourceUtils.getColorId(context, "xysdk_title_color");
        ResourceUtils.getColorId(context, "xy_gray");

        // Starts from a hidden, non-clickable coupon row. The row is shown and linked to the
        // picker only when coupons apply and at least one is available.
        llCouponReduce.setOnClickListener(null);
        btnArrow.setVisibility(View.GONE);
        tvCouponInfo.setVisibility(View.GONE);
        llCouponReduce.setVisibility(View.GONE);

        if (isXybSelected() || !ActivityHolder.couponEnabled || !TextUtils.isEmpty(ActivityHolder.paymentInfo.getCustomAppId())
                || isCouponExcluded(ActivityHolder.paymentInfo)) {//使用逍遥币支付或者不支持红包或者定制/充值返利红包信息
            tvCouponInfo.setText(ResourceStrings.getString(context, "xy_tips_currently_unavailable"));//当前暂不可用（根据文案编辑）
            return;
        }

        List<CouponBaseBean> coupons = getAvailableCoupons();//使用其他方式支付
        if (coupons == null || coupons.isEmpty())
            tvCouponInfo.setText(ResourceStrings.getString(context, "xy_tips_no_coupons"));//没有优惠券（根据文案编辑）
        else {
            llCouponReduce.setOnClickListener(couponClickListener);
            btnArrow.setVisibility(View.VISIBLE);
            tvCouponInfo.setVisibility(View.VISIBLE);
            llCouponReduce.setVisibility(View.VISIBLE);
            if (selectedCoupon == null)
                tvCouponInfo.setText(ResourceStrings.getString(context, "xy_tips_no_use_coupon"));//不使用优惠券
            else {
                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(selectedCoupon.getCategory())) {
                    // A two-digit rate such as 85 is shown as 8.5, and a one-digit rate such as 5
                    // as 0.5. Any digits after the second are dropped.
                    String rate = String.valueOf(selectedCoupon.getRate());
                    if (rate.length() == 1)
                        tvCouponInfo.setText("已使用0." + rate + "折券");
                    else
                        tvCouponInfo.setText("已使用" + rate.substring(0, 1) + "." + rate.substring(1, 2) + "折券");
                } else if (CouponBaseBean.CATEGORY_COUPON.equals(selectedCoupon.getCategory())) {
                    // A coupon with no minimum shows mreduceamount. Other coupons show both the
                    // minimum and the deduction. All values are converted from cents with at most
                    // two decimals, so 1050 becomes 10.5 and 1000 becomes 10.
                    if (selectedCoupon.getOveramount() == 0) {
                        double money = selectedCoupon.getMreduceamount() / 100.0;//转分为单位
                        DecimalFormat df = new DecimalFormat("0.##");//float会失真
                        String sfinfo = df.format(money);
                        tvCouponInfo.setText("已使用" + sfinfo + "元无门槛代金券");
                    } else {
                        double moneyUp = selectedCoupon.getReduceamount() / 100.0;//转分为单位
                        double moneyDown = selectedCoupon.getOveramount() / 100.0;//转分为单位
                        DecimalFormat df = new DecimalFormat("0.##");//float会失真
                        String sfUp = df.format(moneyUp);
                        String sfDown = df.format(moneyDown);
                        tvCouponInfo.setText("已使用满" + sfDown + "减" + sfUp);
                    }
                } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(selectedCoupon.getCategory())) {
                    double money = selectedCoupon.getMreduceamount() / 100.0;//转分为单位
                    DecimalFormat df = new DecimalFormat("0.##");//float会失真
                    String sfinfo = df.format(money);
                    tvCouponInfo.setText("已使用" + sfinfo + "元可拆分代金券");
                }
            }
        }
    }

    private void updateBalanceState() {
        // Both prompts start hidden. When balance payment is checked, the tip is shown; if the
        // balance in cents is below the price (discounted when the rate is positive), the recharge
        // prompt appears and pay is disabled. A sufficient balance leaves the button as it was.
        // When any other method is checked, pay is enabled.
        tvRemainingInfo.setVisibility(View.GONE);
        btnRecharge.setVisibility(View.GONE);
        if (isXybSelected()) {
            tvXybTips.setVisibility(View.VISIBLE);
            double originMoney = ActivityHolder.paymentInfo.getAmount();
            double payTotal = getDiscountRate() > 0 ? originMoney * (getDiscountRate() / 100.0) : originMoney;
            if (RebateConfig.balance < payTotal) {
                tvRemainingInfo.setVisibility(View.VISIBLE);
                btnRecharge.setVisibility(View.VISIBLE);
                btnPay.setEnabled(false);
            }

        } else {
            tvXybTips.setVisibility(View.GONE);
            for (int i = 0; i < payActionViews.size(); i++) {
                if (payActionViews.get(i).isChecked()){
                    btnPay.setEnabled(true);
                    return;
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshPrice() {
        if (!isAdded()) return;
        // Does nothing until coupons have been loaded and the balance is no longer stale; the
        // coupon and balance callbacks call this again when they finish.
        if (getAvailableCoupons() == null || RebateConfig.needsRefresh()) {
            return;
        }
        llReduce.setVisibility(View.GONE);
        llOriginalPrice.setVisibility(View.VISIBLE);

        PayActionItemView payActionItemView = null;
        for (int i = 0; i < payActionViews.size(); i++) {

            if (payActionViews.get(i).isChecked()) {
                payActionItemView = payActionViews.get(i);
                break;
            }
        }

        // Coupon id rule as in doPay: "0" for balance payment or when no coupon is selected.
        String couponId = selectedCoupon == null ? "0" : payActionItemView.getPayMode() == 0 ? "0" : String.valueOf(selectedCoupon.getId());
        loadingView.showLoading();
        // Tags this request with its start time. onSuccess drops any answer whose stamp differs,
        // so only the latest request updates the page.
        requestTime = System.currentTimeMillis();

        ApiClient.calculatePrice(ActivityHolder.paymentInfo, couponId, requestTime, new ApiCallback<CalPriceResult>() {

            @Override
            public void onError(int code, String msg) {
                // Only code -21 changes state: the coupon is dropped and its labels are reset,
                // without starting a new price request. Other errors only hide the spinner.
                super.onError(code, msg);
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) { // 刷新折扣时活动有可能已经销毁了，用isAdded()判断
                                return;
                            }
                            loadingView.hide();
                            if (code == -21) {//优惠券优化-优惠券无效
                                tvCouponReduce.setText(ResourceStrings.getString(context, "xy_tips_coupon_invalid"));
                                tvCouponReduce.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "xysdk_gray_a")));
                                selectedCoupon = null;
                                tvCouponReduce.setTypeface(null, Typeface.NORMAL);
                                tvCouponInfo.setText(ResourceStrings.getString(context, "xy_tips_no_use_coupon"));
                            }
                        }
                    });
                }
            }
            @Override
            public void onSuccess(CalPriceResult result) {
                super.onSuccess(result);
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) { // 刷新折扣时活动有可能已经销毁了，用isAdded()判断
                                return;
                            }
                            loadingView.hide();

                            if (result.getRequestTime() != requestTime)
                                return;

                            // While a coupon is chosen for a non-balance method, an answer without
                            // a ticket is dropped and the old figures stay on screen.
                            if (selectedCoupon != null && result.getTicket() == null && !isXybSelected())
                                return;

                            // Worked example: amount 1000 and payAmount 850 show ￥8.50 to pay and
                            // -￥1.50 saved. formatYuanText drops the sign, so the minus is added
                            // here.
                            double reduceAmount = result.getAmount() - result.getPayAmount();

                            tvPayValue.setText(formatYuanText(
                                    roundDownOrZero(result.getPayAmount() / 100.0)));

                            tvReduce.setText("-" + formatYuanText(roundHalfUpAbs(reduceAmount / 100.0)));

                            if (result.getTicket() != null) {//使用优惠券
                                tvCouponReduce.setTextColor(Color.parseColor("#FFFF4F00"));
                                tvCouponReduce.setTypeface(null, Typeface.BOLD);
                                tvCouponReduce.setText("-" + formatYuanText(
                                        roundHalfUpOrZero(result.getTicket().getDeduct()/100.0)));
                            } else {
                                if (selectedCoupon == null){
                                    tvCouponReduce.setText(ResourceStrings.getString(context, "xy_tips_unused"));
                                }else{
                                    tvCouponReduce.setText("");
                                }
                                tvCouponReduce.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "xysdk_gray_a")));
                                tvCouponReduce.setTypeface(null, Typeface.NORMAL);
                            }
                            if (result.getRebate() != null) {//使用分层返利
                                tvInternalName.setText(result.getRebate().getRate());
                                tvInternalReduce.setText("-" + formatYuanText(
                                        roundHalfUpAbs(result.getRebate().getDeduct()/100.0)));
                                llInternalReduce.setVisibility(View.VISIBLE);
                            } else {
                                llInternalReduce.setVisibility(View.GONE);
                            }
                            if (result.getTicket() == null || result.getRebate() == null) {//都使用才显示分层返利、优惠券
                                llReduce.setVisibility(View.GONE);
                            } else {
                                llReduce.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a fresh coupon load each time the page resumes, which then reruns selection,
        // label and price.
        refreshPayInfo(true);
    }

    @Override
    public void onItemChecked(int position) {
        // Unchecks every other view by index and enables pay. It then recomputes the coupon label,
        // the price and the balance state, and the last of these can disable pay again.
        btnPay.setEnabled(false);
        for (int i = 0; i < payActionViews.size(); i++) {
            if (i == position)
            {
                btnPay.setEnabled(true);
            }else {
                payActionViews.get(i).setChecked(false);
            }
        }

        refreshCouponInfo();
        refreshPrice();
        updateBalanceState();

    }

    @Override
    public void onPayResultReady() {
        final Activity activity = getActivity();
        if (null == activity)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayResult();
            }
        });

    }

    /**
     * The paid amount is copied from the on-screen label, so it reflects the last price reply.
     * Without a host, the activity simply finishes. In both cases resultCode becomes 202, which
     * makes the next onRefresh remove this page.
     */
    private void showPayResult() {
        if (fragmentHost != null) {
            if (payResultFragment == null) {
                PayActionItemView payActionItemView = null;
                for (int i = 0; i < payActionViews.size(); i++) {
                    if (payActionViews.get(i).isChecked()) {
                        payActionItemView = payActionViews.get(i);
                        break;
                    }
                }

                String amount = tvPayValue.getText().toString();
                String roleLabel = ResourceStrings.getString(context, "xy_role_name");
                String productLabel = ResourceStrings.getString(context, "xy_product_name");
                String roleName = ActivityHolder.paymentInfo.getRoleName();
                String productName = ActivityHolder.paymentInfo.getProductName().equals("逍遥币充值") ?
                        ActivityHolder.paymentInfo.getProductBody() : ActivityHolder.paymentInfo.getProductName();
                payResultFragment = NewPayResultFragment.newInstance(1, payActionItemView.getPayMode(), amount, roleLabel,
                        productLabel, roleName, productName);
                payResultFragment.setRequestCode(getRequestCode() + 1);
                payResultFragment.setFragmentHost(fragmentHost);
            }

            fragmentHost.pushFragment(payResultFragment);
        } else {
            getActivity().finish();
        }
        this.resultCode = 202;
    }

    /**
     * Start time of the latest price request; reply stamps are compared with it. couponRate below
     * stays -1 until the server answers.
     */
    private long requestTime = 0;
    /*
     * 折扣率
     */
    private double couponRate = -1;

    //获取折扣率
    public void loadDiscountRate() {
        // On success, stores the rate and reruns selection, label, price and onRefresh on the UI
        // thread. On error, the rate stays -1, so autoSelectCoupon keeps returning early.
        ApiClient.queryDiscountRate(new ApiCallback<Double>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onSuccess(Double rate) {
                super.onSuccess(rate);
                couponRate = rate;
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //折扣有变化
                        autoSelectCoupon();
                        refreshCouponInfo();
                        refreshPrice();
                        onRefresh();
                    }
                });
            }
        });
    }

    /**
     * Custom-app and excluded orders report 0, meaning no discount, even when a rate was loaded.
     */
    public double getDiscountRate() {
        if (!TextUtils.isEmpty(ActivityHolder.paymentInfo.getCustomAppId()) || isCouponExcluded(ActivityHolder.paymentInfo))
            return 0;

        return couponRate;
    }

    /**
     * Zero and negative values give 0. Other values are built into a BigDecimal from the
     * ResourceStrings.formatNumber text rather than from the double, then rounded half up to two
     * places.
     */
    public static double roundHalfUpOrZero(double amt){
        return amt == 0 || amt < 0 ? 0d :
                new BigDecimal(ResourceStrings.formatNumber(amt))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Uses the same rounding on the absolute value, so -1.5 comes back as 1.5; callers add any
     * minus sign themselves.
     */
    public static double roundHalfUpAbs(double amt){
        return new BigDecimal(ResourceStrings.formatNumber(Math.abs(amt)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Truncates to two places, so 19.999 gives 19.99. Zero and negative values give 0.
     */
    public static double roundDownOrZero(double amt){
        return amt == 0|| amt < 0 ? 0d :
                BigDecimal.valueOf(Math.abs(amt))
                .setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * The balance is held in cents; zero or negative balances are shown as 0.
     */
    private String getBalanceText(){
        int amount = RebateConfig.balance;
        double balance = amount > 0 ? (amount/100.0) : 0;
        return ResourceStrings.formatNumber(balance);
    }

    /**
     * Adds the yuan sign and always prints two decimals using the default locale's String.format
     * rules; the sign of the input is lost in roundHalfUpAbs.
     */
    private String formatYuanText(double amount){
        //将小数点第三位四舍五入 ￥169.996 ---> ￥170.00
        return "￥" + String.format("%.2f", new BigDecimal(roundHalfUpAbs(amount)).doubleValue());
    }

}
