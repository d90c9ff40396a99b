/*
 * Dialog that moves an account from the bound phone number to a new one, with an SMS code from
 * each number. bindViews finds the widgets, initEvents wires focus highlighting and the buttons,
 * and initData shows the masked current number and clears the three inputs. Each send-code button
 * starts its own 60-second SmsCountDownTimer and asks ApiClient for a code. The finish button runs
 * submit, which validates the inputs and calls ApiClient.changePhoneNumber with a
 * ChangePhoneCallback. The static SdkConfig.phoneNumber is shared state: it is read here as the
 * old number, and ChangePhoneResultTask replaces it on success and then calls initData again.
 */
package com.lorretra.xysdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.StageListener;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SmsCountDownTimer;

public class ChangePhoneDialog extends BaseDialog {

    private TextView currentPhoneView;
    private RelativeLayout oldAuthContainer;
    private EditText oldAuthInput;
    private RelativeLayout newPhoneContainer;
    private EditText newPhoneInput;
    private RelativeLayout newAuthContainer;
    private EditText newAuthInput;
    private TextView closeButton;
    private TextView oldAuthButton;
    private TextView newAuthButton;
    private TextView finishButton;

    private SmsCountDownTimer oldAuthTimer;
    private SmsCountDownTimer newAuthTimer;

    /**
     * Package-visible so that ChangePhoneResultTask can call onStart on it after a successful
     * change; while it is null, nothing is notified.
     */
    StageListener phoneBindListener;

    public ChangePhoneDialog(Context context) {
        super(context);
    }

    public void setPhoneBindListener(StageListener phoneBindListener) {
        this.phoneBindListener = phoneBindListener;
    }

    /**
     * Checks run in order and stop at the first failure with a tip. A bound phone must exist, the
     * trimmed old code must be exactly 6 characters, the new number must be 11 characters and
     * accepted by AppUtils.isPhoneNumber, and the new code must be 6 characters. For example, an
     * old code "12345" has 5 characters, so the old-auth tip shows and nothing is sent.
     */
    private void submit() {
        String phoneNumber = SdkConfig.phoneNumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            TipHelper.showPhoneNotFoundError(getContext());
            return;
        }

        String oldAuth = oldAuthInput.getText().toString().trim();
        if(oldAuth.length() != 6) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_ensure_old_phone_auth");
            return;
        }

        String newPhone = newPhoneInput.getText().toString().trim();
        if(newPhone.length() != 11 || !AppUtils.isPhoneNumber(newPhone)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_ensure_new_phone");
            return;
        }

        String newAuth = newAuthInput.getText().toString().trim();
        if(newAuth.length() != 6) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_ensure_new_phone_auth");
            return;
        }

        // Reported only after every check has passed, right before the request.
        ReportHelper.reportClick(getContext(), "rebindingphone", "12", "");
        // newPhone goes into the callback as well, so the result task can store it as
        // SdkConfig.phoneNumber on success.
        ApiClient.changePhoneNumber(oldAuth, newPhone, newAuth, new ChangePhoneCallback(this, newPhone));
    }

    @Override
    protected void onStop() {
        // The dialog is kept and shown again, so the countdown ends here and the button is usable again.
        if (oldAuthTimer != null) {
            oldAuthTimer.cancel();
            oldAuthTimer.onFinish();
        }
        if (newAuthTimer != null) {
            newAuthTimer.cancel();
            newAuthTimer.onFinish();
        }
        super.onStop();
    }

    @Override
    public String getLayoutName() {
        return "xy_dialog_change_phone";
    }

    @Override
    public void bindViews(Window window) {
        currentPhoneView = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "tv_current_phone_number"));
        oldAuthContainer = (RelativeLayout) window.findViewById(ResourceUtils.getId(getContext(), "container_old_auth"));
        oldAuthInput = (EditText) window.findViewById(ResourceUtils.getId(getContext(), "et_old_auth"));
        newPhoneContainer = (RelativeLayout) window.findViewById(ResourceUtils.getId(getContext(), "container_new_phone"));
        newPhoneInput = (EditText) window.findViewById(ResourceUtils.getId(getContext(), "et_new_phone"));
        newAuthContainer = (RelativeLayout) window.findViewById(ResourceUtils.getId(getContext(), "container_new_auth"));
        newAuthInput = (EditText) window.findViewById(ResourceUtils.getId(getContext(), "et_new_auth"));
        closeButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        oldAuthButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_old_auth"));
        newAuthButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_new_auth"));
        finishButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));

        // The filter from InputFilters.phoneFilter limits what can be typed into the new-number
        // field.
        newPhoneInput.setFilters(new InputFilter[]{InputFilters.phoneFilter()});
    }

    @Override
    protected void initEvents() {
        oldAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The surrounding container is marked hovered while its field has focus, so the
                // layout can highlight it; the other two listeners do the same for their fields.
                oldAuthContainer.setHovered(b);
            }
        });
        newPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                newPhoneContainer.setHovered(b);
            }
        });
        newAuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                newAuthContainer.setHovered(b);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        oldAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old code goes to the bound number from SdkConfig, not to any typed field. A
                // number rejected by isPhoneNumber stops here, before the button or the timer
                // changes.
                String phoneNumber = SdkConfig.phoneNumber;

                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    TipHelper.showResourceTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }

                // Made unclickable before the request so that repeated taps cannot ask for more
                // codes during the countdown. The timer is created on the first tap and restarted
                // on later ones.
                oldAuthButton.setClickable(false);
                if (oldAuthTimer == null) {
                    oldAuthTimer = new SmsCountDownTimer(60000L, 1000L, oldAuthButton, getContext());
                }
                oldAuthTimer.start();

                // Type "3" also tells sendSmsCode to end oldAuthTimer if the request fails.
                sendSmsCode(phoneNumber, "3");
            }
        });

        newAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is taken untrimmed here, while submit trims it before checking.
                String phoneNumber = newPhoneInput.getText().toString();

                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    TipHelper.showResourceTip(getContext(), "xy_tips_phone_format_error");
                    return;
                }

                newAuthButton.setClickable(false);
                if (newAuthTimer == null) {
                    newAuthTimer = new SmsCountDownTimer(60000L, 1000L, newAuthButton, getContext());
                }
                newAuthTimer.start();

                // Any type other than "3" makes a failed request end newAuthTimer.
                sendSmsCode(phoneNumber, "4");
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Runs at setup and again after a successful change, so it rereads SdkConfig.phoneNumber
        // each time. When no number is bound, only the prefix text is shown.
        String prefixPhone = Formatter.getLocalizedString(getContext(), "xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(SdkConfig.phoneNumber)) {
            String maskPhone = Formatter.maskPhone(SdkConfig.phoneNumber);
            currentPhoneView.setText(prefixPhone + maskPhone);
        } else {
            currentPhoneView.setText(prefixPhone);
        }

        oldAuthInput.setText("");
        newPhoneInput.setText("");
        newAuthInput.setText("");
    }

    /**
     * Both callbacks switch to the UI thread of SdkConfig.currentActivity before they touch any
     * views.
     */
    private void sendSmsCode(String str, String type) {
        ApiClient.requestSmsCode(str, type, new OperationStatus<SmsInfoBean>() {

            @Override
            public void setValue(final SmsInfoBean info) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a result, only the tip for info.getSuccess() is shown, and the
                        // countdown keeps running.
                        TipHelper.showSmsSendResult(getContext(), info.getSuccess());
                    }
                });
            }

            @Override
            public void setState(int i, String s) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code was not sent, so the countdown ends now and the button can be used again.
                        SmsCountDownTimer timer = "3".equals(type) ? oldAuthTimer : newAuthTimer;
                        // The click handler creates the timer before calling sendSmsCode, so the
                        // timer chosen here is already set.
                        timer.cancel();
                        timer.onFinish();
                        TipHelper.showNetworkError(getContext());
                    }
                });
            }
        });
    }
}
