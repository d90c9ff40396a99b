/*
 * Runs a payment dialog. The user picks one of three pay items, and the chosen method is started
 * through PaymentTask, whose outcome comes back as messages to a main-looper Handler. When the
 * selected item has pay mode 6, refreshSelection starts payment at once. Other modes wait for the
 * pay button. A QR-code message draws the code and starts a PayResultHandler poll. Other messages
 * either launch an external pay screen, whose answer comes back in onActivityResult, or report
 * success or failure. Success and failure swap the waiting views for a result panel. The
 * resultCode field tracks progress, and its final value goes to the listener when the view is
 * destroyed.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.utils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.PayResultHandler;
import com.lorretra.xysdk.view.PayActionItemView;
import com.lorretra.xysdk.view.PayPriceItemView;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.DimenUtils;
import com.lorretra.market.utils.ToastUtils;

import com.lorretra.xysdk.api.ActivityHolder;

/**
 * Payment data arrives through the constructor; the arguments Bundle stays empty. A dialog the
 * system recreates (a rotation) takes its payment back from the saved state, without the listener.
 */
@SuppressLint("ValidFragment")
public class PayFragmentDialog extends BaseDialogFragment implements PayPriceItemView.PayPriceListener, PayResultHandler.PayResultListener,
        PayActionItemView.PayActionListener{

    /**
     * At most one poll is kept. A new QR code interrupts the previous poll before starting
     * another, and onDestroyView interrupts the last one.
     */
    private PayResultHandler payStatusPoller;
    String title = "";
    String successMessage = "";
    String successButtonText = "";
    String extraData;
    PaymentInfo paymentInfo;

    PayCallbackListener payListener;
    TextView titleText;
    TextView phoneText;
    TextView productText;
    TextView amountText;

    LinearLayout detailLayout;
    TextView payModeText;
    TextView payButton;

    PayActionItemView selectedPayItem = null;

    View closeButton;

    // 结果状态
    TextView statusText;
    TextView messageText;
    TextView actionButton;

    View resultLayout;
    View waitingLayout;
    View waitingHintLayout;
    ImageView statusIcon;
    ImageView qrImage;

    ProgressBar progressBar;

    /**
     * Starts at 204 and changes to 203 once a QR code or external pay screen is shown, to 202 in
     * onPaySuccess, and to 205 on any failure. notifyFinished reports whatever value it holds at
     * teardown.
     */
    private int resultCode = 204;
    @SuppressLint("ValidFragment")
    public PayFragmentDialog(PaymentInfo paymentInfo, String title, String successBtnLabel,
                             String successMsg, String extraData,
                             PayCallbackListener payListener) {
        super();
        this.paymentInfo = paymentInfo;
        this.title = title;
        this.payListener = payListener;
        this.extraData = extraData;
        this.successButtonText = successBtnLabel;
        this.successMessage = successMsg;
    }

    /**
     * Recreated instances come through here with every field empty, and onCreate then fills them
     * from saved state.
     */
    public PayFragmentDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check on paymentInfo tells a recreated instance apart from one built through
        // the full constructor, whose fields must not be overwritten.
        if (savedInstanceState != null && paymentInfo == null) {
            paymentInfo = savedInstanceState.getParcelable("paymentInfo");
            title = savedInstanceState.getString("title");
            successButtonText = savedInstanceState.getString("successButtonText");
            successMessage = savedInstanceState.getString("successMessage");
            extraData = savedInstanceState.getString("extraData");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back. The listener cannot go in a Bundle
        // and is not saved.
        outState.putParcelable("paymentInfo", paymentInfo);
        outState.putString("title", title);
        outState.putString("successButtonText", successButtonText);
        outState.putString("successMessage", successMessage);
        outState.putString("extraData", extraData);
    }
    private String formatAmount() {
        // The amount is stored in hundredths, so 1999 is formatted as 19.99. Zero or negative
        // amounts format as 0.0.
        double amount = paymentInfo.getAmount() > 0 ? (paymentInfo.getAmount() / 100.0) : 0.0;
        return ResourceStrings.formatMoney(amount);
    }
    private void onPayButtonClick(View v) {
        // The first checked item wins. With no item checked the click does nothing.
        PayActionItemView selectedPayItem = null;
        for (int i = 0 ; i < this.payItemViews.size() ; i++) {
            if (this.payItemViews.get(i).isChecked()) {
                selectedPayItem = this.payItemViews.get(i);
                break;
            }
        }

        if (null != selectedPayItem) {
            startPay(selectedPayItem);
        }
    }
    private void onCloseClick(View v) {
        dismiss();
    }
    /**
     * The items are disabled and item 0 (pay mode 6, which starts payment on selection) is chosen
     * again. If it is already checked, onItemChecked is called directly so refreshSelection runs
     * and restarts the QR flow.
     */
    private void onRetryClick(View v) {
        for (View vw : payItemViews) {
            vw.setEnabled(false);
        }

        if (payItemViews.get(0).isChecked()) {
            onItemChecked(0);
        } else {
            payItemViews.get(0).setChecked(true);
        }
    }
    /**
     * All pay items are disabled so the selection cannot change under the result panel. The action
     * button becomes a retry that goes through onRetryClick.
     */
    private void showFailure(String errorMessage) {
        for (View vw : payItemViews) {
            vw.setEnabled(false);
        }

        statusText.setText("支付失败");
        messageText.setText(errorMessage);

        resultLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        waitingHintLayout.setVisibility(View.GONE);

        statusIcon.setImageResource(R.drawable.icon_load_failed);

        actionButton.setText("重新支付");

        actionButton.setOnClickListener(PayFragmentDialog.this::onRetryClick);

    }
    private void onDoneClick(View v) {
        dismiss();
    }

    /**
     * An empty success message falls back to "购买" plus the product name plus "成功", and an empty
     * button label falls back to "确定". The button then only dismisses.
     */
    private void showSuccess() {
        for (View vw : payItemViews) {
            vw.setEnabled(false);
        }

        statusText.setText("支付成功");
        if (!TextUtils.isEmpty(this.successMessage)) {
            messageText.setText(this.successMessage);
        } else {
            messageText.setText("购买" + paymentInfo.getProductName() + "成功");
        }

        if (!TextUtils.isEmpty(this.successButtonText)) {
            actionButton.setText(this.successButtonText);
        } else {
            actionButton.setText("确定");
        }
        resultLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        waitingHintLayout.setVisibility(View.GONE);

        statusIcon.setImageResource(R.drawable.icon_load_success);

        actionButton.setOnClickListener(PayFragmentDialog.this::onDoneClick);
    }

    /**
     * Shows on the given activity's fragment manager, but still returns the fragment unshown when
     * DimenUtils reports no current activity.
     */
    public static PayFragmentDialog showIn(final FragmentActivity activity,
                                           String extraData,
                                           PaymentInfo paymentInfo,
                                           String title,
                                           String successBtnLabel,
                                           String successMsg,
                                           PayCallbackListener payListener) {
        Bundle args = new Bundle();
        PayFragmentDialog fragment = new PayFragmentDialog(paymentInfo, title, successBtnLabel,
                successMsg, extraData, payListener);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        AppCompatActivity currentActivity = DimenUtils.getCurrentActivity();
        if (null == currentActivity) {
            return fragment;
        }

        fragment.show(activity.getSupportFragmentManager(), PayFragmentDialog.class.getSimpleName());
        return fragment;
    }
    /**
     * Same as showIn, except that the host is the current activity, cast to BaseActivity.
     */
    public static PayFragmentDialog showOnCurrent(String extraData,
                                           PaymentInfo paymentInfo,
                                           String title,
                                           String successBtnLabel,
                                           String successMsg,
                                           PayCallbackListener payListener) {
        Bundle args = new Bundle();
        PayFragmentDialog fragment = new PayFragmentDialog(paymentInfo, title, successBtnLabel,
                successMsg, extraData, payListener);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        AppCompatActivity currentActivity = DimenUtils.getCurrentActivity();
        if (null == currentActivity) {
            return fragment;
        }

        fragment.show(((BaseActivity) currentActivity).getSupportFragmentManager(), PayFragmentDialog.class.getSimpleName());
        return fragment;
    }


    /**
     * With no listener, for example after the system recreates the dialog, the result is not
     * reported.
     */
    private void notifyFinished() {
        if (null != this.payListener) {
            this.payListener.onPayFinished(resultCode);
        }
    }

    /**
     * Posts to the UI thread because showFailure changes views. Does nothing once getActivity
     * returns null.
     */
    private void showErrorOnUi(final String errorMessage) {
        final PayFragmentDialog ctx = this;

        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> ctx.showFailure(errorMessage));
    }
    /**
     * onPaySuccess can be reached both from the handler and from the poller's listener, so the
     * view update is posted to the UI thread. It is skipped once the fragment has no activity.
     */
    private void showSuccessOnUi() {
        final PayFragmentDialog ctx = this;
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(ctx::showSuccess);

    }

    /**
     * 发起支付
     */
    private void startPay(PayActionItemView payItem) {
        // Shows the waiting views and hides any earlier result, so a retry starts from the waiting
        // state.
        waitingLayout.setVisibility(View.VISIBLE);
        waitingHintLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        PaymentTask paymentTask = new PaymentTask(payHandler);
        progressBar.setVisibility(View.VISIBLE);

        // The outcome does not come back here. PaymentTask reports it as messages to payHandler,
        // handled below.
        paymentTask.doPay(payItem.getPayMode(), paymentInfo, extraData, "");

    }

    @SuppressLint("HandlerLeak")
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                case 22001: {
                    // 二维码
                    progressBar.setVisibility(View.GONE);
                    PayFragmentDialog.this.resultCode = 203;
                    String qrContent = (String) msg.obj;
                    if (!isAdded()) {
                        return;
                    }
                    // The QR size comes from a dimension resource looked up by name. The code
                    // bitmap is drawn at that pixel size.
                    int qrSizeRes = ResourceUtils.getDimenId(getContext(), "new1600_user_pay_qr_size");
                    Bitmap qrBitmap = AppDataUtils.createQrCode(qrContent,
                            getContext().getResources().getDimensionPixelSize(qrSizeRes));
                    qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    qrImage.setImageBitmap(qrBitmap);
                    qrImage.setVisibility(View.VISIBLE);
                    // 轮询支付结果；上一个二维码的轮询先停下
                    if (payStatusPoller != null) {
                        payStatusPoller.interrupt();
                    }
                    // The poll uses the payment's custom app id when it is non-empty, and
                    // otherwise the app id from ActivityHolder, together with the payment secret
                    // and the current pay channel.
                    payStatusPoller = new PayResultHandler(ActivityHolder.payChannel,
                            TextUtils.isEmpty(paymentInfo.getCustomAppId()) ? ActivityHolder.appInfo.getAppid()
                                    : paymentInfo.getCustomAppId(), paymentInfo.getSecret());
                    // Registers this dialog as the poll's listener, so its onPaySuccess can be
                    // called through the poll.
                    payStatusPoller.setListener(PayFragmentDialog.this);
                    payStatusPoller.start();
                    break;
                }
                case 1989: {
                    // The message object is the pay data for the external screen. Request code 1
                    // is the only one onActivityResult handles.
                    PayFragmentDialog.this.resultCode = 203;
                    Intent intent = ActivityIntents.buildAppPayIntent(getContext(), (String)msg.obj, ActivityHolder.payChannel);
                    PayFragmentDialog.this.startActivityForResult(intent, 1);
                    break;
                }
                case 2002: {
                    PayFragmentDialog.this.resultCode = 203;
                    Intent intent = ActivityIntents.buildPayIntent(getContext(), (String)msg.obj);
                    PayFragmentDialog.this.startActivityForResult(intent, 1);
                    break;
                }
                case 2003: {
                    // Sets resultCode to 202 and shows the success panel, the same path the poll
                    // and an external "success" result take.
                    onPaySuccess();
                    break;
                }

                case 2029: {
                    //失败
                    PayFragmentDialog.this.resultCode = 205;
                    String errMsg = (String) msg.obj;
                    // An empty failure text falls back to the network-error string.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = ResourceStrings.getString(getContext(),"xy_tips_network_error");
                    }
                    showErrorOnUi(errMsg);
                    break;
                }

                case 3030: {
                    // Each of the following codes maps to a fixed string resource. All of them set
                    // resultCode to 205 and show the failure panel.
                    PayFragmentDialog.this.resultCode = 205;
                    showErrorOnUi(ResourceStrings.getString(getContext(),"xy_tips_coupons_disable_try_later"));
                    break;
                }

                case 3003: {
                    PayFragmentDialog.this.resultCode = 205;
                    showErrorOnUi(ResourceStrings.getString(getContext(),"xy_tips_pay_error_please_try_again"));

                    break;
                }

                case 3002: {
                    PayFragmentDialog.this.resultCode = 205;
                    showErrorOnUi(ResourceStrings.getString(getContext(),"xy_tips_pay_error_please_contact_service"));
                    break;
                }

                case -18: {
                    PayFragmentDialog.this.resultCode = 205;
                    showErrorOnUi(ResourceStrings.getString(getContext(),"xy_tips_unauthenticated_never_pay"));
                    break;
                }

                case 3001: {
                    PayFragmentDialog.this.resultCode = 205;
                    showErrorOnUi(ResourceStrings.getString(getContext(),"xy_tips_network_error"));
                    break;
                }

                // Unknown message codes are ignored and leave resultCode and the views as they
                // were.
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // Only the pay and close buttons are wired here. The result panel's action button is wired
        // later by showSuccess or showFailure.
        payButton.setOnClickListener(this::onPayButtonClick);
        closeButton.setOnClickListener(this::onCloseClick);

    }
    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.xy_dialog_fragment_pay, null);

        // Item positions 0, 1 and 2 match their index in payItemViews, which onItemChecked relies
        // on when it compares an index with the checked position.
        PayActionItemView scanPayItem = rootView.findViewById(R.id.xy_pay_mode_arrow_scan);
        scanPayItem.setPosition(0);
        scanPayItem.setPayMode(6);
        scanPayItem.setListener(this);
        payItemViews.add(scanPayItem);

        PayActionItemView alipayItem = rootView.findViewById(R.id.xy_pay_mode_alipay);
        alipayItem.setPosition(1);
        alipayItem.setListener(this);
        alipayItem.setPayMode(2);
        payItemViews.add(alipayItem);

        PayActionItemView wechatItem = rootView.findViewById(R.id.xy_pay_mode_wechat);
        wechatItem.setPosition(2);
        wechatItem.setListener(this);
        payItemViews.add(wechatItem);

        //设置点击条目后的支付图标显隐
        ImageView scanPayIcon = rootView.findViewById(R.id.xy_pay_mode_arrow_scan_icon);
        // Icons are added in the same order and number as the pay items, because onItemChecked
        // indexes both lists with one counter.
        payItemIcons.add(scanPayIcon);
        ImageView alipayIcon = rootView.findViewById(R.id.xy_pay_mode_alipay_icon);
        payItemIcons.add(alipayIcon);
        ImageView wechatIcon = rootView.findViewById(R.id.xy_pay_mode_wechat_icon);
        payItemIcons.add(wechatIcon);

        closeButton = rootView.findViewById(R.id.xy_close_button);

        titleText = rootView.findViewById(R.id.titleText);
        qrImage = rootView.findViewById(R.id.xy_pay_qr);

        detailLayout = rootView.findViewById(R.id.xy_payamount_layout);
        payModeText = rootView.findViewById(R.id.xy_pay_name);
        phoneText = rootView.findViewById(R.id.xy_pay_acc);
        productText = rootView.findViewById(R.id.xy_pay_product_name);
        amountText = rootView.findViewById(R.id.xy_pay_amount);

        payButton = rootView.findViewById(R.id.xy_pay_paynow);

        titleText.setText(title);

        actionButton = rootView.findViewById(R.id.xy_done_button);
        statusText = rootView.findViewById(R.id.statusText);
        messageText = rootView.findViewById(R.id.messageText);
        actionButton = rootView.findViewById(R.id.xy_done_button);

        resultLayout = rootView.findViewById(R.id.xy_result_layout);
        waitingLayout = rootView.findViewById(R.id.xy_waiting_layout);
        waitingHintLayout = rootView.findViewById(R.id.xy_waiting_hint_layout);
        statusIcon = rootView.findViewById(R.id.xy_status_icon);


        ImageView waitingRiconImageView = (ImageView)rootView.findViewById(R.id.xy_waiting_icon);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);

        // Checks the scan item as the default choice, and runs last so any selection handling it
        // triggers finds every view already bound.
        payItemViews.get(0).setChecked(true);
        return rootView;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected String getPageName() {
        return "";
    }


    /**
     * Clears the shared selectedPayItem field, then stores the first checked item in it. Clears
     * the mode text and hides the pay button before filling them again for that item.
     */
    public void refreshSelection() {
        PayActionItemView selectedItem = null;
        selectedPayItem = null;


        for (int i = 0; i < this.payItemViews.size(); i++) {

            if (this.payItemViews.get(i).isChecked()) {
                // 记录
                selectedItem = this.payItemViews.get(i);
                selectedPayItem = selectedItem;
                break;
            }
        }
        payModeText.setText("");
        payButton.setVisibility(View.GONE);
        payModeText.setVisibility(View.GONE);
        if (null != selectedItem) {

            // Masks the middle of the login phone by keeping the first three characters and
            // everything from index 7, so "12345678901" becomes "123****8901".
            if (!TextUtils.isEmpty(ActivityHolder.loginPhone)) {
                this.phoneText.setText(ActivityHolder.loginPhone.substring(0,3) +
                        "****" + ActivityHolder.loginPhone.substring(7));
            }

            amountText.setText("￥" + formatAmount());
            productText.setText(paymentInfo.getProductName());
            payModeText.setVisibility(View.VISIBLE);
            if (selectedItem.getPayMode() == 2) {
                payModeText.setText("支付宝扫码支付");
                setPayIcon(R.drawable.xy_pay_alipay);
            } else if (selectedItem.getPayMode() == 6) {
                payModeText.setText("扫码支付");
                setPayIcon(R.drawable.xy_pay_wechat);
            } else if (selectedItem.getPayMode() == 5) {
                payModeText.setText("银联支付");
                setPayIcon(R.drawable.xy_pay_unionpay);
            } else if (selectedItem.getPayMode() == 1) {
                payModeText.setText("支付宝支付");
                setPayIcon(R.drawable.xy_pay_alipay);
            }

            this.detailLayout.setVisibility(View.VISIBLE);
            // Mode 6 needs no confirmation: payment starts as soon as the item is selected. Every
            // other mode waits for the pay button.
            if (selectedItem.getPayMode() != 6) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                startPay(selectedItem);
            }
        }
    }
    private void setPayIcon(int iconRes) {
    }

    /**
     * Only request code 1 with RESULT_OK and a pay_result extra is handled; other results are
     * ignored. The resultCode parameter shadows the field, which changes here through
     * onPaySuccess or is set to 205 on failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            int code = -1;
            String pay_result = data.getExtras().getString("pay_result");
            if (TextUtils.isEmpty(pay_result)) {
                return;
            }

            // Maps the pay_result extra to a local code: success 0, cancel 1, invalid 2, fail 3.
            // Any other string keeps -1.
            switch (pay_result) {
                case "success":
                    code = 0;
                    break;
                case "cancel":
                    code = 1;
                    break;
                case "fail":
                    code = 3;
                    break;
                case "invalid":
                    code = 2;
                    break;
            }


            // Codes 1 and 2 show their own toast and failure text. Code 3 and the unmatched -1
            // both take the default branch with a generic retry message.
            switch (code) {
                case 0: {
                    onPaySuccess();
                    break;
                }
                case 1:
                    PayFragmentDialog.this.resultCode = 205;
                    ToastUtils.showToastWithDuration(getContext(), "取消支付", 1);
                    showErrorOnUi("取消支付");
                    break;
                case 2:
                    PayFragmentDialog.this.resultCode = 205;
                    ToastUtils.showToastWithDuration(getContext(), "未安装支付插件", 1);
                    showErrorOnUi("未安装支付插件");
                    break;
                default:
                    PayFragmentDialog.this.resultCode = 205;
                    ToastUtils.showToastWithDuration(getContext(), "支付失败，请重新尝试", 1);
                    showErrorOnUi("支付失败，请重新尝试");
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Reports the result before the view goes away, whichever way the dialog was closed, and
        // stops the result poll.
        notifyFinished();
        if (payStatusPoller != null) {
            payStatusPoller.interrupt();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart, when the dialog window exists. The width comes from a
        // full-screen dimension resource and the height wraps its content.
        int width = getResources().getDimensionPixelSize(R.dimen.xy_pay_fullscreen_dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the navigation and status bars in sticky immersive mode. It is skipped when the
        // dialog or its window is not available.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog()
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    public void onPositionChecked(int position) {

    }

    /**
     * Both lists are filled only in createView, in matching order, and must keep the same size.
     */
    private List<PayActionItemView> payItemViews = new LinkedList<>();
    private List<ImageView> payItemIcons = new LinkedList<>();
    @Override
    public void onItemChecked(int position) {
        // Every icon is hidden first and only the checked position's icon is shown again. All
        // other items are unchecked, so at most one stays selected before refreshSelection reads
        // the choice.
        for (int i = 0 ; i < payItemViews.size() ; i++) {
            payItemIcons.get(i).setVisibility(View.GONE);

            if (i == position) {
                payItemIcons.get(i).setVisibility(View.VISIBLE);
            } else {
                payItemViews.get(i).setChecked(false);
            }
        }

        refreshSelection();
    }

    @Override
    public void onPaySuccess() {
        // Called by the handler on message 2003, by onActivityResult on "success", and through the
        // poll's listener. The view work is posted to the UI thread.
        resultCode = 202;
        showSuccessOnUi();
    }

    public void onPollResult() {
    }
}
