/*
 * Runs the phone-number registration screen as an activity: it checks the number with the account
 * server, sends an SMS code, and submits the registration. Network work runs on background
 * threads, which post result codes to messageHandler. On the UI thread, messageHandler chains the
 * steps: a passing check (code 0) starts the SMS request, code 98 asks the user through
 * EnsureDialog and then continues through onChoice, and 153 starts the resend countdown. The
 * finish button checks the input and hands registration to ApiClient, whose result arrives in
 * registerHandler. The loading, error and success dialogs are kept in fields so onDestroy can
 * dismiss them.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.LocalizedStrings;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.RewardToast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EnsureDialog.ChoiceCallback so showVerifyDialog can hand this activity to
 * EnsureDialog, which reports the user's pick back through onChoice.
 */
public class PhoneRegisterDialog extends Activity implements EnsureDialog.ChoiceCallback{
    private TextView backButton;
    private RelativeLayout phoneContainer;
    private SDKEditView phoneEdit;
    private RelativeLayout codeContainer;
    private SDKEditView codeEdit;
    private TextView sendCodeButton;
    private RelativeLayout passwordContainer;
    private SDKEditView passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView userNameRegisterButton;
    private TextView finishButton;

    /**
     * loadingDialog is built once in initViews and reused for every request, while the error and
     * success fields get a new HintDialog each time a hint is shown, so onDestroy can reach only
     * the latest of each.
     */
    private HintDialog loadingDialog;
    private HintDialog errorHintDialog;
    private HintDialog successHintDialog;

    /**
     * The screen that opened this one, taken from the "parent" extra; it is sent as report detail
     * and used as the prefix of the back-click event name.
     */
    private String parent;
    /**
     * Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot: "abc12"
     * fails at 5 characters, "abc_1.2" passes. It is checked only while the password field is
     * visible.
     */
    Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
    Matcher passwordMatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A touch outside the dialog-styled window does not finish the activity, so the user
        // leaves through the buttons or the back key, each of which opens another screen.
        this.setFinishOnTouchOutside(false);

        // If the extra is absent, parent is null and backToLogin reports the event name
        // "null-register-phonenumber" through string concatenation.
        parent = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(this, "register-phonenumber", parent);

        // initViews must run first because setListeners attaches to the views it looks up.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps dialogs from outliving the activity's window; the null checks
        // cover the error and success dialogs, which exist only after a hint has been shown.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (null != errorHintDialog) {
            errorHintDialog.dismiss();
        }
        if (null != successHintDialog) {
            successHintDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press (repeat count 0) is consumed and sent to the
        // login screen; repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToLogin();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Layout and views are resolved by resource name through ResourceUtils with the
        // application context. setContentView has to come before the findViewById calls or they
        // find nothing.
        loadingDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
        Context context = getApplicationContext();
        setContentView(ResourceUtils.getId(context, "layout", "xy_dialog_quick_register"));
        backButton = (TextView) findViewById(ResourceUtils.getId(context, "id", "btn_back"));
        phoneContainer = (RelativeLayout) findViewById(ResourceUtils.getId(context, "id", "container_phone_number"));
        phoneEdit = (SDKEditView) findViewById(ResourceUtils.getId(context, "id", "et_phone_number"));
        codeContainer = (RelativeLayout) findViewById(ResourceUtils.getId(context, "id", "container_verification_code"));
        codeEdit = (SDKEditView) findViewById(ResourceUtils.getId(context, "id", "et_verification_code"));
        sendCodeButton = (TextView) findViewById(ResourceUtils.getId(context, "id", "btn_send"));
        passwordContainer = (RelativeLayout) findViewById(ResourceUtils.getId(context, "id", "container_password"));
        passwordEdit = (SDKEditView) findViewById(ResourceUtils.getId(context, "id", "et_password"));
        agreeCheckBox = (CheckBox) findViewById(ResourceUtils.getId(context, "id", "chk_agree"));
        protocolText = (TextView) findViewById(ResourceUtils.getId(context, "id", "tv_protocol"));
        userNameRegisterButton = (TextView) findViewById(ResourceUtils.getId(context, "id", "btn_user_name_register"));
        finishButton = (TextView) findViewById(ResourceUtils.getId(context, "id", "btn_finish"));
    }

    /**
     * The same activity is passed twice, as the dialog's owner and as the ChoiceCallback that
     * receives onChoice.
     */
    private void showVerifyDialog() {
        EnsureDialog ensureDialog = new EnsureDialog(PhoneRegisterDialog.this, PhoneRegisterDialog.this);
        ensureDialog.show();
    }

    private void setViewVisibility(View passwordContainer, int visibility) {
        // The parameter shadows the field, so any view can be passed; nothing is set when the view
        // already has the requested visibility.
        if(passwordContainer.getVisibility() == visibility) {
            return;
        }
        passwordContainer.setVisibility(visibility);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // The on-screen back button behaves the same as the back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToLogin();
            }
        });

        // Each field's focus is copied onto its container's hovered state, so a state-based
        // container background can mark the active field.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                phoneContainer.setHovered(b);
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                codeContainer.setHovered(b);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                passwordContainer.setHovered(b);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the agreement box unchecked, the click does nothing and shows no hint.
                if (agreeCheckBox.isChecked()) {
                    if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                        errorHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                        errorHintDialog.showTimed(3, "手机号格式输入错误", 1500,
                                new Task() {
                                    @Override
                                    public void execute() {
                                    }
                                });
                        return;
                    }
                    // This loading dialog stays up through the SMS request; messageHandler
                    // dismisses it only on 153 or an error code, not on 0 or 98.
                    loadingDialog.showMessage(1, 4, "正在提交中");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The message is obtained before the request so every branch,
                            // including the catch, reports through it.
                            Message msg = messageHandler.obtainMessage();
                            try {
                                List<NameValue> params = new ArrayList<NameValue>();
                                params.add(new NameValuePair("action", "check_account"));
                                params.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                                params.add(new NameValuePair("channel", SdkConfig.payExtra));
                                params.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                                params.add(new NameValuePair("phonenumber", phoneEdit.getText().toString()));
                                // The signature covers the pairs added so far; "clientversion" is
                                // appended after "sign" and is not part of it.
                                String sign = AppUtils.signPairs(params, SdkConfig.gameParams.getAppsecret());
                                params.add(new NameValuePair("sign", sign));
                                params.add(new NameValuePair("clientversion", "523"));
                                String result = HttpClient.request(new URI(SdkConfig.accountUrl), params);
                                // Codes posted: null or empty body gives 404; rc -2 gives -4
                                // (number already registered); rc -16 gives 98 (ask through
                                // EnsureDialog); any other non-zero rc, for example 5, gives -100;
                                // rc 0 gives 0, which starts the SMS step.
                                if (result == null || result.equals("")) {
                                    msg.what = 404;
                                    messageHandler.sendMessage(msg);
                                    return;
                                } else {
                                    JSONObject jsonObj = new JSONObject(result);
                                    int rc = jsonObj.getInt("rc");
                                    if (rc == -2) {
                                        msg.what = -4;
                                        messageHandler.sendMessage(msg);
                                        return;
                                    } else if (rc == -16) {
                                        msg.what = 98;
                                        messageHandler.sendMessage(msg);
                                        return;
                                    } else if (rc != 0) {
                                        msg.what = -100;
                                        messageHandler.sendMessage(msg);
                                        return;
                                    }
                                    msg.what = 0;
                                    messageHandler.sendMessage(msg);
                                    return;
                                }
                            } catch (Exception e) {
                                // Any exception, including a body that is not JSON or lacks "rc",
                                // is reported as a 404 network failure.
                                msg.what = 404;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openUserAgreement(PhoneRegisterDialog.this, "register-phonenumber");
            }
        });

        // When ticketsDisabled is set, the user-name registration entry is hidden and its listener
        // removed.
        if (SdkConfig.ticketsDisabled) {
            userNameRegisterButton.setVisibility(View.GONE);
            userNameRegisterButton.setOnClickListener(null);
        } else {
            userNameRegisterButton.setVisibility(View.VISIBLE);
            userNameRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportHelper.reportClick(PhoneRegisterDialog.this, "register-phonenumber", "9", "");
                    // Switches to user-name registration and finishes this activity, so back does
                    // not return here.
                    Intent intent = new Intent(PhoneRegisterDialog.this, UserRegisterDialog.class);
                    intent.putExtra("parent", "register-phonenumber");
                    startActivity(intent);
                    PhoneRegisterDialog.this.finish();
                }
            });
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportHelper.reportClick(PhoneRegisterDialog.this, "register-phonenumber", "99", "");
                // The code is only checked for emptiness here; the server decides whether it is
                // right, and a wrong code comes back as -8 in registerHandler.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    errorHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                    errorHintDialog.showTimed(3,
                            "请输入手机验证码", 1500,
                            new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                    return;
                }

                // While the password field is hidden, password stays "" and is sent empty.
                String password = "";
                if(passwordContainer.getVisibility() == View.VISIBLE) {
                    password = passwordEdit.getText().toString();
                    passwordMatcher = passwordPattern.matcher(password);
                    if (TextUtils.isEmpty(passwordEdit.getText()) || !passwordMatcher.matches()) {
                        errorHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                        errorHintDialog.showTimed(3,
                                "密码必须由6~18位字母、数字组成", 1500,
                                new Task() {
                                    @Override
                                    public void execute() {
                                    }
                                });
                        return;
                    }

                }
                loadingDialog.showMessage(1, 4, "正在提交中");
                // The first argument is an empty string; the outcome arrives as a message on
                // registerHandler.
                ApiClient.registerAccount(registerHandler, "", phoneEdit.getText().toString(), codeEdit.getText().toString(), password);
            }
        });
    }

    private void backToLogin() {
        // Reported with click code "98" under the parent-prefixed event name.
        ReportHelper.reportClick(this, parent + "-register-phonenumber", "98", "");
        Intent intent = new Intent(this, LoginDialog.class);
        intent.putExtra("parent", "register-phonenumber");
        startActivity(intent);
        finish();
    }

    @Override
    public void onChoice(int choice) {
        // Choice 0 shows the password field so a password must be entered, and choice 1 hides it.
        // Any choice, even another value, then posts 0 to go on to the SMS request.
        if(choice == 0){
            setViewVisibility(passwordContainer, View.VISIBLE);
        }else if(choice == 1){
            setViewVisibility(passwordContainer, View.GONE);
        }
        Message msg = messageHandler.obtainMessage();
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    /**
     * 发送短信的线程处理
     */
    Runnable sendCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a thread started by messageHandler for code 0. It posts 153 on success, -7
            // when the errorcode is "isv.BUSINESS_LIMIT_CONTROL", -100 for other failures, and 404
            // for an empty or unparseable body.
            try {
                List<NameValue> pairs = new ArrayList<NameValue>();
                pairs.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                pairs.add(new NameValuePair("channel", SdkConfig.payExtra));
                pairs.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                pairs.add(new NameValuePair("phonenumber", phoneEdit.getText().toString()));
                pairs.add(new NameValuePair("type", "1"));
                String sign = AppUtils.signPairs(pairs, SdkConfig.gameParams.getAppsecret());
                pairs.add(new NameValuePair("sign", sign));
                String result = HttpClient.request(new URI(SdkConfig.sendSmsUrl), pairs);

                Message msg = messageHandler.obtainMessage();
                if (null == result || result.equals("")) {
                    msg.what = 404;
                    messageHandler.sendMessage(msg);
                    return;
                }

                JSONObject jsonObj = new JSONObject(result);
                String success = jsonObj.getString("success");
                // Only the exact string "false" counts as failure; any other value of "success" is
                // treated as sent.
                if (success.equals("false")) {
                    String errorCode = jsonObj.getString("errorcode");
                    if (errorCode.equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        msg.what = -7;
                    } else {
                        msg.what = -100;
                    }
                    messageHandler.sendMessage(msg);
                    return;
                }

                msg.what = 153;
                messageHandler.sendMessage(msg);
            } catch (URISyntaxException e) {

            } catch (JSONException e) {
                messageHandler.sendEmptyMessage(404);
            }
        }
    };

    /**
     * Created in a field initializer while the activity is built on the main thread, so this
     * handler is bound to the main looper. Codes posted by background threads are therefore
     * handled on the UI thread, where views and dialogs can be touched.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Code 0 arrives after a passing number check or after onChoice; the SMS request
                // then runs on its own thread.
                new Thread(sendCodeRunnable).start();
            } else if(msg.what == 98) {
                // The loading dialog is left up while the verify dialog is shown.
                showVerifyDialog();
            } else if (msg.what == 153) {
                loadingDialog.dismiss();
                successHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                successHintDialog.showTimed(2, "短信发送成功", 1500,
                        new Task() {
                            @Override
                            public void execute() {
                            }
                        });
                // A 60-second countdown ticking each second keeps the send button disabled until
                // it ends.
                ResendCountDownTimer timer = new ResendCountDownTimer(60000, 1000);
                timer.start2();
            } else {
                loadingDialog.dismiss();

                // A code not listed below leaves message empty, and the hint is still shown with
                // no text.
                String message = "";
                switch (msg.what) {
                    case 404:
                        message = "网络连接失败";
                        break;
                    case -100:
                        message = "未知错误";
                        break;
                    case -7:
                        message = "短信发送频繁，请稍后再试";
                        break;
                    case -4:
                        message = "输入的手机号已注册";
                        break;
                    default:
                        break;
                }
                errorHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                errorHintDialog.showTimed(3, message, 1500,
                        new Task() {
                            @Override
                            public void execute() {
                            }
                        });
            }
        }
    };

    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed first, whatever the result.
            loadingDialog.dismiss();

            switch (msg.what) {
                case 0:
                    try {
                        // On success msg.obj carries the response JSON. optInt gives 0 for missing
                        // keys, so points 10 and bindphonepoints 5 with no experience keys yield
                        // 15 points and 0 experience.
                        String response = (String) msg.obj;
                        JSONObject obj = new JSONObject(response);
                        int rewardPoints = obj.optInt("points");
                        rewardPoints = rewardPoints + obj.optInt("bindphonepoints");
                        int rewardExperience = obj.optInt("experience");
                        rewardExperience += +obj.optInt("bindphoneexperience");

                        // Saves the phone number with the MD5 of the password field's text.
                        AccountStore.saveAccount(phoneEdit.getText().toString(), AppUtils.md5(passwordEdit.getText().toString()));

                        Intent intent = new Intent();
                        // Broadcasts action "Register" for any receiver listening for it.
                        intent.setAction("Register");
                        sendBroadcast(intent);

                        successHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                        // The task runs when the success hint ends; it opens the login screen and
                        // finishes this activity.
                        successHintDialog.showTimed(2, "注册成功", 1500,
                                new Task() {
                                    @Override
                                    public void execute() {
                                        Intent intent = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
                                        intent.putExtra("parent", "register-phonenumber");
                                        startActivity(intent);
                                        PhoneRegisterDialog.this.finish();
                                    }
                                });
                        AccountStore.enableAutoLoginAccount();

                        RewardToast.showToast(PhoneRegisterDialog.this, "手机注册", rewardPoints, rewardExperience, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Maps 404 to network failure, -100 to unknown error, -8 to a wrong SMS code,
                    // -20 to a client version too old to register, and -3 to registration failure;
                    // any other code leaves the text empty.
                    String message = "";
                    switch (msg.what) {
                        case 404:
                            message = "网络连接失败";
                            break;
                        case -100:
                            message = "未知错误";
                            break;
                        case -8:
                            // 短信验证码错误
                            message = "短信验证错误";
                            break;
                        case -20:
                            //版本过低不能创建新账号
                            message = "当前版本无法注册新账户，请前往示例市场下载安装最新版后再注册";
                        break;
                    case -3:
                        message = "注册失败";
                        break;
                    default:
                        break;
                }
                errorHintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                errorHintDialog.showTimed(3, message, 1500,
                        new Task() {
                            @Override
                            public void execute() {
                            }
                        });
            }
        }
    };

    /**
     * An inner class so that its ticks can update sendCodeButton directly.
     */
    class ResendCountDownTimer extends CountDownTimer2 {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and appends the remaining whole seconds by integer
            // division: 59400 ms shows "(59s)".
            sendCodeButton.setClickable(false);
            String text = LocalizedStrings.getLocalizedString(sendCodeButton.getContext(), "xy_btn_resend")
                    + "(" + millisUntilFinished / 1000 + "s)";
            sendCodeButton.setText(text);
        }

        @Override
        public void onFinish() {
            // At the end the plain resend label returns and the button is clickable again.
            String text = LocalizedStrings.getLocalizedString(sendCodeButton.getContext(), "xy_btn_resend");
            sendCodeButton.setText(text);
            sendCodeButton.setClickable(true);
        }
    }
}
