/*
 * Forgot-password page that resets the password with an SMS code sent to the phone in
 * ActivityHolder. The code button checks the phone format, locks itself, starts a countdown and
 * calls sendSmsCode. The finish button runs submitNewPassword, which validates the code, phone and
 * password before calling ApiClient.resetPassword with a PasswordChangeCallback. That callback and
 * its tasks handle the reply on the UI thread. onDestroy cancels the countdown so it stops ticking
 * after the page is gone.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.CountDownButtonTimer;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.regex.Pattern;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

public class SdkUserChangeForgetPwdFragment extends PageFragment {

    private TextView phoneText;
    private RelativeLayout authContainer;
    private EditText authEdit;
    private EditText passwordEdit;
    private TextView authButton;
    private TextView finishButton;

    /**
     * Built on the first code request and reused by later taps; sendSmsCode's error path needs it
     * to be set first.
     */
    private CountDownButtonTimer authTimer;

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_forget_password");
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View contentView) {
        phoneText = contentView.findViewById(ResourceUtils.getId(getContext(), "tv_current_phone_number"));
        authContainer = contentView.findViewById(ResourceUtils.getId(getContext(), "container_auth"));
        authEdit = contentView.findViewById(ResourceUtils.getId(getContext(), "et_auth"));
        passwordEdit = contentView.findViewById(ResourceUtils.getId(getContext(), "et_password"));
        authButton = contentView.findViewById(ResourceUtils.getId(getContext(), "btn_auth"));
        finishButton = contentView.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
    }

    @Override
    public void updateViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested, hence the null check.
        if (null != authTimer) {
            authTimer.cancel();
        }
    }

    @Override
    protected void setupViews() {
        // Without a bound phone the label shows only the prefix; otherwise the number is appended
        // in the form formatPhone returns.
        String tips = ResourceStrings.getString(getContext(), "xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(ActivityHolder.phone)) {
            String phoneStr = ResourceStrings.formatPhone(ActivityHolder.phone);
            tips = tips + phoneStr;
        }
        phoneText.setText(tips);
        authEdit.setText("");
        passwordEdit.setText("");

        authEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus onto the container's hovered state, so the code box's styling
                // follows the field.
                authContainer.setHovered(hasFocus);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = ActivityHolder.phone;
                // The phone comes from ActivityHolder, not from an input; if it fails the format
                // check, nothing is locked or sent.
                if (!ChannelUtil.isPhoneNumber(phoneNumber)) {
                    ToastUtil.showRes(getContext(), "xy_tips_phone_format_error");
                } else {
                    //点击后按钮不可用
                    authButton.setClickable(false);
                    if (null == authTimer) {
                        // A countdown of 60 000 ms in total with 1000 ms ticks, driving
                        // authButton.
                        authTimer = new CountDownButtonTimer(60 * 1000, 1000, authButton, getContext());
                    }
                    authTimer.start();
                    sendSmsCode(phoneNumber);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    /**
     * 修改密码
     */
    private void submitNewPassword() {
        String authCode = authEdit.getText().toString();
        // Checks run in the order code, bound phone, password format. The first failure shows its
        // tip and stops, so no request or event is sent.
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.showRes(getContext(), "xy_tips_pls_fill_phone_auth");
            return;
        }
        String mobile = ActivityHolder.phone;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showPhoneNotBound(getContext());
            return;
        }
        String password = passwordEdit.getText().toString();
        // Allows 6 to 18 characters from letters, digits, underscore, slash and dot. For example,
        // "abc_123" passes, while "abc12" (five characters) and "abc-123" (hyphen) fail.
        Pattern patternPwd = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        boolean validPwd = patternPwd.matcher(password).matches();
        if (!validPwd) {
            ToastUtil.showRes(getContext(), "xy_tips_password_format_error");
            return;
        }
        // The event is reported only after validation passes, just before the request.
        EventReporter.report(getContext(), "forgetpassword", "20", "");
        // mobile and password are handed to the callback so that a success can store the new
        // password under this phone.
        ApiClient.resetPassword(password, mobile, authCode, new PasswordChangeCallback(this, mobile, password));
    }

    /**
     * 发送忘记密码的验证码
     * @param phone 手机号
     */
    private void sendSmsCode(String phone) {
        // An error clears the countdown so the user can retry. A reply is shown as a success, a
        // too-frequent tip or a general send failure.
        ApiClient.sendSmsCode(phone, "2", new ApiCallback<SmsInfoBean>() {
            @Override
            public void onError(int rc, String message) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code was not sent, so the countdown ends now and the button can be used again.
                        authTimer.cancel();
                        authTimer.onFinish();
                        authButton.setClickable(true);
                        ToastUtil.showRequestError(getContext());
                    }
                });
            }

            @Override
            public void onResult(SmsInfoBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getSuccess()) {
                            ToastUtil.showRes(getContext(), "xy_tips_send_sms_success");
                        } else {
                            // Only this exact error code maps to the too-frequent tip; any other
                            // failure gets the general send-error tip.
                            if ("isv.BUSINESS_LIMIT_CONTROL".equals(result.getErrorcode())) {
                                ToastUtil.showRes(getContext(), "xy_tips_send_sms_frequent");
                            } else {
                                ToastUtil.showRes(getContext(), "xy_tips_send_sms_error");
                            }
                        }
                    }
                });
            }
        });
    }
}
