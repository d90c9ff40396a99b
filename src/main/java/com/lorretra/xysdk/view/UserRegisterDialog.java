/*
 * Collects a username and a password typed twice, checks them locally, then asks the server
 * whether the account name is free. The finish button runs the checks in order (agreement, empty
 * fields, format, match). It then shows a progress dialog and calls ApiClient.checkPhoneOrUser,
 * which reports back to resultHandler through msg.what. On success the entered name and password
 * go to phone binding; on failure a timed hint explains why. Both the back key and the back button
 * report a click and switch to PhoneRegisterDialog.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterDialog extends Activity {
    private TextView backButton;
    private RelativeLayout userNameContainer;
    private SDKEditView userNameEdit;
    private RelativeLayout setPasswordContainer;
    private SDKEditView setPasswordEdit;
    private RelativeLayout ensurePasswordContainer;
    private SDKEditView ensurePasswordEdit;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView finishButton;
    /**
     * The patterns and matchers are rebuilt on each finish click; fields are used only within that
     * click.
     */
    private Pattern passwordPattern; // 密码判断
    private Pattern accountPattern; //账号判断
    private Pattern firstLetterPattern; //账号第一个字符判断
    private Matcher passwordMatcher;
    private Matcher accountMatcher;
    private Matcher firstLetterMatcher;

    /**
     * Created in initViews, shown before the server check and dismissed in resultHandler for every
     * outcome.
     */
    private HintDialog progressDialog; //显示进度对话框
    private HintDialog hintDialog; //消息提示
    private HintDialog pendingDialog;

    private String parentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close the dialog; leaving goes through openPhoneRegister.
        this.setFinishOnTouchOutside(false);
        parentSource = getIntent().getStringExtra("parent");

        ReportHelper.reportDetail(this, "register-username", parentSource);
        // Order matters: setListeners attaches to views that initViews has just looked up, and
        // swapping the calls would throw a NullPointerException.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing any open dialogs here keeps them from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instead of just closing, the back key switches to the phone registration screen, which
        // also reports the click.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openPhoneRegister();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneRegister();
            }
        });

        // Copies focus into the container's hovered state, so the surrounding box's state reflects
        // which field is being edited.
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userNameContainer.setHovered(hasFocus);
            }
        });

        setPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPasswordContainer.setHovered(hasFocus);
            }
        });

        ensurePasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ensurePasswordContainer.setHovered(hasFocus);
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserAgreement(UserRegisterDialog.this, "register-username");
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before any check, so it is counted even when the agreement
                // box is unchecked.
                ReportHelper.reportClick(UserRegisterDialog.this, "register-username", "99" ,"");
                // With the agreement unchecked, the click does nothing further and shows no hint.
                if (agreeCheckBox.isChecked()) {
                    String userName = userNameEdit.getText().toString();
                    String password = setPasswordEdit.getText().toString();
                    String enPassword = ensurePasswordEdit.getText().toString();
                    // Any empty field shows a fixed hint for 1500 ms and stops before format
                    // checks.
                    if (userName.equals("") || userName == null || password.equals("") || password == null || enPassword.equals("") || enPassword == null) {
                        hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                        hintDialog.showTimed(3, "\u7528\u6237\u540d\u5bc6\u7801\u8f93\u5165\u4e0d\u5b8c\u6574", 1500, new Task() {
                            @Override
                            public void execute() {
                            }
                        });
                        return;
                    }
                    if (agreeCheckBox.isChecked()) {
                        // substring(0, 1) cannot throw here because userName was checked non-empty
                        // above.
                        String firstLetterCheck = userName.substring(0, 1);
                        // Both patterns accept letters, digits, underscore, slash and dot. The
                        // password needs 6 to 18 of them and the account 5 to 15; for example
                        // "a1234" passes the account check.
                        passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
                        accountPattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
                        firstLetterPattern = Pattern.compile("^[a-zA-Z]$");
                        passwordMatcher = passwordPattern.matcher(password);
                        accountMatcher = accountPattern.matcher(userName);
                        firstLetterMatcher = firstLetterPattern.matcher(firstLetterCheck);
                        String error = "";
                        // Each later failing check overwrites error, so only the last failure is
                        // shown. For example, username "1ab" with password "123" fails all three
                        // checks but shows only the password message.
                        if (!firstLetterMatcher.matches()) {
                            error = "账号首字符必须是字母";
                        }
                        if (!accountMatcher.matches()) {
                            error = "账号必须由5~15位字母、数字组成";
                        }
                        if (!passwordMatcher.matches()) {
                            error = "密码必须由6~18位字母、数字组成";
                        }
                        if (error != "") {
                            hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                            hintDialog.showTimed(3, error, 1500, new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                            return;
                        }

                        // The match check runs only after both format checks pass, so a mismatch
                        // is reported only for well-formed input.
                        if (!password.equals(enPassword)) {
                            hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                            hintDialog.showTimed(3, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u6709\u8bef", 1500, new Task() {
                                @Override
                                public void execute() {
                                }
                            });
                            return;
                        }

                        // The progress dialog stays up until resultHandler receives the server's
                        // answer.
                        progressDialog.showMessage(1, 4, "正在提交中");
                        ApiClient.checkPhoneOrUser(resultHandler, "check_account", userName, 0);
                    }
                }
            }
        });
    }

    private void initViews() {
        progressDialog = new HintDialog(this, "XYSDKHintDialog");

        Context context = getApplicationContext();

        // The layout is set before any findViewById, which searches only the current content view.
        setContentView(ResourceUtils.getResId(context, "layout", "xy_dialog_user_register"));

        backButton = (TextView) findViewById(ResourceUtils.getResId(context, "id", "btn_back"));
        userNameContainer = (RelativeLayout) findViewById(ResourceUtils.getResId(context, "id", "container_user_name"));
        userNameEdit = (SDKEditView) findViewById(ResourceUtils.getResId(context, "id", "et_user_name"));
        setPasswordContainer = (RelativeLayout) findViewById(ResourceUtils.getResId(context, "id", "container_set_password"));
        setPasswordEdit = (SDKEditView) findViewById(ResourceUtils.getResId(context, "id", "et_set_password"));
        ensurePasswordContainer = (RelativeLayout) findViewById(ResourceUtils.getResId(context, "id", "container_ensure_password"));
        ensurePasswordEdit = (SDKEditView) findViewById(ResourceUtils.getResId(context, "id", "et_ensure_password"));
        agreeCheckBox = (CheckBox) findViewById(ResourceUtils.getResId(context, "id", "chk_agree"));
        protocolText = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_protocol"));
        finishButton = (TextView) findViewById(ResourceUtils.getResId(context, "id", "btn_finish"));
    }

    /**
     * Always passes "register-username" as the parent of the next screen and finishes this one, so
     * the two screens replace each other rather than stacking.
     */
    private void openPhoneRegister() {
        ReportHelper.reportClick(this, parentSource + "-register-username", "98", "");
        Intent intent = new Intent(UserRegisterDialog.this, PhoneRegisterDialog.class);
        intent.putExtra("parent", "register-username");
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the main thread, where it handles the account check result from ApiClient: 0 means
     * the name is free, -2 and 404 get their own hints, and any other code gets a generic hint.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finishing has begun are dropped, so no dialog is shown on
            // a closing activity.
            if (isFinishing()) return;
            progressDialog.dismiss();
            String errorMessage;
            switch (msg.what) {
                case 0:
                    ReportHelper.reportClick(UserRegisterDialog.this, "register-username", "11", "");
                    // Reads the text fields when the result arrives and passes the confirm field
                    // as the password; both fields were equal when the check was sent.
                    Navigator.startBindPhone(
                            UserRegisterDialog.this,
                            "Register",
                            "register-username",
                            "",
                            userNameEdit.getText().toString(),
                            ensurePasswordEdit.getText().toString());
                    finish();
                    break;
                case -2:
                    errorMessage = "\u7528\u6237\u540d\u5df2\u5b58\u5728";
                    hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                    hintDialog.showTimed(3, errorMessage, 1500, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    break;
                // 404 shows a network connection failure message.
                case 404:
                    errorMessage = "网络连接失败";
                    hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                    hintDialog.showTimed(3, errorMessage, 1500, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    break;
                // Any code other than 0, -2 or 404 falls here and shows an unknown error message.
                default:
                    errorMessage = "未知错误";
                    hintDialog = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                    hintDialog.showTimed(3, errorMessage, 1500, new Task() {
                        @Override
                        public void execute() {
                        }
                    });
                    break;
            }

        }
    };
}
