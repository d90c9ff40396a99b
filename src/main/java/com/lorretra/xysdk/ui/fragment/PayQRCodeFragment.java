/*
 * Shows a scan-to-pay QR code in a dialog and polls for the charge to complete. showPayQRCode
 * packs the type, code and message base URL into arguments and shows the dialog. readArguments
 * builds and starts a ChargePoller from them, and initData draws the code and the type-specific
 * title. A poller success stops polling, dismisses the dialog and calls the listener's
 * onScrollStart. A confirmed cancel clears AccountState's enabled flag, does the same stop and
 * dismiss, and calls onScrollEnd; onDestroy also stops the poller.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.ScrollListener;
import com.lorretra.xysdk.tools.ChargePoller;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

public class PayQRCodeFragment extends BaseDialogFragment implements ChargePoller.ChargeListener {
    private TextView titleView;
    private TextView closeButton;
    private ImageView qrImage;
    private ImageView appIcon;
    private TextView tipsView;

    private int payType;
    private String qrCode;
    private ChargePoller chargePoller;
    private ScrollListener payListener;
    private CommonEnsureDialog cancelDialog;

    @Override
    protected String getDialogTag() {
        return "";
    }

    @Override
    protected int getDialogHeight() {
        return getDimension("xy_frg_pay_qr_code_height");
    }

    @Override
    protected int getDialogWidth() {
        return getDimension("xy_frg_pay_qr_code_width");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(getContext(), "xy_fragment_pay_qr_code");
    }

    @Override
    protected View createContentView() {
        titleView = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        qrImage = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_qr_code"));
        appIcon = contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_app_icon"));
        tipsView = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_tips"));
        return contentView;
    }

    /**
     * The messageBaseUrl value is stored under "charge_id", and readArguments builds the poller
     * from that key.
     */
    public static PayQRCodeFragment showPayQRCode(FragmentActivity activity, int type, String qrCode,String messageBaseUrl) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("code", qrCode);
        args.putString("charge_id", messageBaseUrl);

        PayQRCodeFragment fragment = new PayQRCodeFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "pay_qr_code");
        return fragment;
    }

    public void setPayListener(ScrollListener listener) {
        this.payListener = listener;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Type is 2000 for the first scan payment and 2001 for the second, the same codes
        // PayFragment's handler receives.
        payType = bundle.getInt("type");
        qrCode = bundle.getString("code");
        // The poller starts when the arguments are read; stopAndDismiss or onDestroy stops it.
        chargePoller = new ChargePoller(bundle.getString("charge_id"));
        chargePoller.setListener(this);
        chargePoller.start();
    }

    private void stopAndDismiss() {
        // Polling is stopped before dismissing, so no further poller callbacks act on a dismissed
        // dialog.
        chargePoller.stopPolling();
        dismiss();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel(); // 是否取消支付
            }
        });

        // 获取二维码尺寸
        int size = ResourceUtils.getDimenId(getContext(), "xy_common_qr_code_size");
        // Converts the dimension resource id into a pixel size, so the bitmap matches the layout's
        // intended QR size on this screen, drawn with a margin of 2.
        size = getContext().getResources().getDimensionPixelSize(size);
        Bitmap bitmap = QrCodeUtil.encodeQrCodeWithMargin(qrCode, size, 2);
        qrImage.setImageBitmap(bitmap);
        // Types other than 2000 and 2001 keep the layout's default title, tips and icon.
        if (2000 == payType) {
            titleView.setText("支付宝扫码支付");
            tipsView.setText(" 支 付 宝 扫 码 付 款 ");
            appIcon.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xysdk_pay_icon"));
        } else if (2001 == payType) {
            titleView.setText("微信扫码支付");
            tipsView.setText(" 微 信 扫 码 付 款 ");
            appIcon.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xysdk_wechat_pay"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The null check covers a dialog destroyed before readArguments created the poller.
        if (chargePoller != null) {
            chargePoller.stopPolling();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // Success is run on the UI thread through SdkConfig.currentActivity, because it dismisses
        // the dialog and updates the payment page.
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAndDismiss();
                if (payListener != null)
                    payListener.onScrollStart();
            }
        });
    }

    @Override
    public void onTimeout() {
        // A timeout posts an empty task, so the dialog stays open and shows no message.
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    private void confirmCancel(){
        if (cancelDialog == null) {
            cancelDialog = new CommonEnsureDialog(getContext());
        }
        // Like the payment confirm dialog, the ensure listener is set again each time it is shown,
        // and it is not reshown while visible.
        if (!cancelDialog.isShowing()){
            cancelDialog.show();
            cancelDialog.getContentView().setText("是否取消支付？");
            cancelDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                    AccountState.setEnabledFlag(false);
                    stopAndDismiss();
                    if (payListener != null)
                        payListener.onScrollEnd();
                }
            });
        }

    }
}
