/*
 * Deletes the current account after three checks and a second confirmation. The user requests an
 * SMS code for SdkConfig.phoneNumber, types the password and the code, ticks the agreement box and
 * presses ensure. Ensure opens a CommonEnsureDialog, and that dialog's ensure button calls
 * cancelAccount, which sends SdkConfig.username and both inputs to ApiClient.destroyAccount.
 * Result codes become tips on the UI thread. On success the dialog closes and the RefreshListener
 * is asked to refresh. A single SmsCountDownTimer drives the auth button and is stopped in onStop.
 */
package com.lorretra.xysdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.RefreshListener;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SmsCountDownTimer;

public class CancelAccountDialog extends BaseDialog {
    private TextView closeButton;
    private TextView accountText;
    private RelativeLayout passwordContainer;
    private EditText passwordInput;
    private RelativeLayout authContainer;
    private EditText authInput;
    private TextView authButton;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView ensureButton;
    /**
     * Built on first use and then reused; its warning text is set only once, when it is created.
     */
    private CommonEnsureDialog confirmDialog;
    private SmsCountDownTimer countDownTimer;
    /**
     * Optional; it is called only after a successful cancel, once the success tip's task runs.
     */
    private RefreshListener listener;

    public CancelAccountDialog(Context context) {
        super(context);
    }

    private void showCancelConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new CommonEnsureDialog(getContext());
            confirmDialog.setTipsText("账户信息将被清除且无法找回，请谨慎操作！");
        }

        // This guard stops a second show, and a second registration of the click handler, while
        // the confirm dialog is already on screen.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            // The content text and the ensure handler are applied again every time the confirm
            // dialog opens, after show().
            confirmDialog.getContentView().setText("是否确认注销账号？");
            confirmDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog closes before the request is sent, but this dialog stays
                    // open until the success tip's task dismisses it.
                    confirmDialog.dismiss();
                    cancelAccount();
                }
            });
        }
    }

    private void requestAuthCode() {
        // Without a stored number no code can be sent, so the method returns with a tip before
        // setClickable(false), and the button stays usable.
        if (TextUtils.isEmpty(SdkConfig.phoneNumber)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_bing_phone_and_cancel_account");
            return;
        }

        authButton.setClickable(false);

        // 60 s countdown shown on the auth button, ticking every second
        if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(60000, 1000, authButton, getContext());
        }

        countDownTimer.start();
        // The code always goes to the globally stored number, since this dialog has no phone
        // field; "6" is the type this flow sends.
        sendSmsCode(SdkConfig.phoneNumber, "6");
    }

    private void cancelAccount() {
        ReportHelper.reportClick(getContext(), "cancelaccount", "23", "");
        // Both inputs are read when the user confirms and are sent as typed, without trimming.
        ApiClient.destroyAccount(SdkConfig.username, passwordInput.getText().toString(), authInput.getText().toString(),
                new OperationStatus<BaseResultBean>() {
                    @Override
                    public void onSuccess(final BaseResultBean data) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 0 is success, -19, -4 and -8 each have a specific tip, and
                                // any other code shows the unknown-error tip.
                                switch (data.getRc()) {
                                    case 0:
                                        TipHelper.showResourceTipWithCallback(getContext(),
                                                "xy_tips_cancel_account_success", new Task() {
                                                    @Override
                                                    public void execute() {
                                                        // Dismissal and the refresh both wait for the tip's
                                                        // callback task, so the listener runs only after
                                                        // that task has run.
                                                        CancelAccountDialog.this.dismiss();
                                                        if (listener != null) {
                                                            listener.refresh();
                                                        }
                                                    }
                                                });
                                        break;

                                    case -19:
                                        TipHelper.showResourceTip(getContext(), "xy_tips_xyb_exist_not_allow_cancel_account");
                                        break;

                                    case -4:
                                        TipHelper.showResourceTip(getContext(), "xy_tips_password_error");
                                        break;

                                    case -8:
                                        TipHelper.showAuthSmsError(getContext());
                                        break;

                                    default:
                                        TipHelper.showUnknownError(getContext());
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void setState(final int status, String msg) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 is treated as a network failure, and every other
                                // failure status shows the unknown-error tip.
                                if (1 == status) {
                                    TipHelper.showNetworkError(getContext());
                                    return;
                                }
                                TipHelper.showUnknownError(getContext());
                            }
                        });
                    }
                });
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // The label is the localized "xy_account" prefix followed by the raw username. The lint
        // warning about joining text in setText is suppressed on this method.
        accountText.setText(Formatter.getLocalizedString(accountText.getContext(), "xy_account") + SdkConfig.username);
        passwordInput.setText("");
        authInput.setText("");
    }

    @Override
    protected void initEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelAccountDialog.this.dismiss();
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });

        authInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                authContainer.setHovered(hasFocus);
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDisclaimer(getContext(), "cancelaccount");
            }
        });

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (agreement, then password, then code), so only the first
                // missing item is reported.
                if (!agreeCheckBox.isChecked()) {
                    // The message joins a fixed prompt with the protocol link's current text.
                    TipHelper.showTip(getContext(), "请阅读并同意" + protocolText.getText().toString());
                    return;
                }

                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    TipHelper.showResourceTip(getContext(), "xy_tips_password_empty");
                    return;
                }

                if (TextUtils.isEmpty(authInput.getText().toString())) {
                    TipHelper.showResourceTip(getContext(), "xy_tips_pls_fill_phone_auth");
                    return;
                }

                // Passing every check only opens the confirmation; the request itself waits for
                // the confirm dialog's ensure button.
                showCancelConfirm();
            }
        });
    }

    @Override
    public void bindViews(Window window) {
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        accountText = window.findViewById(ResourceUtils.getViewId(getContext(), "tv_account"));
        passwordContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_password"));
        passwordInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_password"));
        authContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_auth"));
        authInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_auth"));
        authButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_auth"));
        // These two use the dialog's own findViewById with an "id"-type identifier.
        // Dialog.findViewById searches the same window, so these lookups find the same views as
        // the window lookups.
        agreeCheckBox = findViewById(ResourceUtils.getIdentifier(getContext(), "id", "chk_agree"));
        protocolText = findViewById(ResourceUtils.getIdentifier(getContext(), "id", "tv_protocol"));
        ensureButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_ensure"));
    }

    private void sendSmsCode(String phone, String type) {
        ApiClient.requestSmsCode(phone, type, new OperationStatus<SmsInfoBean>() {
            @Override
            public void onSuccess(SmsInfoBean data) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
                        // This directly undoes the setClickable(false) from requestAuthCode.
                        authButton.setClickable(true);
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
            // The timer exists only after the first code request, so the null check covers a
            // dialog that stops before any request.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        super.onStop();
    }

    @Override
    public String getLayoutName() {
        // Name of this dialog's layout resource; it must contain the view names looked up in
        // bindViews.
        return "xy_dialog_cancel_account";
    }
}
