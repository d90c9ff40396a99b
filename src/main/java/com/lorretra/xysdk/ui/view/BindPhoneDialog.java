/*
 * Binds a phone number to the account in two steps: the user first requests an SMS code for the
 * typed number, then submits the number and the code together. requestSmsCode disables the auth
 * button, starts a reused 60-second countdown on it and calls ApiClient.requestSmsCode. bindPhone
 * checks both fields and passes the answer to BindCallback, which clears the inputs and calls the
 * listener on success. bindViews must run before initEvents and initData, because both use the
 * view fields it fills.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SmsCountDownTimer;

public class BindPhoneDialog extends BaseDialog {
    private RelativeLayout containerPhone;
    private EditText phoneInput;
    private RelativeLayout containerAuth;
    private EditText authInput;
    private TextView closeButton;
    private TextView authButton;
    private TextView finishButton;

    /**
     * Package-private so BindCallback can call onStart after a successful bind; it may be null.
     */
    StageListener listener;
    /**
     * Created on the first code request and reused afterwards, so each later request restarts the
     * same timer.
     */
    private SmsCountDownTimer countDownTimer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    private void bindPhone() {
        String phone = phoneInput.getText().toString().trim();
        // The trimmed text must be exactly 11 characters and must pass the AppUtils phone check.
        // For example, a 10-digit entry stops here with a tip, and no request is sent.
        if (phone.length() != 11 || !AppUtils.isPhoneNumber(phone)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_ensure_phone");
            return;
        }

        String authSms = authInput.getText().toString().trim();
        // Only the length is checked here (six characters after trimming); a wrong code comes back
        // as rc -8 in BindCallback.
        if (authSms.length() != 6) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_ensure_phone_auth");
            return;
        }

        ReportHelper.reportClick(getContext(), "bindingphone", "11", "");
        // The trimmed number is handed to BindCallback, so exactly the submitted value is stored
        // on success.
        ApiClient.bindPhoneNumber(authSms, phone, new BindCallback(this, phone));
    }

    @Override
    public void initData() {
        // BindCallback also calls this after a successful bind, so the fields are empty the next
        // time the dialog is shown.
        phoneInput.setText("");
        authInput.setText("");
    }

    @Override
    protected void initEvents() {
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The container's hovered state follows the focus of its field. The same pattern
                // is used for the auth field below.
                containerPhone.setHovered(hasFocus);
            }
        });

        authInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                containerAuth.setHovered(hasFocus);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneDialog.this.dismiss();
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw, untrimmed text is passed here, while bindPhone trims before it checks.
                requestSmsCode(phoneInput.getText().toString());
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }

    public void setListener(StageListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViews(Window window) {
        // Each id is resolved by name at runtime, so the layout named by getLayoutName must
        // contain every one of these names.
        containerPhone = window.findViewById(ResourceUtils.getViewId(getContext(), "container_phone"));
        phoneInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_phone"));
        containerAuth = window.findViewById(ResourceUtils.getViewId(getContext(), "container_auth"));
        authInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_auth"));
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        authButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_auth"));
        finishButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_finish"));
    }

    private void requestSmsCode(String phone) {
        if (!AppUtils.isPhoneNumber(phone)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_phone_format_error");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // The button is disabled before the timer starts, so another tap cannot send a second code
        // while this one is pending.
        authButton.setClickable(false);

        // 60 s countdown shown on the auth button, ticking every second
        if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(60000, 1000, authButton, getContext());
        }

        countDownTimer.start();
        // Type "4" is the value this flow sends; CancelAccountDialog sends "6" for its own
        // request.
        sendSmsCode(phone, "4");
    }

    private void sendSmsCode(String phone, String type) {
        ApiClient.requestSmsCode(phone, type, new OperationStatus<SmsInfoBean>() {
            @Override
            public void onSuccess(SmsInfoBean data) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A completed call still shows a tip, and what that tip says depends on
                        // data.getSuccess().
                        TipHelper.showSmsSendResult(getContext(), data.getSuccess());
                    }
                });
            }

            @Override
            public void setState(int status, String msg) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code was not sent, so the countdown ends now and the button can be used again.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        TipHelper.showNetworkError(getContext());
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        // The dialog is kept and shown again, so the countdown ends here and the button is usable again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        super.onStop();
    }

    @Override
    public String getLayoutName() {
        // Name of this dialog's layout resource; it must contain the view names looked up in
        // bindViews.
        return "xy_dialog_bind_phone";
    }
}
