/*
 * Shows a dialog that moves the account to a new phone number. The user requests one SMS code for
 * the bound phone and another for the new number, then submits both codes with the new number.
 * createView finds the views, and initViews clears the three inputs, shows the current number
 * formatted by ResourceStrings.formatPhone and wires the buttons. Each SMS button has its own
 * countdown timer, created lazily and cancelled in onDestroyView. Submission validates locally and
 * hands the response to PhoneBindCallback, whose runnables toast the result; on success they also
 * store ActivityHolder.boundPhone, redraw this dialog and notify listener.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.CountDownButtonTimer;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.AuthCompleteListener;

public class ChangePhoneDialogFragment extends BaseDialogFragment {

    private TextView currentPhoneText;
    private RelativeLayout oldAuthContainer;
    private EditText oldAuthInput;
    private RelativeLayout newPhoneContainer;
    private EditText newPhoneInput;
    private RelativeLayout newAuthContainer;
    private EditText newAuthInput;
    private ImageView closeButton;
    private TextView oldAuthButton;
    private TextView newAuthButton;
    private TextView finishButton;
    /**
     * Separate timers let the old-phone and new-phone buttons count down independently.
     */
    private CountDownButtonTimer oldAuthTimer;
    private CountDownButtonTimer newAuthTimer;

    /**
     * Package-private because BindResultRunnable reads it to call onAuthComplete after a
     * successful change; it may be null.
     */
    AuthCompleteListener listener;

    /**
     * Shows the dialog under the tag change_phone on the top activity's fragment manager; with no
     * top activity, the unshown instance is returned.
     */
    public static ChangePhoneDialogFragment showChangePhoneDialog(FragmentActivity activity) {
        Bundle args = new Bundle();
        ChangePhoneDialogFragment dialogFragment = new ChangePhoneDialogFragment();
        dialogFragment.setArguments(args);
        AppCompatActivity topActivity = DimenUtils.getTopActivity();
        if (topActivity == null) {
            return dialogFragment;
        }

        dialogFragment.show(((BaseActivity) topActivity).getSupportFragmentManager(), "change_phone");
        return dialogFragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    /**
     * Same sizing as CancelAccountDialogFragment: width from xy_dialog_width_370 and height
     * wrapping content, applied after the dialog is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        int ewidth = getResources().getDimensionPixelSize(R.dimen.xy_dialog_width_370);
        getDialog().getWindow().setLayout(ewidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Cancels and clears both countdowns so neither keeps driving a button of the destroyed view,
     * and reopening builds new timers.
     */
    @Override
    public void onDestroyView() {
        if (oldAuthTimer != null) {
            oldAuthTimer.cancel();
            oldAuthTimer = null;
        }
        if (newAuthTimer != null) {
            newAuthTimer.cancel();
            newAuthTimer = null;
        }
        super.onDestroyView();
    }


    /**
     * Validation stops at the first failure. A bound phone must exist, the trimmed old code must
     * be 6 characters, the new phone must be 11 characters and accepted by
     * ChannelUtil.isPhoneNumber, and the new code must be 6 characters. For example, " 123456 "
     * passes as 123456, but "12345" stops at the old-code tip. Lengths are checked, not digits.
     */
    private void submitPhoneChange() {
        if (TextUtils.isEmpty(ActivityHolder.boundPhone)) {
            ToastUtil.showPhoneNotBound(getContext());
            return;
        }

        String oldAuth = oldAuthInput.getText().toString().trim();
        if (oldAuth.length() != 6) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_old_phone_auth");
            return;
        }

        String newPhone = newPhoneInput.getText().toString().trim();
        if (newPhone.length() != 11 || !ChannelUtil.isPhoneNumber(newPhone)) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_new_phone");
            return;
        }

        String newAuth = newAuthInput.getText().toString().trim();
        if (newAuth.length() != 6) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_new_phone_auth");
            return;
        }

        EventReporter.report(getContext(), "rebindingphone", "12", "");
        // The trimmed new number travels with the callback so the success path can store it as
        // ActivityHolder.boundPhone.
        ApiClient.changePhone(oldAuth, newPhone, newAuth, new PhoneBindCallback(this, newPhone));
    }

    /**
     * Every failure shows the network-error toast regardless of code, and a response shows the
     * toast chosen by its success flag; both run on the UI thread.
     */
    private void sendSmsCode(String phone, String type) {
        ApiClient.sendSmsCode(phone, type, new ApiCallback<SmsInfoBean>() {
            @Override
            public void onFailure(int code, String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showNetError(getContext());
                    }
                });
            }

            @Override
            public void onSuccess(final SmsInfoBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSmsResult(getContext(), result.getSuccess());
                    }
                });
            }
        });
    }

    /**
     * Shows the prefix alone when no phone is bound. BindResultRunnable calls this again after a
     * successful change, so the line then shows the new number and all inputs are cleared.
     */
    @Override
    protected void initViews() {
        String prefix = ResourceStrings.getString(getContext(), "xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(ActivityHolder.boundPhone)) {
            String convertPhone = ResourceStrings.formatPhone(ActivityHolder.boundPhone);
            currentPhoneText.setText(prefix + convertPhone);
        } else {
            currentPhoneText.setText(prefix);
        }

        oldAuthInput.setText("");
        newPhoneInput.setText("");
        newAuthInput.setText("");

        oldAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hover) {
                oldAuthContainer.setHovered(hover);
            }
        });
        newPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hover) {
                newPhoneContainer.setHovered(hover);
            }
        });
        newAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hover) {
                newAuthContainer.setHovered(hover);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sends the code to ActivityHolder.boundPhone, not to anything typed. A bound number that
        // ChannelUtil rejects stops with the format tip before the button is disabled.
        oldAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ActivityHolder.boundPhone;
                if (!ChannelUtil.isPhoneNumber(phone)) {
                    ToastUtil.showTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }

                oldAuthButton.setClickable(false);
                if (oldAuthTimer == null) {
                    oldAuthTimer = new CountDownButtonTimer(60000, 1000, oldAuthButton, getContext());
                }
                oldAuthTimer.start();
                sendSmsCode(phone, "3");
            }
        });
        // Validates the new-number field as typed, without the trim that submitPhoneChange
        // applies, then starts its own countdown.
        newAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = newPhoneInput.getText().toString();
                if (!ChannelUtil.isPhoneNumber(phone)) {
                    ToastUtil.showTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }

                newAuthButton.setClickable(false);
                if (newAuthTimer == null) {
                    newAuthTimer = new CountDownButtonTimer(60000, 1000, newAuthButton, getContext());
                }
                newAuthTimer.start();
                sendSmsCode(phone, "4");
            }
        });
        // Submission goes through submitPhoneChange, which can stop on a tip before any request is
        // made.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });
    }


    /**
     * Looks up every view by name through ResourceUtils.getId and keeps the inflated layout in
     * rootView.
     */
    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.xy_change_phone_layout, null);
        currentPhoneText = rootView.findViewById(ResourceUtils.getId(getContext(), "tv_current_phone_number"));
        oldAuthContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_old_auth"));
        oldAuthInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_old_auth"));
        newPhoneContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_new_phone"));
        newPhoneInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_new_phone"));
        newAuthContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_new_auth"));
        newAuthInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_new_auth"));
        closeButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        oldAuthButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_old_auth"));
        newAuthButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_new_auth"));
        finishButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
        return rootView;
    }

    /**
     * Optional listener notified after a successful change. Set it before the user submits, since
     * BindResultRunnable reads it when the response arrives.
     */
    public void setListener(AuthCompleteListener listener) {
        this.listener = listener;
    }
}
