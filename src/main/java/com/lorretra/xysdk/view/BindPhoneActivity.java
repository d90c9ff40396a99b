/*
 * Runs a dialog screen that sends an SMS code to a phone number and, depending on the "action"
 * extra, binds that phone, completes a third-party login, or registers an account. The resend
 * button checks the number through mainHandler; a reply of 0 sends the code, a reply of 98 first
 * asks through EnsureDialog whether a password field is shown, and a reply of 153 starts the 60
 * second ResendTimer. The next button then hands the code to ApiClient or to bindRunnable on a new
 * thread, and results come back on bindHandler or registerHandler. Those handlers dismiss the
 * shared loadingDialog, show a timed HintDialog, and write login state into SdkConfig and
 * AccountStore.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.RewardToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends Activity implements EnsureDialog.ChoiceCallback{
    private SDKEditView phoneEdit, passwordEdit;
    private LinearLayout closeBtn, nextBtn, registerOutBtn;
    private TextView resendBtn;
    private LinearLayout thirdLoginTips;
    private RelativeLayout passwordLayout;

    private String action;
    private String loginType = AccountStore.TYPE_ACCOUNT;
    private TextView thirdLoginTypeText;
    private String json;
    private String password;
    private String phone;
    private HintDialog hintDialog;
    private String userName;
    private String registerPassword;
    private TextView userNameText;
    private LinearLayout userNameContainer;
    private SDKEditView codeEdit;
    private HintDialog errorDialog;
    private HintDialog loadingDialog;

    private String parent;
    private boolean force;
    private ResendTimer resendTimer;

    /**
     * Receives replies to the phone check and the SMS limit check. Each branch other than 0 and 98
     * dismisses loadingDialog, which the click that started the request showed.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply of 0 goes straight on to sendSmsCode, while 98 first shows EnsureDialog;
            // onChoice later posts 0 back to this handler, so both paths end in the same SMS
            // request.
            int whatId = msg.what;
            if (whatId == 0) {
                sendSmsCode();
            } else if (whatId==98){
                showChoiceDialog();
            }else if (whatId == 153) {
                loadingDialog.dismiss();
                phoneEdit.clearFocus();
                codeEdit.requestFocus();
                hintDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                hintDialog.showTimed(2, "短信发送成功", 1500, new Task() {
                    @Override
                    public void execute() {

                    }
                });
                // 60000 ms in 1000 ms steps gives about sixty onTick calls before onFinish makes
                // the button clickable again.
                resendTimer = new ResendTimer(60000, 1000);
                resendTimer.start2();
            } else {
                loadingDialog.dismiss();
                String errorMsg = "";
                // Any code not listed keeps errorMsg as the empty string, so the error dialog
                // still opens, with that text.
                switch (msg.what) {
                    case 404:
                        errorMsg = "网络连接失败";
                        break;
                    case -2:
                        errorMsg = "此号码已被绑定";
                        break;
                    case -100:
                        errorMsg = "未知错误";
                        break;
                    case -5:
                        errorMsg = "登录次数过多，请稍后再试";
                        break;
                    case -7:
                        errorMsg = "短信发送频繁，请稍后再试";
                        break;
                }
                errorDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                errorDialog.showTimed(3, errorMsg, 1500, new Task() {
                    @Override
                    public void execute() {

                    }
                });
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off closing the dialog-styled activity by tapping outside it, so the only ways out
        // are the close buttons and the back key, which all run through goBack.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // Built before initViews because every handler and click path calls loadingDialog, and
        // none of them check it for null.
        loadingDialog = new HintDialog(this, "XYSDKHintDialog");
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_bind_dialog"));
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        // Replaces the field's default; Intent.getStringExtra returns null when the extra is
        // missing, so without "login_type" this becomes null, not TYPE_ACCOUNT.
        loginType = intent.getStringExtra("login_type");
        json = intent.getStringExtra("json");
        force = intent.getBooleanExtra("force",false);
        parent = intent.getStringExtra("parent");
        userName = intent.getStringExtra("user_name");
        registerPassword = intent.getStringExtra("password");
        ReportHelper.reportDetail(this, "bindingphone", parent);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching resendBtn after the screen
        // is gone; dismissing the dialogs keeps their windows from outliving the activity.
        super.onDestroy();
        if(null != resendTimer){
            resendTimer.cancel();
        }
        if(null != loadingDialog){
            loadingDialog.dismiss();
        }
        if(null != errorDialog){
            errorDialog.dismiss();
        }
        if(null != hintDialog){
            if(hintDialog.isShowing()){
                hintDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; only the first press is handled, so auto-repeat
        // events fall through to the default handling, and goBack runs once.
        if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
            goBack();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * Receives the results of bindPhone (ApiClient) and of bindRunnable. Code 0 means the phone
     * was bound, 11 means the third-party login succeeded, and every other code shows an error.
     */
    @SuppressLint("HandlerLeak")
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    String strResult = (String) msg.obj;
                    try {
                        JSONObject resultJson = new JSONObject(strResult);
                        // optInt returns 0 for a missing key, so a response without reward fields
                        // still shows the toast, with zero points and zero experience.
                        final int bindphonepoints = resultJson.optInt("bindphonepoints");
                        final int bindphoneexperience = resultJson.optInt("bindphoneexperience");
                        hintDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                        hintDialog.showTimed(2, "绑定成功", 1500, new Task() {
                            @Override
                            public void execute() {
                                RewardToast.showToast(BindPhoneActivity.this,"绑定手机",bindphonepoints,bindphoneexperience,0);
                                // The follow-up login step runs only when recharge is disabled:
                                // either the ID screen opens on SdkConfig.currentActivity, or the
                                // login result 200 is reported. In both cases this screen then
                                // finishes.
                                if (!SdkConfig.rechargeEnabled) {
                                    if (SdkConfig.needsIdVerification()) {
                                        Intent intent = new Intent(SdkConfig.currentActivity, IDActivity.class);
                                        intent.putExtra("parent","bindingphone-ID");
                                        intent.putExtra("type",3);
                                        SdkConfig.currentActivity.startActivity(intent);
                                    } else {
                                        SdkConfig.onLoginResult(200);
                                    }
                                }
                                BindPhoneActivity.this.finish();
                            }
                        });
                        // These run at once, before the 1500 ms success dialog ends; marking the
                        // account stale and storing the phone happen even if the user leaves
                        // early, and receivers of the "Refresh" action are told now.
                        AccountState.accountStale =true;
                        SdkConfig.phoneNumber =phone;
                        Intent intent = new Intent();  //Itent就是我们要发送的内容
                        intent.setAction("Refresh");   //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
                        sendBroadcast(intent);   //发送广播
                    } catch (JSONException e) {
                        // A response that is not JSON is treated like leaving the screen, and
                        // nothing is marked as bound.
                        goBack();
                    }
                    break;
                // Reached only from bindRunnable, with msg.obj holding the raw response body.
                // parseLoginResponse must run first so that SdkConfig flags and the password field
                // are set before the login state is saved.
                case 11:
                    ReportHelper.reportLogin(BindPhoneActivity.this, "44", "login_third_party");
                    final String strings = msg.obj.toString();
                    parseLoginResponse(strings);
                    AccountStore.setCurrentType(loginType);
                    SdkConfig.loggedIn =true;
                    if (loginType.equals(AccountStore.TYPE_QQ)) {
                        AccountStore.enableAutoLoginQq();
                    } else if (loginType.equals(AccountStore.TYPE_WX)) {
                        AccountStore.enableAutoLoginWx();
                    }
                    // The account is stored under the phone number in SdkConfig, with an MD5 hash
                    // of the typed password, not the password itself.
                    AccountStore.saveAccount(SdkConfig.phoneNumber,AppUtils.md5(passwordEdit.getText().toString()));
                    AccountStore.setToken(loginType, AccountStore.currentOpenid);
                    AccountStore.setOpenid(loginType, AccountStore.currentToken);
                    loadingDialog.dismiss();
                    hintDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog", true);
                    hintDialog.showTimed(2, "登录成功，欢迎 "+ SdkConfig.phoneNumber, 1500, new Task() {
                        @Override
                        public void execute() {
                            proceedAfterLogin();
                        }
                    });
                    break;
                default:
                    String errorMsg = "";
                    switch (msg.what) {
                        case 404:
                            errorMsg = "网络连接失败";
                            break;
                        case -4:
                            errorMsg = "绑定失败";
                            break;
                        case -5:
                            errorMsg = "登录次数过多，请稍后再试";
                            break;
                        case -8:
                            errorMsg = "短信验证错误";
                            break;
                        case -100:
                            errorMsg = "未知错误";
                            break;
                        case -11:
                            errorMsg = "该手机号已绑定其他账号";
                            break;
                    }
                    errorDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3, errorMsg, 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                    break;
            }

        }
    };

    /**
     * Receives the result of registerAccount. On success it stores the new credentials and goes
     * back to LoginDialog; otherwise it shows an error chosen by code.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    // userName and registerPassword come from the launching intent, not from this
                    // screen's fields, so the saved account matches what the caller registered.
                    AccountStore.saveAccount(userName, AppUtils.md5(registerPassword));
                    Intent intent = new Intent();  //Itent就是我们要发送的内容
                    intent.setAction("Register");   //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
                    sendBroadcast(intent);   //发送广播
                    hintDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                    hintDialog.showTimed(2, "注册成功", 1500, new Task() {
                        @Override
                        public void execute() {
                            Intent intent = new Intent(BindPhoneActivity.this, LoginDialog.class);
                            intent.putExtra("parent", "bindingphone");
                            startActivity(intent);
                            finish();
                        }
                    });
                    // Runs right after the dialog is shown, not inside its callback, so the tokens
                    // are gone before LoginDialog opens.
                    AccountStore.clearTokens();
                    break;
                default:
                    String errorMsg = "";
                    switch (msg.what) {
                        case 404:
                            errorMsg = "网络连接失败";
                            break;
                        case -3:
                            errorMsg = "注册失败";
                            break;
                       case -8:
                            errorMsg = "短信验证错误";
                            break;
                        case -20:
                            errorMsg = "当前版本无法注册新账户，请前往星云市场下载安装最新版后再注册";
                            break;
                        case -100:
                            errorMsg = "未知错误";
                            break;
                    }
                    errorDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3, errorMsg, 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                    break;
            }

        }
    };

    /**
     * The first step of the SMS flow; the reply decides whether sendSmsCode runs directly or after
     * the EnsureDialog choice.
     */
    private void checkAccount() {
        ApiClient.queryPhoneAction(mainHandler, "check_account",  phone);
    }

    /**
     * Sends the typed code together with the name and password from the intent; phone is the value
     * captured at the last resend click, not the current text of the field.
     */
    private void registerAccount(){
        ApiClient.registerAccount(registerHandler, userName, phone, codeEdit.getText().toString(), registerPassword);
    }

    /**
     * Maps action to the SMS type sent with the request: "login" gives "5", "Register" gives "1",
     * and any other action, such as "Demo" or "Account", gives "4". action must not be null,
     * because equals is called on it.
     */
    private void sendSmsCode() {
        String sType;
        if (action.equals("login")) {
            sType = "5";
        } else if(action.equals("Register")){
            sType = "1";
        }else {
            sType = "4";
        }
        ApiClient.checkSmsLimit(mainHandler, phone, sType);
    }

    /**
     * This activity is itself the callback, so the user's pick arrives in onChoice.
     */
    private void showChoiceDialog(){
        new EnsureDialog(this,this).show();
    }

    /**
     * The request runs on a plain thread because bindRunnable does blocking HTTP; its result
     * reaches the UI only through bindHandler.
     */
    private void startThirdPartyLogin() {
        Thread thread = new Thread(bindRunnable);
        thread.start();
    }
    /**
     * Maps action to a target: "Register" 3, "Demo" 0, "login" 1, "Account" 2, anything else -1.
     * Only 0 and 1 open another screen; every path reports the click and finishes.
     */
    private void goBack() {
        int nType	=- 1;
        switch (action){
            case "Register":
                nType=3;
                break;
            case "Demo":
                nType=0;
                break;
            case "login":
                nType=1;
                break;
            case "Account":
                nType=2;
                break;
        }
        // For "Demo", QuickPlayActivity gets back the json it was started with and the password
        // field; that field is set only by parseLoginResponse, so it is null unless a login
        // response was parsed.
        switch (nType) {
            case 0:
                Intent intent = new Intent(this, QuickPlayActivity.class);
                intent.putExtra("password", password);
                intent.putExtra("json", json);
                intent.putExtra("screenShot", false);
                intent.putExtra("parent", "bindingphone");
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(this, LoginDialog.class);
                intent1.putExtra("parent", "bindingphone");
                startActivity(intent1);
                break;
        }
        // Reported as "<parent>-bindingphone", for example "login-bindingphone" when parent is
        // "login"; a null parent is written as "null-bindingphone".
        ReportHelper.reportClick(BindPhoneActivity.this, parent + "-bindingphone", "98", "");
        finish();
    }

    /**
     * psd is the trimmed password text when the password row is visible, or an empty string when
     * it is hidden.
     */
    private void bindPhone(String psd){
        ApiClient.bindPhoneHandler(bindHandler, phone, codeEdit.getText().toString(), psd);
    }

    /**
     * Countdown for the resend button. It disables the button and shows the seconds left, then
     * turns it back on when the countdown ends.
     */
    class ResendTimer extends CountDownTimer2 {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division drops fractions: 59400 ms left shows "59s", and anything below 1000 ms
         * shows "0s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            resendBtn.setClickable(false);
            resendBtn.setTextColor(Color.parseColor("#A0A0A0"));
            resendBtn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

        /**
         * Restores the active color and text, and makes the button clickable again so the user can
         * request a new code.
         */
        @Override
        public void onFinish() {
            resendBtn.setTextColor(Color.parseColor("#0DC5A0"));
            resendBtn.setText("重新发送");
            resendBtn.setClickable(true);
        }
    }

    // 网络请求
    Runnable bindRunnable = new Runnable() {
        // Builds a signed third-party login request, posts it, and turns the reply into a
        // bindHandler message: 404 for no body or any exception, -5 and -4 passed through, -100
        // for other non-zero rc, and 11 with the body on success.
        @Override
        public void run() {
            // The message is taken from mainHandler's pool but sent with bindHandler.sendMessage,
            // which makes bindHandler its target, so bindHandler is the one that handles it.
            Message msg = mainHandler.obtainMessage();
            try {
                List<NameValue> params = new ArrayList<NameValue>();
                params.add(new NameValuePair("accesstoken", AccountStore.currentOpenid));
                params.add(new NameValuePair("action", "thirdpartylogin"));
                params.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                params.add(new NameValuePair("channel", SdkConfig.payExtra));
                params.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                params.add(new NameValuePair("openid",AccountStore.currentToken));
                params.add(new NameValuePair("password",AppUtils.md5(passwordEdit.getText().toString())));
                params.add(new NameValuePair("phonenumber",phone));
                params.add(new NameValuePair("smscode",codeEdit.getText().toString()));
                params.add(new NameValuePair("thirdlogintype",loginType));
                // The signature is computed over the ten pairs above; clientversion is appended
                // after it, so it is not part of the signed set.
                params.add(new NameValuePair("sign", AppUtils.signPairs(params, SdkConfig.gameParams.getAppsecret())));
                params.add(new NameValuePair("clientversion", "523"));
                String strUrl = HttpClient.request(new URI(SdkConfig.accountUrl),params);
                // An empty or null body is reported like a network failure (404), not as a server
                // error code.
                if ((strUrl == null) || (strUrl.equals(""))) {
                    msg.what = 404;
                    bindHandler.sendMessage(msg);
                    return;
                }
                JSONObject jsonObject = new JSONObject(strUrl);
                int rc = jsonObject.getInt("rc");
                // A response without "rc", or one that is not JSON, throws inside the try and ends
                // in the catch as 404.
                if (rc == -5) {
                    msg.what = -5;
                    bindHandler.sendMessage(msg);
                    return;
                } else if (rc == -4) {
                    msg.what = -4;
                    bindHandler.sendMessage(msg);
                    return;
                }else if (rc!= 0){
                    msg.what = -100;
                    bindHandler.sendMessage(msg);
                    return;
                }
                msg.what = 11;
                msg.obj = strUrl;
                bindHandler.sendMessage(msg);
            }catch (Exception e){
                msg.what = 404;
                bindHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Shared end of the third-party login: it opens ID verification if SdkConfig asks for it,
     * otherwise reports 200, and finishes this screen in both cases.
     */
    private void proceedAfterLogin() {
        if (SdkConfig.needsIdVerification()) {
            Intent intent = new Intent(SdkConfig.currentActivity, IDActivity.class);
            intent.putExtra("parent","couponsDialog-ID");
            intent.putExtra("type",3);
            SdkConfig.currentActivity.startActivity(intent);
        } else {
            SdkConfig.onLoginResult(200);
        }
        finish();
    }

    /**
     * Skips the call when the view already has the wanted visibility.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v.getVisibility() == visibility) {
            return;
        }
        v.setVisibility(visibility);
    }
    /**
     * Finds the views by resource name at runtime and sets which rows and buttons show for the
     * current action; it also installs the click listeners that start the SMS and submit flows.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {

        thirdLoginTips = (LinearLayout)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_third_login_tips"));
        thirdLoginTypeText = (TextView)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_third_login_type"));
        // The third-party greeting row shows only for "login", with text chosen by loginType
        // (WeChat, QQ, or the default for any other type).
        if(action.equals("login")){
            if (thirdLoginTips.getVisibility() != View.VISIBLE) {
                thirdLoginTips.setVisibility(View.VISIBLE);
            }
            if(loginType.equals(AccountStore.TYPE_WX)){
                thirdLoginTypeText.setText("尊敬的微信用户");
            }else if(loginType.equals(AccountStore.TYPE_QQ)){
                thirdLoginTypeText.setText("尊敬的QQ用户");
            }else{
                thirdLoginTypeText.setText("尊敬的星云用户");
            }
        }else {
            if (thirdLoginTips.getVisibility() != View.GONE) {
                thirdLoginTips.setVisibility(View.GONE);
            }
        }
        closeBtn = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_close_btn"));
        phoneEdit = (SDKEditView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_user_register_phone"));
        nextBtn = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_user_next"));
        registerOutBtn = (LinearLayout)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
        LinearLayout layout = (LinearLayout)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_resend_btn_layout"));
        resendBtn = (TextView)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_resend_btn"));
        codeEdit = (SDKEditView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_user_register_code"));
        userNameContainer = (LinearLayout)findViewById(ResourceUtils.getViewId(getApplicationContext(), "container_user_name"));
        userNameText = (TextView)findViewById(ResourceUtils.getViewId(getApplicationContext(), "tv_user_name"));
        // "Register".equals is written this way so a null action does not throw here; the checks
        // above and below still call action.equals.
        if("Register".equals(action)){
            userNameContainer.setVisibility(View.VISIBLE);
            userNameText.setText(userName);
        }
        passwordLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_pwd_rl"));
        // The password row starts visible only for "login"; onChoice can change it later, and
        // bindPhone sends a password only while it is visible.
        passwordLayout.setVisibility(action.equals("login") ? View.VISIBLE : View.GONE);
        passwordEdit = (SDKEditView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_set_pwd_se"));
        // recharge enabled shows closeBtn, and recharge disabled shows registerOutBtn; force then
        // always shows closeBtn. Both buttons call goBack, so only the look differs.
        if (SdkConfig.rechargeEnabled){
            closeBtn.setVisibility(View.VISIBLE);
            registerOutBtn.setVisibility(View.INVISIBLE);
        }else {
            closeBtn.setVisibility(View.INVISIBLE);
            registerOutBtn.setVisibility(View.VISIBLE);
        }
        if(force){
            closeBtn.setVisibility(View.VISIBLE);
            registerOutBtn.setVisibility(View.INVISIBLE);
        }
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is captured here, so every later request uses the number that was
                // typed when resend was pressed, even if the field was edited afterwards.
                phone = phoneEdit.getText().toString();
                if (!AppUtils.isPhoneNumber(phone)) {
                    errorDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3, "手机号格式输入错误", 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                    return;
                }
                // The loading dialog stays up until mainHandler dismisses it in one of the reply
                // branches.
                loadingDialog.showMessage(1, 4, "正在提交中");
                checkAccount();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportHelper.reportClick(BindPhoneActivity.this, parent + "-bindingphone", "11", "");
                // Only an empty code is rejected here; the code's format and whether a code was
                // ever requested are left to the server.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    errorDialog = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
                    errorDialog.showTimed(3, "验证码不能为空", 1500, new Task() {
                        @Override
                        public void execute() {

                        }
                    });
                    return;
                }
                // Chooses the request by action: "login" runs the signed third-party login on a
                // thread, "Register" creates the account, and every other action binds the phone.
                String psd ="";
                switch (action){
                    case "login":
                        loadingDialog.showMessage(1, 4, "正在登录中");
                        startThirdPartyLogin();
                        break;
                    case "Register":
                        loadingDialog.showMessage(1, 4, "正在提交中");
                        registerAccount();
                        break;
                    default:
                        loadingDialog.showMessage(1, 4, "正在提交中");
                        psd = passwordLayout.getVisibility() == View.VISIBLE ? passwordEdit.getText().toString().trim() : "";
                        bindPhone(psd);
                        break;
                }
            }
        });

        // Leaving this way behaves the same as closeBtn and the back key.
        registerOutBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramViews) {
                goBack();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramViews) {
                goBack();
            }
        });
    }

    /**
     * Applies the account flags from the login response to SdkConfig and keeps its "password"
     * value for goBack. A body that is not JSON only prints a stack trace, so the callers continue
     * with the earlier values.
     */
    private void parseLoginResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            SdkConfig.applyAccountFlags(jsonObject);
            // optString returns an empty string when the key is missing, so password is never null
            // once parsing succeeds.
            password =jsonObject.optString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EnsureDialog: choice 0 shows the password row, choice 1 hides it, and any other
     * value leaves it as it is. Every value still goes on to send the SMS.
     */
    @Override
    public void onChoice(int choice) {
        if (choice == 0) {
            setViewVisibility(passwordLayout, View.VISIBLE);
        } else if (choice ==1) {
            setViewVisibility(passwordLayout, View.GONE);
        }
        // Posting 0 rather than calling sendSmsCode directly sends it through the same mainHandler
        // branch that the phone check uses.
        Message msg = mainHandler.obtainMessage();
        msg.what = 0;
        mainHandler.sendMessage(msg);
    }

}
