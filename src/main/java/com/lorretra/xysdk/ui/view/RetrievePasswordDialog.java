/*
 * Dialog that resets the account password with an SMS code sent to SdkConfig.phoneNumber. initData
 * shows the masked number and clears both fields. The code button starts a 60-second
 * SmsCountDownTimer and requests a code of type "2". The finish button runs submit, which
 * validates the input and calls ApiClient.resetPasswordWithSms with a ResetPasswordCallback. That
 * callback's tasks show the outcome; on success they save the account and dismiss this dialog.
 */
package com.lorretra.xysdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SmsCountDownTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class RetrievePasswordDialog extends BaseDialog {

    private TextView currentPhoneView;
    private RelativeLayout authContainer;
    private EditText authInput;
    private RelativeLayout passwordContainer;
    private EditText passwordInput;
    private TextView closeButton;
    private TextView authButton;
    private TextView finishButton;

    /**
     * Null until the first code request. onStop checks for null, and the send-failure path relies
     * on the click handler having created the timer.
     */
    private SmsCountDownTimer authTimer;

    public RetrievePasswordDialog(Context context) {
        super(context);
    }

    /**
     * Checks stop at the first failure. The code must not be empty (it is not trimmed and its
     * length is not checked), a bound number must exist, and the password must then match the
     * pattern below.
     */
    private void submit() {
        String authCode = authInput.getText().toString();
        if(TextUtils.isEmpty(authCode)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_fill_phone_auth");
            return;
        }

        String phoneNumber = SdkConfig.phoneNumber;
        if(TextUtils.isEmpty(phoneNumber)) {
            TipHelper.showPhoneNotFoundError(getContext());
            return;
        }

        String password = passwordInput.getText().toString();
        // Anchors and matches() require the whole password to be 6 to 18 letters, digits,
        // underscores, slashes or dots. "pass.word_1" passes, while "abc12" (5 characters) or "abc
        // 123" (a space) shows the password-format tip.
        Matcher matcher = Pattern
                .compile("^[a-zA-Z0-9_/.]{6,18}$")
                .matcher(password);
        if(!matcher.matches()) {
            TipHelper.showResourceTip(getContext(), "xy_tips_password_format_error");
            return;
        }

        // Reported only after all checks have passed.
        ReportHelper.reportClick(getContext(), "forgetpassword", "20", "");
        // The phone and the plain password go into the callback so that a success can save the
        // account.
        ApiClient.resetPasswordWithSms(password, phoneNumber, authCode, new ResetPasswordCallback(this, phoneNumber, password));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Rereads SdkConfig.phoneNumber each time and shows only the prefix when no number is
        // bound. Both input fields are emptied.
        String preText = Formatter.getLocalizedString(getContext(), "xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(SdkConfig.phoneNumber)) {
            String maskPhone = Formatter.maskPhone(SdkConfig.phoneNumber);
            currentPhoneView.setText(preText + maskPhone);
        } else {
            currentPhoneView.setText(preText);
        }

        authInput.setText("");
        passwordInput.setText("");
    }

    @Override
    protected void initEvents() {
        authInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The surrounding container is marked hovered while its field has focus, so the
                // layout can highlight it.
                authContainer.setHovered(b);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                passwordContainer.setHovered(b);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code goes to the bound number, not to typed input. A number rejected by
                // AppUtils.isPhoneNumber stops here with a format tip, before the button or the
                // timer changes.
                String phoneNumber = SdkConfig.phoneNumber;

                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    TipHelper.showResourceTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }

                // Disabled before the request so that repeated taps cannot ask for more codes
                // while the countdown runs. The timer is created once and restarted on later taps.
                authButton.setClickable(false);
                if (authTimer == null) {
                    authTimer = new SmsCountDownTimer(60000L, 1000L, authButton, getContext());
                }
                authTimer.start();

                sendSmsCode(phoneNumber);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void bindViews(Window window) {
        currentPhoneView = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "tv_current_phone_number"));
        authContainer = (RelativeLayout) window.findViewById(ResourceUtils.getId(getContext(), "container_auth"));
        authInput = (EditText) window.findViewById(ResourceUtils.getId(getContext(), "et_auth"));
        passwordContainer = (RelativeLayout) window.findViewById(ResourceUtils.getId(getContext(), "container_password"));
        passwordInput = (EditText) window.findViewById(ResourceUtils.getId(getContext(), "et_password"));
        closeButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        authButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_auth"));
        finishButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
    }

    private void sendSmsCode(String str) {
        // Both callbacks switch to the UI thread before they touch any views.
        ApiClient.requestSmsCode(str, "2", new OperationStatus<SmsInfoBean>() {

            @Override
            public void setValue(final SmsInfoBean info) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed result with the error code "isv.BUSINESS_LIMIT_CONTROL" gets
                        // the too-frequent tip, and any other failure gets the generic send-error
                        // tip. The countdown keeps running in every result case.
                        if (info.getSuccess()) {
                            TipHelper.showResourceTip(getContext(), "xy_tips_send_sms_success");
                        } else {
                            if ("isv.BUSINESS_LIMIT_CONTROL".equals(info.getErrorcode())) {
                                TipHelper.showResourceTip(getContext(), "xy_tips_send_sms_frequent");
                            } else {
                                TipHelper.showResourceTip(getContext(), "xy_tips_send_sms_error");
                            }
                        }
                    }
                });
            }

            @Override
            public void setState(int i, String s) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code was not sent, so the countdown ends now and the button can be used again.
                        authTimer.cancel();
                        authTimer.onFinish();
                        TipHelper.showNetworkError(getContext());
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        // The dialog is kept and shown again, so the countdown ends here and the button is usable again.
        if (authTimer != null) {
            authTimer.cancel();
            authTimer.onFinish();
        }
        super.onStop();
    }

    @Override
    public String getLayoutName() {
        return "xy_dialog_retrieve_password";
    }
}
