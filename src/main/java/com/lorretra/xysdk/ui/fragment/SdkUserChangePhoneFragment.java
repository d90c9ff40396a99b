/*
 * Screen for moving the account to a new phone number in three steps: request a code for the
 * stored number, type a new number and request a code for it, then submit both codes. Each code
 * button starts its own countdown timer and calls requestSmsCode, whose failure path resets the
 * matching timer. Submitting validates the inputs and sends them with a BindPhoneCallback. On
 * success its result runnable stores the new number, calls setupViews again to redraw this screen
 * and notifies userInfoRefresher. Timers are created lazily and cancelled in onDestroy.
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

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.AuthCompleteListener;

public class SdkUserChangePhoneFragment extends PageFragment {
    private TextView currentPhoneText;
    private RelativeLayout oldAuthContainer;
    private EditText oldAuthInput;
    private RelativeLayout newPhoneContainer;
    private EditText newPhoneInput;
    private RelativeLayout newAuthContainer;
    private EditText newAuthInput;
    private TextView oldAuthButton;
    private TextView newAuthButton;
    private TextView finishButton;
    /**
     * Created on the first click of the matching button and reused after that; until then it is
     * null, which is why onDestroy checks before cancelling.
     */
    private CountDownButtonTimer oldAuthTimer;
    private CountDownButtonTimer newAuthTimer;
    /**
     * Notified by BindResultRunnable after a successful change; skipped when null.
     */
    AuthCompleteListener userInfoRefresher;


    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_change_phone");
    }

    @Override
    protected void readArguments(Bundle args) {
    }

    /**
     * Also called again after a successful change, so it must leave a fresh screen: it rebuilds
     * the current-number label from ActivityHolder.userPhone and empties all three inputs.
     * Listeners are replaced on each call, and countdowns that are already running are left alone.
     */
    @Override
    protected void setupViews() {
        String oldPhone = ResourceStrings.getString(getContext(), "xy_prefix_bind_phone");
        // With no stored phone the label shows only the prefix; otherwise the masked number is
        // appended to it.
        if (!TextUtils.isEmpty(ActivityHolder.userPhone)) {
            String phone = ResourceStrings.maskPhone(ActivityHolder.userPhone);
            oldPhone += phone;
            currentPhoneText.setText(oldPhone);
        } else {
            currentPhoneText.setText(oldPhone);
        }
        oldAuthInput.setText("");
        newPhoneInput.setText("");
        newAuthInput.setText("");
        // Each input makes its container's hovered state follow its own focus.
        oldAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldAuthContainer.setHovered(hasFocus);
            }
        });
        newPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newPhoneContainer.setHovered(hasFocus);
            }
        });
        newAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newAuthContainer.setHovered(hasFocus);
            }
        });
        oldAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested for the number already stored in ActivityHolder, not for a
                // typed value; if that number fails isValidPhone, a format tip is shown and
                // nothing is sent.
                String oldPhone = ActivityHolder.userPhone;
                if (!ChannelUtil.isValidPhone(oldPhone)) {
                    ToastUtil.showTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                // The button is made unclickable before the request is sent; making it usable
                // again is left to the countdown timer.
                oldAuthButton.setClickable(false);
                if (oldAuthTimer == null) {
                    // Built with 60000 and 1000 on the first click only; later clicks restart the
                    // same instance.
                    oldAuthTimer = new CountDownButtonTimer(60000L, 1000L, oldAuthButton, getContext());
                }
                oldAuthTimer.start();
                // Type "3" marks the stored-number request, and requestSmsCode compares against
                // "3" to pick oldAuthTimer when the request fails.
                requestSmsCode(oldPhone, "3");
            }
        });
        newAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the submit step, this read does not trim the typed number, so any
                // surrounding spaces reach isValidPhone.
                String phonenumber = newPhoneInput.getText().toString();
                if (!ChannelUtil.isValidPhone(phonenumber)) {
                    ToastUtil.showTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                newAuthButton.setClickable(false);
                if (newAuthTimer == null) {
                    newAuthTimer = new CountDownButtonTimer(60000L, 1000L, newAuthButton, getContext());
                }
                newAuthTimer.start();
                requestSmsCode(phonenumber, "4");
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });
    }

    @Override
    protected void findViews(View view) {
        // Views are looked up by resource name through ResourceUtils; setupViews dereferences
        // every field set here, so this lookup has to happen first.
        currentPhoneText = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "tv_current_phone_number"));
        oldAuthContainer = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getContext(), "container_old_auth"));
        oldAuthInput = (EditText) view.findViewById(ResourceUtils.getViewId(getContext(), "et_old_auth"));
        newPhoneContainer = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getContext(), "container_new_phone"));
        newPhoneInput = (EditText) view.findViewById(ResourceUtils.getViewId(getContext(), "et_new_phone"));
        newAuthContainer = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getContext(), "container_new_auth"));
        newAuthInput = (EditText) view.findViewById(ResourceUtils.getViewId(getContext(), "et_new_auth"));
        oldAuthButton = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "btn_old_auth"));
        newAuthButton = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "btn_new_auth"));
        finishButton = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "btn_finish"));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown still running; a timer that was never created is still null and is
        // skipped.
        if (null != oldAuthTimer) {
            oldAuthTimer.cancel();
        }
        if (null != newAuthTimer) {
            newAuthTimer.cancel();
        }
    }

    /**
     * The checks run in screen order, and the first failure shows its tip and stops. A stored
     * phone must exist, and after trimming the old code must be exactly 6 characters, the new
     * number exactly 11 and accepted by isValidPhone, and the new code exactly 6. For example, a
     * 10-character new number fails the length test before isValidPhone is called. The event is
     * reported and the request sent only when every check passes.
     */
    private void submitPhoneChange() {
        if (TextUtils.isEmpty(ActivityHolder.userPhone)) {
            ToastUtil.showNeedBindPhone(getContext());
            return;
        }
        String oldAuth = oldAuthInput.getText().toString().trim();
        if (oldAuth.length() != 6) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_old_phone_auth");
            return;
        }
        String phoneNumber = newPhoneInput.getText().toString().trim();
        if (phoneNumber.length() != 11 || !ChannelUtil.isValidPhone(phoneNumber)) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_new_phone");
            return;
        }
        String smsCode = newAuthInput.getText().toString().trim();
        if (smsCode.length() != 6) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_ensure_new_phone_auth");
            return;
        }
        EventReporter.report(getContext(), "rebindingphone", "12", "");

        // The callback keeps the trimmed new number so that, on success, it becomes
        // ActivityHolder.userPhone.
        ApiClient.changePhone(oldAuth, phoneNumber, smsCode, new BindPhoneCallback(this, phoneNumber));
    }

    /**
     * Results may arrive off the UI thread, so both toasts are posted through runOnUiThread. A
     * failure shows a tip and ends the countdown.
     */
    private void requestSmsCode(String phonenumber, String type) {
        ApiCallback<SmsInfoBean> callback = new ApiCallback<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean data) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply's success flag goes straight to showSmsResult, and the
                        // countdown keeps running in both cases.
                        ToastUtil.showSmsResult(getContext(), data.getSuccess());
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code was not sent, so the countdown ends now and the button can be used again.
                        CountDownButtonTimer authTimer = "3".equals(type) ? oldAuthTimer : newAuthTimer;
                        // onFinish is called explicitly after cancel so that the finish handling
                        // runs now rather than when the countdown would have ended.
                        authTimer.cancel();
                        authTimer.onFinish();
                        ToastUtil.showRequestFailed(getContext());
                    }
                });
            }
        };
        ApiClient.sendSmsCode(phonenumber, type, callback);
    }

}
