/*
 * Runs the forgotten-password screen in steps. The resend button checks the phone format and calls
 * ApiClient.checkPhoneOrUser; a -2 reply on smsHandler then requests the SMS code. The next button
 * validates the code and new password before ApiClient reports the reset result to resetHandler.
 * Both handlers read results from Message.what codes and show timed HintDialogs. A successful
 * reset stores the phone with the MD5 of the new password through AccountStore. The back button
 * and the back key share goBack, which picks the return screen from the "parent" extra.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.CountDownTimer2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPassWordActivity extends Activity {
    private LinearLayout nextButton;
    private LinearLayout backButton;
    private TextView resendButton;

    private SDKEditView phoneInput;
    private SDKEditView codeInput;
    private SDKEditView passwordInput;

    /**
     * Accepts 6 to 18 characters drawn from ASCII letters, digits, underscore, slash and dot.
     * "abc_12" matches, "abc12" is too short, and "abc 123" fails on the space.
     */
    Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");

    Matcher passwordMatcher;

    private HintDialog loadingDialog;
    private HintDialog errorDialog;
    private HintDialog successDialog;

    /**
     * Captured from the input only when the resend button passes the format check. The SMS
     * request, the reset request and the saved account all use this value, not whatever the field
     * holds when next is pressed.
     */
    private String phoneNumber;

    /**
     * The caller's "parent" extra, which may be null. If it contains "changepassword", goBack
     * returns to ChangePassWordActivity and no LoginDialog is opened after a reset. It also
     * prefixes the reported click labels.
     */
    private String parentSource;

    /**
     * Built with the no-argument constructor during field initialization, so it posts on the
     * looper of the thread that constructs the activity, which is the main thread. It receives
     * both the account-check result and the SMS-request result.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the activity has begun finishing, so no dialog is
            // shown over a closing screen.
            if (isFinishing()) return;
            // -2 from the account check chains straight into the SMS request, whose reply comes
            // back to this same handler. The loading dialog stays up until that reply arrives.
            if (msg.what == -2) {
                sendSmsCode();
            } else {
                // 153 means the SMS was sent. Focus moves to the code field, and a new 60 s
                // countdown locks the resend button.
                if (msg.what == 153) {
                    loadingDialog.dismiss();
                    phoneInput.clearFocus();
                    codeInput.requestFocus();
                    successDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    successDialog.showTimed(2,
                            "短信发送成功", 1500l,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                    new ResendCountdownTimer(60000 , 1000).start2();
                } else {
                    loadingDialog.dismiss();
                    String errorMsg = "";
                    // Only 0 and 404 map to a message; any other code shows the error dialog with
                    // empty text.
                    switch (msg.what) {
                        case 0: {
                            errorMsg = "此手机账户不存在";
                            break;
                        }
                        case 404: {
                            errorMsg = "网络连接失败";
                            break;
                        }
                    }
                    errorDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3,
                            errorMsg, 1500l,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                }
            }

        }
    };

    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply dismisses the loading dialog. Only what == 0 counts as success, and
            // codes not listed here show an empty error message.
            loadingDialog.dismiss();
            String errorMessage = "";
            boolean committed = false;
            switch (msg.what) {
                case 0: {
                    committed = true;
                    break;
                }
                case -8: {
                    errorMessage = "短信验证错误";
                    break;
                }
                case -100: {
                    errorMessage = "未知错误";
                    break;
                }
                case -3: {
                    errorMessage = "操作失败，请稍后再试";
                    break;
                }
                case 404: {
                    errorMessage = "网络连接失败";
                    break;
                }
            }
            if (committed) {
                // Saves the MD5 of the password field's current text together with the phone
                // number captured at resend time.
                AccountStore.saveAccount(phoneNumber, AppUtils.md5(passwordInput.getText().toString()));
                successDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                successDialog.showTimed(2,
                        "密码修改成功", 1500l,
                        new Task() {
                            @Override
                            public void execute() {
                                // After the 1500 ms success dialog the screen always finishes.
                                // LoginDialog is opened first only when the screen was not reached
                                // from change password.
                                if (parentSource == null || !parentSource.contains("changepassword")) {
                                    Intent intent = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
                                    intent.putExtra("parent", "forgetpassword");
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
            } else {
                errorDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                errorDialog.showTimed(3,
                        errorMessage, 1500l,
                        new Task() {
                            @Override
                            public void execute() {
                            }
                        });
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Called before super.onCreate so that a tap outside the window cannot close the screen
        // mid-flow.
        setFinishOnTouchOutside(false);
        super.onCreate(bundle);
        loadingDialog = new HintDialog(this, "XYSDKHintDialog");
        Intent intent = getIntent();
        parentSource = intent.getStringExtra("parent");
        //统计事件
        ReportHelper.reportDetail(this, "forgetpassword", parentSource);
        setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_forget_dialog"));
        nextButton = (LinearLayout) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_user_next"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_user_register_out"));

        phoneInput = (SDKEditView) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_user_register_phone"));
        LinearLayout resendButtonLayout = (LinearLayout) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_resend_btn_layout"));
        codeInput = (SDKEditView) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_user_register_code"));
        passwordInput = (SDKEditView) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_user_register_password"));
        resendButton = (TextView) findViewById(ResourceUtils.getResId(
                getApplicationContext(), "", "xysdk_resend_btn"));
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = phoneInput.getText().toString();
                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    errorDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3,
                            "手机号格式输入错误", 1500l,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                    return;
                }
                // The loading dialog shown here is dismissed by smsHandler on any reply except -2,
                // which keeps it up through the SMS request.
                loadingDialog.showMessage(1, 4, "正在提交中");
                checkAccount();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //提交事件
                ReportHelper.reportClick(ForgetPassWordActivity.this, parentSource + "-forgetpassword", "20", "");
                // Only checks that a code was entered. A wrong code comes back from the server as
                // -8.
                if (TextUtils.isEmpty(codeInput.getText())) {
                    errorDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3,
                            "请输入手机验证码", 1500l,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                    return;
                }
                passwordMatcher = passwordPattern.matcher(passwordInput.getText().toString());
                // Submits only a non-empty password that matches passwordPattern. phoneNumber must
                // already have been set by an accepted resend; otherwise it is still null when
                // sent.
                if (!TextUtils.isEmpty(passwordInput.getText()) && passwordMatcher.matches()) {
                    loadingDialog.showMessage(1, 4, "正在提交中");
                    resetPassword();
                } else {
                    errorDialog = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3,
                            "密码必须由6~18位字母、数字组成", 1500l,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                }
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialogs were created, so none outlives the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (successDialog != null) {
            successDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            /*
             * 拦截返回键，返回上一界面
             */
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a back press calls goBack and is consumed. Auto-repeat
                // events from a held key fall through to the default handling.
                if (event.getRepeatCount() == 0) {
                    goBack();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void resetPassword() {
        // Sends the new password, phoneNumber and the entered code; the reply arrives on
        // resetHandler.
        ApiClient.resetPasswordHandler(resetHandler, passwordInput.getText().toString(), phoneNumber, codeInput.getText().toString());
    }

    private void sendSmsCode() {
        // The second step, reached only through a -2 reply to checkAccount. Its reply returns to
        // smsHandler.
        ApiClient.checkSmsLimit(smsHandler, phoneNumber, "2");
    }

    private void checkAccount() {
        // The first step; "check_account" and 1 are passed unchanged to ApiClient, and the reply
        // goes to smsHandler.
        ApiClient.checkPhoneOrUser(smsHandler, "check_account", phoneNumber, 1);
    }

    /**
     * Chooses ChangePassWordActivity when parentSource contains "changepassword" and LoginDialog
     * otherwise, tells the target it came from here, and reports click code 98. With a null
     * parentSource the label reads "null-forgetpassword".
     */
    private void goBack() {
        Intent intent;
        if (parentSource != null && parentSource.contains("changepassword")) {
            intent = new Intent(ForgetPassWordActivity.this, ChangePassWordActivity.class);
        } else {
            intent = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
        }
        intent.putExtra("parent", "forgetpassword");
        ReportHelper.reportClick(ForgetPassWordActivity.this, parentSource + "-forgetpassword", "98", "");
        startActivity(intent);
        finish();
    }

    /**
     * Locks the resend button while counting down and restores it when done. A new instance is
     * started with 60000 ms and 1000 ms ticks after each successful send.
     */
    class ResendCountdownTimer extends CountDownTimer2 {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ForgetPassWordActivity.this.resendButton.setClickable(false);
            ForgetPassWordActivity.this.resendButton.setTextColor(Color.parseColor("#A0A0A0"));
            // Integer division shows whole seconds remaining: 59800 ms reads as 59s.
            ForgetPassWordActivity.this.resendButton.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the green color and makes the button clickable again so that a new code can
            // be requested.
            ForgetPassWordActivity.this.resendButton.setTextColor(Color.parseColor("#0DC5A0"));
            ForgetPassWordActivity.this.resendButton.setText("重新发送");
            ForgetPassWordActivity.this.resendButton.setClickable(true);
        }
    }

}
