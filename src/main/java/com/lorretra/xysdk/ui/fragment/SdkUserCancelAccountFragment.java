/*
 * Account-cancellation page: the user fills a password and an SMS code, ticks the agreement box
 * and confirms in a dialog, and then the account is cancelled on the server. requestAuthCode locks
 * the code button, starts a countdown and sends the SMS through sendAuthCode. The finish button
 * validates the input and opens the dialog, whose confirm button runs cancelAccount. Each network
 * callback hops back to the UI thread through ActivityHolder.activity before it touches views. The
 * phone and account used come from ActivityHolder, not from this page's fields.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.tools.CountDownButtonTimer;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.view.ConfirmDialog;

/**
 * 注销账号
 */
public class SdkUserCancelAccountFragment extends PageFragment {

    private TextView accountText;
    private EditText passwordEdit;

    private EditText authEdit;
    private TextView authButton;

    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView finishButton;
    /**
     * Created on the first code request and reused after that; sendAuthCode's error path relies on
     * it being set before the request goes out.
     */
    private CountDownButtonTimer authTimer;

    /**
     * Created once when first needed and then reused, so repeated taps show the same dialog
     * instead of stacking new ones.
     */
    private ConfirmDialog cancelDialog;

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_cancel_account");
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
        accountText = contentView.findViewById(ResourceUtils.getId(getContext(), "tv_account"));
        RelativeLayout passwordLayout = contentView.findViewById(ResourceUtils.getId(getContext(), "container_password"));
        passwordEdit = contentView.findViewById(ResourceUtils.getId(getContext(), "et_password"));
        RelativeLayout authLayout = contentView.findViewById(ResourceUtils.getId(getContext(), "container_auth"));
        authEdit = contentView.findViewById(ResourceUtils.getId(getContext(), "et_auth"));
        authButton = contentView.findViewById(ResourceUtils.getId(getContext(), "btn_auth"));
        agreeCheckBox = contentView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "chk_agree"));
        protocolText = contentView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "tv_protocol"));
        finishButton = contentView.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
    }

    @Override
    public void updateViews() {

    }

    @Override
    protected void setupViews() {
        // Shows the account name after a localized prefix; both input fields start empty on each
        // setup.
        accountText.setText(ResourceStrings.getString(accountText.getContext(), "xy_account") + ActivityHolder.account);
        passwordEdit.setText("");
        authEdit.setText("");

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserAgreement(getActivity(), "cancelaccount");
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement box, then password, then SMS code. The confirm
                // dialog opens only when all three pass, so an empty field never reaches the
                // server.
                if (agreeCheckBox.isChecked()) {
                    if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                        ToastUtil.showRes(getContext(), "xy_tips_password_empty");
                    } else if (TextUtils.isEmpty(authEdit.getText().toString())) {
                        ToastUtil.showRes(getContext(), "xy_tips_pls_fill_phone_auth");
                    } else {
                        showConfirmDialog();
                    }
                } else {
                    // The tip string is a format pattern; the protocol link's own text fills its
                    // placeholder, so the toast names the agreement to accept.
                    String protocolMessage = ResourceStrings.getString(getContext(), "xy_tips_pls_read_and_agree");
                    ToastUtil.show(getContext(), String.format(protocolMessage, protocolText.getText()));
                }
            }
        });
    }

    private void showConfirmDialog() {
        if (null == cancelDialog) {
            cancelDialog = new ConfirmDialog(getContext());
        }
        // The dialog is configured and shown only when it is not already visible, so a second tap
        // while it is open does nothing.
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
            cancelDialog.getMessageView().setText("是否确认注销账号？\n账户信息将被清除且无法找回，请谨慎操作！");
            // The listener is set again on each show. Dismissing the dialog before cancelAccount
            // keeps it from staying open while the request runs.
            cancelDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    cancelAccount();
                }
            });
        }
    }

    /**
     * 申请验证码（注销账号）
     */
    private void requestAuthCode() {
        // Without a bound phone no code can be sent, so the user is told to bind one first.
        if (TextUtils.isEmpty(ActivityHolder.phone)) {
            ToastUtil.showRes(getContext(), "xy_tips_bing_phone_and_cancel_account");
        } else {
            //点击后按钮不可用
            authButton.setClickable(false);
            if (null == authTimer) {
                // A countdown of 60 000 ms in total with 1000 ms ticks, driving authButton.
                authTimer = new CountDownButtonTimer(60 * 1000, 1000, authButton, getContext());
            }
            // The button is locked and the countdown started before the request, so rapid taps
            // cannot send twice.
            authTimer.start();
            sendAuthCode(ActivityHolder.phone, "6");
        }
    }

    /**
     * 执行注销逻辑
     */
    private void cancelAccount() {
        // The event is reported before the request, whatever the request's outcome.
        EventReporter.report(getContext(), "cancelaccount", "23", "");
        ApiClient.cancelAccount(ActivityHolder.account, passwordEdit.getText().toString(), authEdit.getText().toString(), new ApiCallback<BaseResultBean>() {
            @Override
            public void onError(int rc, String message) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 1 shows the request-error toast; any other error code shows
                        // the generic failure toast.
                        if (1 == rc) {
                            ToastUtil.showRequestError(getContext());
                        } else {
                            ToastUtil.showFailed(getContext());
                        }
                    }
                });
            }

            @Override
            public void onResult(BaseResultBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result.getRc()) {
                            case 0:
                                // On code 0 the SDK logs the account out and the host activity is
                                // closed, which ends the whole flow.
                                XYSDK.logoutAccount(ActivityHolder.activity, "SDK_LOGOUT_ACCOUNT");
                                getActivity().finish();
                                break;
                            case -4:
                                ToastUtil.showRes(getContext(), "xy_tips_password_error");
                                break;
                            case -8:
                                ToastUtil.showAuthCodeError(getContext());
                                break;
                            // Code -19 shows a dedicated tip that cancellation is not allowed; any
                            // unlisted code shows the unknown-error toast.
                            case -19:
                                ToastUtil.showRes(getContext(), "xy_tips_xyb_exist_not_allow_cancel_account");
                                break;
                            default:
                                ToastUtil.showUnknownError(getContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送验证码（注销账号）
     * @param phone 手机号
     * @param codeType 验证码类型
     */
    private void sendAuthCode(String phone, String codeType) {
        // Sends the code request. On failure the countdown is torn down so the user can retry at
        // once; on success the toast reports the returned success flag.
        ApiClient.sendSmsCode(phone, codeType, new ApiCallback<SmsInfoBean>() {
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
                        // Only the success flag picks the toast here; the reply's error code is
                        // not inspected, unlike on the forgot-password page.
                        ToastUtil.showSmsResult(getContext(), result.getSuccess());
                    }
                });
            }
        });
    }
}
