/*
 * Runs the SDK login screen: it either shows the username/password form or, when auto-login is on,
 * sends a login request right away without building the form. Account login, the Enter key and
 * auto-login call ApiClient with messageHandler. WeChat and QQ buttons open a web page for a
 * result; onActivityResult hands the returned code to exchangeCode, which fetches a token on a
 * worker thread and posts message 13 to start the third-party login. Every outcome reaches
 * messageHandler as a Message.what code, which saves accounts, shows hint dialogs and moves on
 * through navigateAfterLogin. The shared field passwordSource (0 saved, 1 typed, 2 picked from the
 * list) is kept up to date by the listeners and decides in getPassword2 whether the password text
 * is hashed before sending.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountInfo;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.LoginStateManager;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Activity {
    //关闭按钮
    private TextView closeButton;
    //用户名编辑框容器
    private RelativeLayout userNameContainer;
    //用户名输入框
    private EditText userNameEdit;
    //下拉按钮
    private TextView dropButton;
    //清理按钮
    private TextView clearButton;

    //密码编辑框容器
    private RelativeLayout passwordContainer;
    //密码输入框
    private EditText passwordEdit;

    //协议check
    private CheckBox agreeCheckBox;
    //协议文字
    private TextView protocolText;
    //忘记密码按钮
    private TextView forgetPasswordButton;

    //登陆按钮
    private TextView loginButton;
    // 注册按钮
    private TextView registerButton;

    //微信登陆
    private TextView wechatLoginButton;
    //QQ登陆
    private TextView qqLoginButton;

    //列表
    private ListView userListView;
    //弹起窗口，显示用户名列表
    private PopupWindow userPopup;

    //自定义弹框
    private HintDialog loadingDialog;
    /**
     * resultDialog shows the welcome hint and errorDialog shows validation or server errors; a new
     * instance is made each time, and onDestroy dismisses whichever is set.
     */
    private HintDialog resultDialog;
    private HintDialog errorDialog;
    /**
     * Built in onCreate on SdkConfig.appContext with the transparent style; only the handler's
     * error branch dismisses it.
     */
    private HintDialog transparentDialog;

    // 0：已保存账号;1：手输密码;2:选择用户;
    private int passwordSource;
    /**
     * Assigned only by saveLoginResult, which only the message-11 branch calls, from the
     * response's "password" field; navigateAfterLogin forwards it to QuickPlayActivity and it is
     * null if never assigned.
     */
    private String quickPlayPassword;
    /**
     * Raw body of the last success message (0, 11 or 12); navigateAfterLogin forwards it as the
     * "json" extra.
     */
    private String loginJson;

    /**
     * Starts as the account type and is reset in onCreate; the WeChat and QQ buttons and
     * auto-login types 1 and 2 switch it. exchangeCode, message 13 and the 11 and 12 branches read
     * it, so it must be set before the web page or request is started.
     */
    private String loginType = AccountStore.TYPE_ACCOUNT;
    /**
     * accessToken and openId default to empty; they are filled by auto-login in onCreate or by
     * exchangeCode's worker thread, and read on the handler thread by messages 13, 11 and 12.
     */
    private String accessToken = "";
    private String openId = "";

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 0 is account-login success, 11 and 12 are third-party outcomes, 13 is posted by
            // exchangeCode, and every other code falls into the error branch.
            int code = message.what;
            switch (code) {
                case 0:
                    loginJson = message.obj.toString();
                    applyLoginJson(loginJson);
                    // When a phone binding is required, the login flow is reopened with the last
                    // flag true and this activity finishes before the account is saved or any
                    // welcome is shown.
                    if (SdkConfig.needsPhoneBind()) {
                        Navigator.startLogin(LoginDialog.this, "Account", "login", loginType, true);
                        finish();
                        break;
                    }
                    String username;
                    String password;
                    // userNameEdit is null when auto-login type 0 sent the request without calling
                    // initViews, so the stored credentials that were sent are saved again instead.
                    if (userNameEdit == null) {
                        username = AccountStore.getCurrentUsername();
                        password = AccountStore.getCurrentPassword();
                    } else {
                        username = userNameEdit.getText().toString();
                        // getPassword2 returns the same value that was sent in the request, so the
                        // hashed form is what gets saved.
                        password = getPassword2();
                    }

                    // The phone-number check on the username picks which login kind is reported,
                    // for example a phone-number username reports as a phone login.
                    trackLoginType(false, AppUtils.isPhoneNumber(username));
                    AccountStore.saveAccount(username, password);
                    AccountStore.enableAutoLoginAccount();

                    // Saving a backup of the valid accounts gives AccountAdapter a list to fall
                    // back on when getValidAccounts later returns empty.
                    List<AccountInfo> backupAccounts = AccountStore.getValidAccounts();
                    AccountStore.saveBackupAccounts(backupAccounts);
                    SdkConfig.loggedIn = true;

                    loadingDialog.dismiss();
                    resultDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                    // navigateAfterLogin, which also finishes the activity, is passed as the
                    // hint's task instead of being called here.
                    resultDialog.showTimed(
                            2,
                            "登录成功，欢迎 " + username,
                            1500,
                            new Task() {
                                @Override
                                public void execute() {
                                    navigateAfterLogin();
                                }
                            });
                    break;

                // Third-party success: the response supplies quickPlayPassword and account flags,
                // and auto-login is enabled only for QQ or WeChat types. The token and openid are
                // saved under loginType, and onCreate reads them back through getToken and
                // getOpenid for auto-login types 1 and 2.
                case 11:
                    trackLoginType(true, false);
                    loginJson = message.obj.toString();
                    saveLoginResult(loginJson);

                    AccountStore.setCurrentType(loginType);
                    SdkConfig.loggedIn = true;
                    if (loginType.equals(AccountStore.TYPE_QQ)) {
                        AccountStore.enableAutoLoginQq();
                    } else if (loginType.equals(AccountStore.TYPE_WX)) {
                        AccountStore.enableAutoLoginWx();
                    }
                    AccountStore.setCurrentUser(accessToken, openId);
                    AccountStore.setToken(loginType, accessToken);
                    AccountStore.setOpenid(loginType, openId);

                    loadingDialog.dismiss();
                    resultDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                    resultDialog.showTimed(
                            2,
                            "登录成功，欢迎 " + SdkConfig.phoneNumber,
                            1500,
                            new Task() {
                                @Override
                                public void execute() {
                                    navigateAfterLogin();
                                }
                            });
                    break;

                // Here the login flow is reopened with the last flag false, where case 0 passes
                // true, after recording the third-party user and keeping the response in
                // loginJson.
                case 12:
                    AccountStore.setCurrentUser(accessToken, openId);
                    loginJson = message.obj.toString();
                    loadingDialog.dismiss();
                    Navigator.startLogin(LoginDialog.this, "login", "login", loginType, false);
                    finish();
                    break;

                // Posted by exchangeCode once a token and openid are known; the server-side
                // third-party login starts from this thread, and its results come back to this
                // handler.
                case 13:
                    loadingDialog.showMessage(1, 4, "正在登录中");
                    ApiClient.thirdPartyLoginHandler(messageHandler, accessToken, openId, loginType);
                    break;
                // The text is chosen by code: for example -4 shows the wrong username or password
                // text, 404 the network failure text, and 1 shows the server's own text from
                // message.obj; a code not listed shows an empty message.
                default:
                    String errorMessage;
                    switch (code) {
                        case -100:
                            errorMessage = "未知错误";
                            break;
                        case -15:
                            errorMessage = "一键试玩账号已达到当日分配数量上限";
                            break;
                        case 1:
                            errorMessage = (String) message.obj;
                            break;
                        case 404:
                            errorMessage = "网络连接失败";
                            break;
                        case -5:
                            errorMessage = "登录次数过多，请稍后再试";
                            break;
                        case -4:
                            errorMessage = "用户名或密码错误";
                            break;
                        default:
                            errorMessage = "";
                            break;
                    }
                    // Both progress dialogs are closed because an error can arrive from either the
                    // account path or the third-party path.
                    transparentDialog.dismiss();
                    loadingDialog.dismiss();
                    errorDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                    errorDialog.showTimed(3, errorMessage, 1500, new Task() {
                        @Override
                        public void execute() {
                            // During auto-login the form was never inflated, so after a failure it
                            // is built here. isAutoLogin must be read before auto-login is
                            // switched off on the next line, or this check would always fail and
                            // the user would be left without a form.
                            if (AccountStore.isAutoLogin()) {
                                setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xy_dialog_login"));
                                initViews();
                            }
                            AccountStore.setAutoLoginEnabled(false);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 1 are the ones the WeChat and QQ buttons pass to openWebForResult,
        // and only result code 2 is acted on; a "code" extra of "-1" starts no exchange.
        if (2 == resultCode
                && (requestCode == 0 || requestCode == 1)) {
            String code = data.getStringExtra("code");
            if (!"-1".equals(code)) {
                exchangeCode(code, loginType);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // setFinishOnTouchOutside is set before super.onCreate: host type 2002 lets a touch
        // outside close the dialog, 2000 and 2001 do not, and other values keep the default.
        switch (SdkConfig.hostType) {
            case 2000:
            case 2001:
                setFinishOnTouchOutside(false);
                break;

            case 2002:
                setFinishOnTouchOutside(true);
                break;
        }
        super.onCreate(savedInstanceState);
        ReportHelper.reportDetail(this, "login", this.getIntent().getStringExtra("parent"));
        // On a new instance both fields are null, so the dialogs are always built here;
        // loadingDialog is needed even on auto-login paths that never inflate the form.
        if (loadingDialog == null) {
            loadingDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
        }
        if (transparentDialog == null) {
            transparentDialog = new HintDialog(SdkConfig.appContext, "XYSDKHintDialogTransparent");
        }

        // loginType is reset first so that only auto-login types 1 and 2 switch it away from the
        // account type.
        loginType = AccountStore.TYPE_ACCOUNT;
        // With auto-login off, or with type -1, the form is shown; type 0 resends the stored
        // credentials, and types 1 and 2 resend the stored QQ or WeChat token. In every case the
        // result arrives through messageHandler.
        if (AccountStore.isAutoLogin()) {
            int autoLoginType = AccountStore.getAutoLoginType();
            switch (autoLoginType) {
                case -1:
                    setContentView(ResourceUtils.getIdentifier(this.getApplicationContext(), "layout", "xy_dialog_login"));
                    initViews();
                    break;

                case 0:
                    ApiClient.loginHandler(
                            messageHandler,
                            AccountStore.getCurrentUsername(),
                            AccountStore.getCurrentPassword());
                    loadingDialog.showMessage(1, 4, "正在登录中");
                    break;

                case 1:
                case 2:
                    // For example, autoLoginType 1 selects TYPE_QQ and loads the token and openid
                    // stored for type 1; 2 selects TYPE_WX.
                    loginType = autoLoginType == 1 ? AccountStore.TYPE_QQ : AccountStore.TYPE_WX;
                    accessToken = AccountStore.getToken(autoLoginType);
                    openId = AccountStore.getOpenid(autoLoginType);
                    ApiClient.thirdPartyLoginHandler(messageHandler, accessToken, openId, loginType);
                    loadingDialog.showMessage(1, 4, "正在登录中");
                    break;
            }
        } else {
            setContentView(ResourceUtils.getIdentifier(this.getApplicationContext(), "layout", "xy_dialog_login"));
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing after super.onDestroy keeps any dialog window from outliving the activity;
        // transparentDialog is not dismissed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on the first key-down only: it reports 201 through
        // SdkConfig.onLoginResult and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            SdkConfig.onLoginResult(201);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed so the default back handling does not run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Performs a GET with 5-second connect and read timeouts and joins the lines with no
     * separator. On any exception it returns whatever text was read so far, which is an empty
     * string if the connection failed; exchangeCode treats empty as error -100.
     */
    private String fetchUrlContent(String address) {
        String result = "";
        BufferedReader reader = null;
        try {
            URL url = new URL(address);
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            connection.connect();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (Exception exception) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }
        return result;
    }

    //绑定监听器
    private void bindListeners() {
        //closeButton
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 用户名和密码
        String currentUsername = AccountStore.getCurrentUsername();
        String currentPassword = AccountStore.getCurrentPassword();
        // An empty stored username or password marks the password as typed (1), so it will be
        // hashed when sent; otherwise the stored value is marked as saved (0).
        if (currentUsername.equals("") || currentPassword.equals("")) {
            passwordSource = 1;
        } else {
            passwordSource = 0;
        }
        // These setText calls run before the text watchers are added, so they neither clear the
        // password nor overwrite the passwordSource just chosen.
        userNameEdit.setText(currentUsername);
        passwordEdit.setText(currentPassword);

        // 用户名蒙版
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userNameContainer.setHovered(hasFocus);
                // The clear button shows only while the username has focus and is non-empty.
                clearButton.setVisibility(hasFocus && userNameEdit.length() != 0 ? View.VISIBLE : View.GONE);

            }
        });
        // 用户名改变
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userNameEdit.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Clearing the password fires the password watcher, which sets passwordSource to
                // 1. A match then refills the password and sets 2 afterwards, so the order
                // matters: typing a name equal to a saved account fills its stored password, and
                // typing one more character clears it again.
                passwordEdit.setText("");

                // 某个用户名匹配上时，重新获取密码填充并标识来源（选取填充）
                List<AccountInfo> accounts = AccountStore.getValidAccounts();
                for (int i = 0; i < accounts.size(); i++) {
                    if (userNameEdit.getText().toString().equals(accounts.get(i).getName())) {
                        passwordEdit.setText(accounts.get(i).getPassword());
                        passwordSource = 2;
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 清理
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameEdit.setText("");
            }
        });

        // 下拉
        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPopup == null) {
                    // The popup is created on the first click because the container's width is 0
                    // before layout; its width is taken from the container at that moment.
                    userPopup = new PopupWindow(userListView, userNameContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    userPopup.setFocusable(true);
                }
                if (userPopup.isShowing()) {
                    userPopup.dismiss();
                } else {
                    // The drop-down sits below the username container, offset by the dimension
                    // "xy_common_dialog_space_margin".
                    int margin = getResources().getDimensionPixelSize(ResourceUtils.getIdentifier(getApplicationContext(), "dimen", "xy_common_dialog_space_margin"));
                    userPopup.showAsDropDown(userNameContainer, 0, margin);
                }
            }
        });

        // 密码
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the password text, including one made by setText in code, marks it
                // as typed, so callers that fill a stored password must set the source after
                // setText.
                if (1 != passwordSource) {
                    passwordSource = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the password key-down sends the same request as the login button when
                // both fields are filled and returns true to consume the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ReportHelper.reportClick(LoginDialog.this, "login", "7", "");
                    if (userNameEdit.length() != 0 && passwordEdit.length() != 0) {
                        // 正在登录中
                        loadingDialog.showMessage(1, 4, "正在登录中");
                        ApiClient.loginHandler(messageHandler, userNameEdit.getText().toString(), getPassword2());
                    } else {
                        errorDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                        errorDialog.showTimed(3, "用户名和密码不能为空", 1500, new Task() {
                            @Override
                            public void execute() {

                            }
                        });
                    }
                    return true;
                }
                // 删除历史密码
                if ((passwordSource == 2 || passwordSource == 0) && keyCode == KeyEvent.KEYCODE_DEL) {
                    passwordSource = 1;
                    passwordEdit.setText("");
                    return true;
                }
                return false;
            }
        });

        // 协议
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserAgreement(LoginDialog.this, "login");
            }
        });

        // 忘记密码
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(LoginDialog.this, "login", "16", "");
                Intent intent = new Intent(LoginDialog.this, ForgetPassWordActivity.class);
                intent.putExtra("parent", "login");
                startActivity(intent);
                LoginDialog.this.finish();
            }
        });

        // 微信登录
        if ("123".equals(SdkConfig.accountType) || !SdkConfig.giftEnabled) {
            wechatLoginButton.setVisibility(View.GONE);
        } else {
            wechatLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(LoginDialog.this, "login", "7", "");
                    loginType = AccountStore.TYPE_WX;
                    // Request code 0 here is what onActivityResult matches to accept a WeChat
                    // result.
                    String url = String.format(SdkConfig.thirdLoginUrl + "?type=%s", AccountStore.TYPE_WX);
                    Navigator.openWebForResult(LoginDialog.this, url, "login", 0);
                }
            });
        }

        // QQ登录
        if (!SdkConfig.rechargeAllowed) {
            // The QQ button is shown and wired up only when rechargeAllowed is true.
            qqLoginButton.setVisibility(View.GONE);
        } else {
            qqLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportClick(LoginDialog.this, "login", "7", "");
                    loginType = AccountStore.TYPE_QQ;
                    String url = String.format(SdkConfig.thirdLoginUrl + "?type=%s", AccountStore.TYPE_QQ);
                    // Request code 1 marks the QQ result in onActivityResult.
                    Navigator.openWebForResult(LoginDialog.this, url, "login", 1);
                }
            });
        }

        // 登陆
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(LoginDialog.this, "login", "7", "");
                //检查选择框是否已经选中
                if (!agreeCheckBox.isChecked()) {
                    errorDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                    errorDialog.showTimed(3, "请阅读并同意《示例服务协议》", 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                    return;
                }
                // Both fields must be non-empty; length counts characters, so a single space is
                // accepted.
                if (userNameEdit.length() != 0 && passwordEdit.length() != 0) {
                    // 正在登录中
                    loadingDialog.showMessage(1, 4, "正在登录中");
                    ApiClient.loginHandler(messageHandler, userNameEdit.getText().toString(), getPassword2());
                } else {
                    errorDialog = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                    errorDialog.showTimed(3, "用户名和密码不能为空", 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                }
            }
        });

        //快速注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(LoginDialog.this, "", "8", "");
                // finish removes the login screen once the registration screen has been started.
                Intent intent = new Intent(LoginDialog.this, PhoneRegisterDialog.class);
                intent.putExtra("parent", "login");
                startActivity(intent);
                finish();
            }
        });


        // The adapter takes its snapshot of accounts once, when bindListeners runs.
        userListView.setAdapter(new AccountAdapter());
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // userPopup is non-null here because the list is only reachable after dropButton
                // has created and shown it.
                userPopup.dismiss();
                if (userListView.getAdapter() instanceof AccountAdapter) {
                    AccountAdapter adapter = (AccountAdapter) userListView.getAdapter();
                    userNameEdit.setText(adapter.getItem(position).getName());
                    passwordEdit.setText(adapter.getItem(position).getPassword());
                    // passwordSource is set after both setText calls because the password setText
                    // fires the watcher that sets it to 1.
                    passwordSource = 2;
                }
            }
        });
    }

    //寻找控件
    private void findViews() {
        Context context = this.getApplicationContext();

        closeButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_close"));
        userNameContainer = findViewById(ResourceUtils.getIdentifier(context, "id", "container_user_name"));
        userNameEdit = findViewById(ResourceUtils.getIdentifier(context, "id", "et_user_name"));
        dropButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_drop"));
        clearButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_clean"));

        passwordContainer = findViewById(ResourceUtils.getIdentifier(context, "id", "container_password"));
        passwordEdit = findViewById(ResourceUtils.getIdentifier(context, "id", "et_password"));

        agreeCheckBox = findViewById(ResourceUtils.getIdentifier(context, "id", "chk_agree"));
        protocolText = findViewById(ResourceUtils.getIdentifier(context, "id", "tv_protocol"));
        forgetPasswordButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_forget_password"));

        loginButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_login"));
        registerButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_register"));

        wechatLoginButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_wechat_login"));
        qqLoginButton = findViewById(ResourceUtils.getIdentifier(context, "id", "btn_qq_login"));

        // The list is inflated on its own, outside the activity layout, so it can serve as the
        // popup's content view.
        userListView = (ListView) (LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(context, "layout", "xy_pop_user_list"), null));
    }

    /**
     * Lists the accounts offered in the username drop-down.
     */
    private class AccountAdapter extends BaseAdapter {
        private final List<AccountInfo> accounts = new ArrayList<>();

        /**
         * When there are no valid accounts, the backup list saved after a successful account login
         * is used; if both are empty, the drop-down shows nothing.
         */
        AccountAdapter() {
            List<AccountInfo> validAccounts = AccountStore.getValidAccounts();
            if (validAccounts.isEmpty()) {
                validAccounts = AccountStore.loadBackupAccounts();
            }
            if (!validAccounts.isEmpty()) {
                accounts.addAll(validAccounts);
            }
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AccountViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LoginDialog.this).inflate(ResourceUtils.getIdentifier(LoginDialog.this, "layout", "xy_item_user_name"), null);
                holder = new AccountViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            holder.nameText.setText(accounts.get(position).getName());
            // With a single entry, the row is always shown highlighted; with several, rows
            // highlight only while hovered.
            if (getCount() == 1) {
                holder.container.setHovered(true);
                holder.nameText.setHovered(true);
            } else {
                // A recycled row gets a new hover listener on each bind, which replaces the
                // previous one.
                holder.container.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            holder.container.setHovered(true);
                            holder.nameText.setHovered(true);
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                            holder.container.setHovered(false);
                            holder.nameText.setHovered(false);
                        }
                        return false;
                    }
                });
            }
            return convertView;
        }

        @Override
        public AccountInfo getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each position is used as its own id.
            return position;
        }

        class AccountViewHolder {
            LinearLayout container;
            TextView nameText;

            public AccountViewHolder(View view) {
                container = view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "container"));
                nameText = view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "tv_user_name"));
            }
        }
    }

    /**
     * Only typed passwords (source 1) are hashed with md5; saved or picked values are sent
     * unchanged, matching the already-hashed value that case 0 saves. It returns "" when the form
     * was never built.
     */
    private String getPassword2() {
        if (passwordEdit == null) {
            return "";
        }
        if (passwordSource == 1) {
            return AppUtils.md5(passwordEdit.getText().toString());
        } else {
            return passwordEdit.getText().toString();
        }
    }

    /**
     * The third-party flag wins over the phone flag; for example, (false, true) reports button
     * "41" with click "login_phone", and (true, true) reports "44" with "login_third_party".
     */
    private void trackLoginType(boolean thirdParty, boolean phoneLogin) {
        String button;
        String click;
        if (thirdParty) {
            button = "44";
            click = "login_third_party";
        } else if (phoneLogin) {
            button = "41";
            click = "login_phone";
        } else {
            button = "42";
            click = "login_user";
        }
        ReportHelper.reportLogin(this, button, click);
    }

    private void navigateAfterLogin() {
        // If no phone number is known and bind tips are on, QuickPlayActivity opens; otherwise, if
        // ID verification is needed, IDActivity opens with type 3; otherwise result 200 is
        // reported.
        if (TextUtils.isEmpty(SdkConfig.phoneNumber) && PreferenceHelper.getBindTips(this, true)) {
            Intent intent = new Intent(SdkConfig.appContext, QuickPlayActivity.class);
            intent.putExtra("password", quickPlayPassword);
            intent.putExtra("json", loginJson);
            intent.putExtra("screenShot", false);
            intent.putExtra("parent", "login");
            startActivity(intent);
        } else if (SdkConfig.needsIdVerification()) {
            Intent intent = new Intent(SdkConfig.currentActivity, IDActivity.class);
            intent.putExtra("parent", "login-ID");
            intent.putExtra("type", 3);
            startActivity(intent);
        } else {
            SdkConfig.onLoginResult(200);
        }
        // Runs after any of the three branches, so the login state is closed and the activity
        // finishes whichever screen follows.
        LoginStateManager.getInstance().onLoginFinished();
        finish();
    }

    /**
     * A parse failure is only printed, which leaves the account flags unapplied and
     * quickPlayPassword unchanged.
     */
    private void saveLoginResult(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            SdkConfig.applyAccountFlags(jSONObject);
            quickPlayPassword = jSONObject.optString("password");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //初始化视图
    private void initViews() {
        findViews();
        bindListeners();
    }

    /**
     * Runs on a new thread because fetchUrlContent does network I/O, which Android does not allow
     * on the main thread. For a non-third-party type it skips the fetch and posts 13 with the
     * current token fields.
     */
    private void exchangeCode(final String code, final String loginType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AccountStore.isThirdPartyType(loginType)) {
                        // For example, a QQ code is exchanged at thirdLoginUrl with "?type=" set
                        // to the QQ type and "&code=" set to the returned code.
                        String url = String.format(SdkConfig.thirdLoginUrl + "?type=%s&code=%s", loginType, code);
                        String response = fetchUrlContent(url);
                        if (TextUtils.isEmpty(response)) {
                            messageHandler.sendEmptyMessage(-100);
                            return;
                        }
                        JSONObject json = new JSONObject(response);
                        // Both fields are written from this worker thread and read on the handler
                        // thread once message 13 arrives; a missing value in either becomes error
                        // -100.
                        accessToken = json.optString("access_token", "");
                        openId = json.optString("openid", "");
                        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                            messageHandler.sendEmptyMessage(-100);
                            return;
                        }
                    }
                    messageHandler.sendEmptyMessage(13);
                } catch (Exception ex) {
                    // A JSON or any other failure is reported as -100, which the handler shows as
                    // an unknown error.
                    ex.printStackTrace();
                    messageHandler.sendEmptyMessage(-100);
                }
            }
        }).start();
    }

    /**
     * Unlike saveLoginResult, this applies only the account flags; a parse failure is printed and
     * ignored.
     */
    private void applyLoginJson(String response) {
        try {
            JSONObject loginJson = new JSONObject(response);
            SdkConfig.applyAccountFlags(loginJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
