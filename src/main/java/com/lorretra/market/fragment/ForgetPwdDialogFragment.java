/*
 * Resets the account password by using an SMS code sent to the phone number in
 * ActivityHolder.boundPhone. The code button checks that number, starts a 60-second countdown and
 * requests a code. The finish button checks the code, the bound phone and the new password's
 * format, then calls ApiClient.resetPassword. Both network callbacks move back to the UI thread
 * through ActivityHolder.activity.runOnUiThread. On success, the phone and the encoded password
 * are stored, and the dialog is dismissed from the success toast's callback. onDestroyView cancels
 * the countdown.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.callback.ActionCallback;
import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.CountDownButtonTimer;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.market.utils.DimenUtils;

public class ForgetPwdDialogFragment extends BaseDialogFragment {

    private TextView phoneText;
    private RelativeLayout authContainer;
    private EditText authInput;
    private RelativeLayout passwordContainer;
    private EditText passwordInput;
    private ImageView closeButton;
    private TextView authButton;
    private TextView finishButton;

    /**
     * Created on the first code request and reused after that; onDestroyView cancels it and sets
     * it back to null.
     */
    private CountDownButtonTimer countDownTimer;

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    /**
     * Shows the dialog on the activity returned by DimenUtils.getTopActivity, which must be a
     * BaseActivity for the cast; when there is no top activity, the fragment is returned without
     * being shown.
     */
    public static ForgetPwdDialogFragment show(FragmentActivity activity) {
        Bundle args = new Bundle();
        ForgetPwdDialogFragment fragment = new ForgetPwdDialogFragment();
        fragment.setArguments(args);
        AppCompatActivity act = DimenUtils.getTopActivity();
        if (act == null) {
            return fragment;
        }
        fragment.show(((BaseActivity) act).getSupportFragmentManager(), "change_password");
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window width comes from a dimension resource, and the height wraps the content.
        int width = getResources().getDimensionPixelSize(R.dimen.account_dialog_width);
        Window w = getDialog().getWindow();
        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down so that the countdown no longer ticks on
        // authButton.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Checks run in order: the code is non-empty, a phone is bound, then the password format; the
     * first failure shows its tip and returns without sending a request.
     */
    private void submitPasswordChange() {
        final String auth = authInput.getText().toString();
        if (TextUtils.isEmpty(auth)) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_fill_phone_auth");
            return;
        }
        final String phone = ActivityHolder.boundPhone;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showPhoneNotBound(getContext());
            return;
        }
        final String newPassword = passwordInput.getText().toString();
        // Allows 6 to 18 characters from letters, digits, underscore, slash and dot. For example,
        // "abc_12" passes, "abc12" fails at five characters and "pass word" fails because of the
        // space.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        Matcher matcher = pattern.matcher(newPassword);
        if (!matcher.matches()) {
            ToastUtil.showTip(getContext(), "xy_tips_password_format_error");
            return;
        }
        EventReporter.report(getContext(), "forgetpassword", "20", "");
        // The callback keeps the phone and password so that the success branch can store the
        // account.
        ApiClient.resetPassword(newPassword, phone, auth, new PasswordResetCallback(this, phone, newPassword));
    }

    private void sendSmsCode(final String targetPhone) {
        // The response may arrive off the UI thread, so each outcome is posted to
        // ActivityHolder.activity before a toast is shown.
        ApiClient.sendSmsCode(targetPhone, "2", new ApiCallback<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getSuccess()) {
                            ToastUtil.showTip(getContext(), "xy_tips_send_sms_success");
                        } else if ("isv.BUSINESS_LIMIT_CONTROL".equals(result.getErrorcode())) {
                            ToastUtil.showTip(getContext(), "xy_tips_send_sms_frequent");
                        } else {
                            ToastUtil.showTip(getContext(), "xy_tips_send_sms_error");
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showNetError(getContext());
                    }
                });

            }
        });
    }

    /**
     * A static nested callback that holds the fragment, phone and password explicitly; each result
     * is wrapped in a Runnable and run on the UI thread.
     */
    private static class PasswordResetCallback extends ApiCallback<BaseResultBean> {
        final ForgetPwdDialogFragment fragment;
        final String phone;
        final String password;

        public PasswordResetCallback(ForgetPwdDialogFragment fragment, final String phone, final String password) {
            this.fragment = fragment;
            this.phone = phone;
            this.password = password;
        }

        @Override
        public void onError(int code, String message) {
            ActivityHolder.activity.runOnUiThread(new NetworkErrorTask(this));
        }

        @Override
        public void onSuccess(BaseResultBean result) {
            ActivityHolder.activity.runOnUiThread(new ResetResultTask(this, result));
        }

        private static class ResetResultTask implements Runnable {

            final PasswordResetCallback callback;
            final BaseResultBean result;

            public ResetResultTask(PasswordResetCallback callback, BaseResultBean result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void run() {
                // rc -3 shows the register error tip, -8 shows the auth code error and 0 means
                // success; any other value shows the unknown-error tip.
                switch (result.getRc()) {
                    case -3: {
                        ToastUtil.showTip(callback.fragment.getContext(), "xy_tips_register_error");
                        break;
                    }
                    case -8: {
                        ToastUtil.showAuthCodeError(callback.fragment.getContext());
                        break;
                    }
                    case 0: {
                        // The account is saved with ChannelUtil.encode applied to the password
                        // before the success toast appears; the dialog only closes when the
                        // toast's callback fires.
                        AccountStore.saveAccount(callback.phone, ChannelUtil.encode(callback.password));
                        ToastUtil.showResWithCallback(callback.fragment.getContext(), "xy_tips_change_password_success", new DismissDialogCallback(this));
                        break;
                    }
                    default: {
                        ToastUtil.showUnknownError(callback.fragment.getContext());
                        break;
                    }
                }
            }

            /**
             * Reaches the dialog through resetTask.callback.fragment to dismiss it once the
             * success toast's action runs.
             */
            private static class DismissDialogCallback extends ActionCallback {

                final ResetResultTask resetTask;

                public DismissDialogCallback(ResetResultTask resetResultTask) {
                    this.resetTask = resetResultTask;
                }

                @Override
                public void onAction() {
                    resetTask.callback.fragment.dismiss();
                }
            }
        }

        private static class NetworkErrorTask implements Runnable {
            final PasswordResetCallback callback;

            public NetworkErrorTask(PasswordResetCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                ToastUtil.showNetError(callback.fragment.getContext());
            }
        }
    }

    @Override
    protected void initViews() {
        // Shows the prefix followed by the masked bound phone, or only the prefix when no phone is
        // bound.
        String hint = ResourceStrings.getString(getContext(), "xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(ActivityHolder.boundPhone)) {
            String maskPhone = ResourceStrings.maskPhone(ActivityHolder.boundPhone);
            phoneText.setText(hint + maskPhone);
        } else {
            phoneText.setText(hint);
        }
        // Both inputs are cleared each time the views are initialised.
        authInput.setText("");
        passwordInput.setText("");

        // The focus state is mirrored onto the container's hovered state, and the same is done for
        // the password field below.
        authInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                authContainer.setHovered(hasFocus);
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = ActivityHolder.boundPhone;
                // An invalid bound phone stops here, and the button stays clickable.
                if (!ChannelUtil.isPhoneNumber(phone)) {
                    ToastUtil.showTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                // The button is made unclickable first. The timer is given the button, a 60000 ms
                // total and a 1000 ms tick, which is 60 ticks.
                authButton.setClickable(false);
                if (countDownTimer == null) {
                    countDownTimer = new CountDownButtonTimer(
                            60000L, 1000L, authButton, getContext());
                }
                // The countdown starts before the SMS request and is not stopped if the request
                // fails.
                countDownTimer.start();
                sendSmsCode(phone);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.dialog_forget_pwd, null);
        // The views are looked up by resource name through ResourceUtils rather than through
        // generated R ids.
        phoneText = rootView.findViewById(ResourceUtils.getId(getContext(), "tv_current_phone_number"));
        authContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_auth"));
        authInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_auth"));
        passwordContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_password"));
        passwordInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_password"));
        closeButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        authButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_auth"));
        finishButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
        return rootView;
    }
}
