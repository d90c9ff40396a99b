/*
 * Static entry point the host game calls to start the service, log in and out, pay, show the user
 * center and floating window, and report installs and bookings. Its state lives in static fields
 * of SdkConfig and AccountStore, shared across threads with no locking in this class. initSDK
 * fills that state, shows a hint dialog and starts two background loaders. Only when the config
 * load succeeds does the handler set sdkInitialized; until then the guarded methods return
 * silently. Network calls run on new threads and sign their parameters with the app secret. They
 * report either to the static handler or straight to the caller's listener from the worker thread.
 */
package com.lorretra.xysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceUtils;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.LogoutListener;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.common.PayItemList;
import com.lorretra.xysdk.view.common.RewardToast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDK {
    /**
     * Only these two action values make the logout methods turn auto login off; logoutAccount also
     * clears stored tokens for them. Any other action still logs out and is passed back unchanged
     * in the logout result.
     */
    public static final String SDK_LOGOUT_ACCOUNT = "SDK_LOGOUT_ACCOUNT";
    public static final String SDK_SWITCH_ACCOUNT = "SDK_SWITCH_ACCOUNT";
    /**
     * Progress dialog created and shown by initSDK; the handler dismisses it on every message it
     * receives, whatever the code.
     */
    private static HintDialog hintDialog = null;

    /**
     * 切换帐号接口
     *
     * @param action 切换或退出类型，取值：SDK_LOGOUT_ACCOUNT退出,SDK_SWITCH_ACCOUNT切换账号
     */
    public static void logoutAccount(Context ctx, String action) {
        if (!XYSDK.isSdkInitialized(ctx)) {
            if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
            return;
        }
        // 如果没有登录则不允许退出
        if (!isUserLoggedIn(ctx)) {
            if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
            return;
        }
        // Only the two known actions touch stored login settings; a different action string skips
        // this block but the logout below still runs.
        if (SDK_SWITCH_ACCOUNT.equals(action) || SDK_LOGOUT_ACCOUNT.equals(action)) {
            AccountStore.enableAutoLoginAccount();
            // 切换帐号或者退出账号的时候，默认关闭自动登录
            AccountStore.setAutoLoginEnabled(false);
            // 清除token
            AccountStore.clearTokens();
        }
        // The name is captured before the shared fields are cleared, because the request below
        // runs later on another thread and must still send the old username.
        final String username = SdkConfig.username;
        // Local state is cleared at once, before the server answers, so isUserLoggedIn is already
        // false even if the request later fails.
        SdkConfig.loggedIn = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    List<NameValue> postPairs = new ArrayList();
                    postPairs.add(new NameValuePair("action", "logout"));
                    postPairs.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                    postPairs.add(new NameValuePair("channel", SdkConfig.payExtra));
                    postPairs.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                    postPairs.add(new NameValuePair("username", username));
                    // The sign covers only the five pairs added so far; property and clientversion
                    // are appended after it and travel unsigned.
                    postPairs.add(new NameValuePair("sign", AppUtils.signPairs(postPairs, SdkConfig.gameParams.getAppsecret())));
                    postPairs.add(new NameValuePair("property", SdkConfig.accountType));
                    postPairs.add(new NameValuePair("clientversion", XYSDK.getVersion() + ""));
                    // The response body is ignored: reaching the next line without an exception
                    // counts as a successful logout.
                    HttpClient.postForm(new URI(SdkConfig.accountUrl), postPairs);
                    message.obj = action;
                    // Code 3 makes the handler reset the current user, clear the last login name
                    // and pass the action to onLogoutResult with 200.
                    message.what = 3;
                    handler.sendMessage(message);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 404 matches no case in the handler, which then only dismisses the hint
                    // dialog; no logout result reaches the game.
                    message.what = 404;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 切换帐号接口
     *
     * @param action 切换或退出类型，取值：SDK_LOGOUT_ACCOUNT退出,SDK_SWITCH_ACCOUNT切换账号
     */
    public static void logoutAccountInner(Context ctx, String action, final LogoutListener listener) {
        if (!XYSDK.isSdkInitialized(ctx)) {
            if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
            return;
        }
        // 如果没有登录则不允许退出
        if (!isUserLoggedIn(ctx)) {
            if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
            return;
        }
        // Unlike logoutAccount, this variant only turns auto login off; stored tokens are left in
        // place.
        if (SDK_SWITCH_ACCOUNT.equals(action) || SDK_LOGOUT_ACCOUNT.equals(action)) {
            // 切换帐号或者退出账号的时候，默认关闭自动登录
            AccountStore.setAutoLoginEnabled(false);
        }
        final String username = SdkConfig.username;
        SdkConfig.loggedIn = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    List<NameValue> postPairs = new ArrayList();
                    postPairs.add(new NameValuePair("action", "logout"));
                    postPairs.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                    postPairs.add(new NameValuePair("channel", SdkConfig.payExtra));
                    postPairs.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                    postPairs.add(new NameValuePair("username", username));
                    postPairs.add(new NameValuePair("sign", AppUtils.signPairs(postPairs, SdkConfig.gameParams.getAppsecret())));
                    postPairs.add(new NameValuePair("property", SdkConfig.accountType));
                    postPairs.add(new NameValuePair("clientversion", XYSDK.getVersion() + ""));
                    HttpClient.postForm(new URI(SdkConfig.accountUrl), postPairs);
                    message.obj = action;
                    message.what = 3;
                    handler.sendMessage(message);
                    // The listener runs on this worker thread right after the success message is
                    // queued, so it may run before the handler has reset the stored user.
                    listener.onLogout();
                    return;
                } catch (Exception e) {
                    // On failure the listener is not called and the error is not printed; only the
                    // unmatched 404 message reaches the handler.
                    message.what = 404;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * ctx is unused; the answer comes only from the shared flag, which the handler sets on code 1
     * and which initSDK and exitSDK clear.
     */
    private static boolean isSdkInitialized(Context ctx) {
        return SdkConfig.sdkInitialized;
    }

    /**
     * ctx is unused; loggedIn is set through setLoggedIn after a login and cleared by logout,
     * exit, init and setLoggedOut.
     */
    private static boolean isUserLoggedIn(Context ctx) {
        return SdkConfig.loggedIn;
    }

    /**
     * Package-private so LoginResponseCallback, LoginResponseTask and the auto-login callback in
     * checkLoginToken can change the flag; each of them calls it from runOnUiThread.
     */
    static void setLoggedOut() {
        SdkConfig.loggedIn = false;
    }

    static void setLoggedIn() {
        SdkConfig.loggedIn = true;
    }

    /**
     * Fixed client version, sent as clientversion by the logout, config, pay-channel and
     * install-record requests in this class.
     */
    public static int getVersion() {
        return 523;
    }

    public static void exitSDK(Context ctx) {
        if (!XYSDK.isSdkInitialized(ctx)) {
            if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______exitSDK()");
            }
            return;
        }
        // The pay service is unbound through currentActivity only while xyPayService is set.
        if (SdkConfig.xyPayService != null) {
            SdkConfig.currentActivity.unbindService(SdkConfig.payServiceConnection);
        }
        // The reset mirrors initSDK, but currentActivity, payOrderNo, hostVersion and the float
        // window flags keep their values until the next initSDK.
        SdkConfig.sdkInitialized = false;
        SdkConfig.appName = "";
        SdkConfig.loggedIn = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.loginListener = null;
        SdkConfig.initListener = null;
        SdkConfig.payListener = null;
        SdkConfig.gameUser = null;
        SdkConfig.gameParams = null;
        SdkConfig.payExtra = null;
        AccountStore.resetCurrentUser();
    }

    public static void showLoginView(Context ctx) {
        // Does nothing until the handler has set sdkInitialized. The context is kept in
        // appContext, and LoginDialog opens with parent "game"; no result comes back to the caller
        // through this overload.
        if (XYSDK.isSdkInitialized(ctx)) {
            AccountState.reset();
            SdkConfig.appContext = ctx;
            Intent gotoLogin = new Intent(ctx, LoginDialog.class);
            gotoLogin.putExtra("parent", "game");
            ctx.startActivity(gotoLogin);
        }
    }

    public static void showLoginView(Activity ctx, String parent, int requestCode) {
        // Same as the Context overload but started for a result: the outcome arrives in
        // ctx.onActivityResult with requestCode, and a null or empty parent falls back to "game".
        if (XYSDK.isSdkInitialized(ctx)) {
            AccountState.reset();
            SdkConfig.appContext = ctx;
            Intent intent = new Intent(ctx, LoginDialog.class);
            intent.putExtra("parent", TextUtils.isEmpty(parent) ? "game" : parent);
            ctx.startActivityForResult(intent, requestCode);
        }
    }

    public static void logoutAccount(Context ctx, String action, int requestCode) {
        // requestCode 2000 forces loggedIn to true so the login guard in logoutAccount passes even
        // when no login was recorded; logoutAccount then sets it false again before sending. If
        // the SDK is not initialized, logoutAccount returns early and loggedIn stays true. Any
        // other code behaves exactly like logoutAccount(ctx, action).
        if (requestCode == 2000) {
            SdkConfig.loggedIn = true;
        }
        logoutAccount(ctx, action);
    }

    public static void initSDK(Activity ctx, GameParamInfo gameParams, InitCallbackListener initListener, LoginCallbackListener loginListener, int hostType) {
        // The four-argument initSDK runs first and has already started the background loaders when
        // hostType is stored.
        initSDK(ctx, gameParams, initListener, loginListener);
        SdkConfig.hostType = hostType;
    }

    public static void initSDK(Activity ctx, GameParamInfo gameParams, InitCallbackListener initListener, LoginCallbackListener loginListener, int hostType,
                               SignStateChangeListener onSignStateChangeListener) {
        // As in the previous overload, hostType and the sign-state listener are stored only after
        // the base init has run.
        initSDK(ctx, gameParams, initListener, loginListener);
        SdkConfig.hostType = hostType;
        SdkConfig.signStateListener = onSignStateChangeListener;
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of whichever
     * thread first loads XYSDK; that thread must have a looper, normally the main thread. Threads
     * in this class post code 1 (config loaded), 3 (logout done) and 404 (logout failed); 2 and 5
     * report init failures.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the init progress state, so the dialog is dismissed before the code
            // is examined.
            if (XYSDK.hintDialog != null) {
                XYSDK.hintDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // The only place in this class where sdkInitialized becomes true, so every
                    // guarded entry point stays inactive until the config request succeeds.
                    SdkConfig.sdkInitialized = true;
                    try {
                        // A null initListener throws NullPointerException here; it is caught so
                        // the QR step and the init report still run.
                        SdkConfig.initListener.onSDKInitFinished(200, "SDK初始化成功");
                    } catch (NullPointerException e) {
                        Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: NullPointerException");
                    }
                    Navigator.openQrCodeIfForeground();
                    ReportHelper.reportLogin(SdkConfig.currentActivity, "1", "init_complete");
                    break;
                case 2:
                    // Codes 2 and 5 both report 201, differing only in message, and leave
                    // sdkInitialized false, so guarded methods keep returning early.
                    SdkConfig.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
                    break;
                case 3:
                    // Code 3 arrives after a logout request returned; msg.obj holds the action
                    // string given to logoutAccount or logoutAccountInner.
                    AccountStore.resetCurrentUser();
                    AccountStore.setLastLoginUsername("");
                    SdkConfig.onLogoutResult(200, msg.obj.toString());
                    ReportHelper.reportLogin(SdkConfig.currentActivity, "5", "logout");
                    break;
                case 5:
                    SdkConfig.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
                    break;
            }
        }
    };

    /**
     * Runs on its own thread from initSDK; only a true result posts code 1 here, and any failure
     * message is left to loadConfig and its replies handler.
     */
    private static Runnable loadConfigTask = new Runnable() {
        @Override
        public void run() {
            if (loadConfig(handler)) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Fetches the app's config (appauth) into SdkConfig; a failed answer goes to replies as 5 or 2.
     */
    public static boolean loadConfig(Handler replies) {
            // Requires SdkConfig.gameParams to be set; initSDK assigns it before starting this
            // task. Only URI and JSON errors are caught here, so other exceptions such as
            // NullPointerException leave the method.
            try {
                // A TreeMap keeps keys sorted, so any iteration over it, for signing or for the
                // query string, yields keys alphabetically, e.g. appid, channel, hostchannel,
                // version.
                TreeMap<String, String> params = new TreeMap();
                params.put("appid", SdkConfig.gameParams.getAppid());
                params.put("channel", SdkConfig.payExtra);
                params.put("hostchannel", SdkConfig.payOrderNo);
                params.put("version", SdkConfig.hostVersion);
                // The sign is computed before sign and clientversion are added, so neither is
                // covered by it; both still go into the query.
                params.put("sign", AppUtils.buildSign(params, SdkConfig.gameParams.getAppsecret()));
                params.put("clientversion", XYSDK.getVersion() + "");
                String result = HttpClient.getWithQuery(new URI(SdkConfig.appAuthUrl), AppUtils.buildQueryString(params));
                // Only when handleResponse accepts the raw result is the body parsed; otherwise
                // the method falls through to return false.
                if (AppUtils.handleResponse(replies, result, true)) {
                    JSONObject jsonParams = new JSONObject(result);
                    // optString and optInt give an empty string or 0 for missing keys, so a reply
                    // without name, durationctrl or path still counts as success with default
                    // values.
                    SdkConfig.appName = jsonParams.optString("name");
                    SdkConfig.parseFeatureFlags(jsonParams);
                    SdkConfig.heartbeatMode = jsonParams.optInt("durationctrl");
                    SdkConfig.accountType = AppUtils.getDeviceFlag(jsonParams.optString("path"));
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // Reached after a rejected response or a caught exception; loadConfigTask then posts
            // nothing.
            return false;
    }

    /**
     * Resets all session state, records the game's parameters and listeners, shows the hint dialog
     * and starts the config and pay-channel loaders in parallel. The game learns the outcome only
     * through initListener, called from the handler. Calling it again repeats the reset and starts
     * new loader threads.
     */
    public static void initSDK(Activity ctx, GameParamInfo gameParams, InitCallbackListener initListener, LoginCallbackListener loginListener) {
        AccountState.reset();
        // currentActivity is read later by the pay-item loader for its application context, by the
        // handler's init report and by exitSDK to unbind the pay service.
        SdkConfig.currentActivity = ctx;
        SdkConfig.sdkInitialized = false;
        SdkConfig.appName = "";
        SdkConfig.loggedIn = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.floatWindowShown = false;
        SdkConfig.extraParams = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
        SdkConfig.extraQuery = "bb4ac2a8d710dfacb99b9c330203010001";
        SdkConfig.loginListener = loginListener;
        SdkConfig.initListener = initListener;
        SdkConfig.gameUser = new GameUserInfo();
        SdkConfig.gameParams = gameParams;
        // The channel fields must be set before the loader threads start below, because both
        // requests read gameParams, payExtra, payOrderNo and hostVersion.
        SdkConfig.payExtra = AppUtils.getChannel(ctx);
        AccountStore.resetCurrentUser();
        SdkConfig.initDisplayAndCache(ctx);
        // payExtra holds the app channel and is sent as channel; payOrderNo holds
        // AppUtils.getSystemChannel() and is sent as hostchannel.
        SdkConfig.payOrderNo = AppUtils.getSystemChannel();
        SdkConfig.hostVersion = AppUtils.getMemuVersion();
        // A non-numeric property value makes parseInt throw NumberFormatException, ending initSDK
        // before the dialog and the loaders start.
        SdkConfig.screenDensity = Integer.parseInt(DeviceUtils.getSystemProperty("ro.sf.lcd_density", "320"));
        RewardToast.expIcon = ResourceUtils.getResId(ctx.getApplicationContext(), "drawable", "xysdk_experience_small");
        RewardToast.pointsIcon = ResourceUtils.getResId(ctx.getApplicationContext(), "drawable", "xysdk_points_small");
        RewardToast.couponIcon = ResourceUtils.getResId(ctx.getApplicationContext(), "drawable", "xysdk_coupon_small");
        // The dialog stays up until the handler receives its first message, normally the outcome
        // of loadConfigTask.
        hintDialog = new HintDialog(ctx, "XYSDKHintDialogTransparent");
        hintDialog.showMessage(1, 5, "");
        ReportHelper.reportLogin(ctx, "0", "init_sdk");
        // The two loaders run concurrently and independently: a failed pay-channel load only falls
        // back to default items and never affects init success.
        new Thread(loadConfigTask).start();
        new Thread(loadPayItemsTask).start();
        // migratePasswords runs on the calling thread while the loaders are already running.
        AccountStore.migratePasswords();
        ctx.overridePendingTransition(ResourceUtils.getAnimId(ctx, "xy_fade_in"), ResourceUtils.getAnimId(ctx, "xy_fade_out"));

        // DownloadService is started on every init; startService on a service that is already
        // running only delivers another start request to it.
        ctx.startService(new Intent(ctx, DownloadService.class));
    }

    /**
     * Fetches the enabled pay types and rebuilds PayItemList.items from them; a null or empty
     * reply, an empty array or any exception leaves the defaults from PayItemList.initItems
     * instead.
     */
    private static Runnable loadPayItemsTask = new Runnable() {
        @Override
        public void run() {
            try {
                String result;
                TreeMap<String, String> params = new TreeMap();
                params.put("appid", SdkConfig.gameParams.getAppid());
                params.put("channel", SdkConfig.payExtra);
                params.put("hostchannel", SdkConfig.payOrderNo);
                params.put("version", SdkConfig.hostVersion);
                // Signed the same way as loadConfig: the sign is taken before sign and
                // clientversion are added.
                params.put("sign", AppUtils.buildSign(params, SdkConfig.gameParams.getAppsecret()));
                params.put("clientversion", XYSDK.getVersion() + "");
                result = HttpClient.getWithQuery(new URI(SdkConfig.payChannelUrl), AppUtils.buildQueryString(params));
                JSONArray jsonArr;
                if (result == null || "".equals(result)) {
                    PayItemList.initItems();
                    return;
                }
                jsonArr = new JSONArray(result);
                if (jsonArr.length() == 0) {
                    PayItemList.initItems();
                    return;
                }

                List<PayItem> mPayItemList = new ArrayList<PayItem>();
                int mItemCount = 0;

                // Each element must be an object with a string name and an int device; a missing
                // field or a non-object throws and sends the whole list to the fallback.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject object = (JSONObject) jsonArr.get(i);
                    String payTypeName = object.getString("name");
                    int pos = object.getInt("device");
                    PayItem mPayItem = null;
                    Context mContext = SdkConfig.currentActivity.getApplicationContext();

                    // Only five exact name strings map to an icon; entries with any other name are
                    // skipped and not counted.
                    if ("支付宝".equals(payTypeName)) {
                        mPayItem = new PayItem(ResourceUtils.getDrawableId(mContext, "xysdk_alipay"), payTypeName, pos);
                    } else if ("支付宝扫码支付".equals(payTypeName)) {
                        mPayItem = new PayItem(ResourceUtils.getDrawableId(mContext, "xysdk_pay_icon"), payTypeName, pos);
                    } else if ("银联手机支付".equals(payTypeName)) {
                        mPayItem = new PayItem(ResourceUtils.getDrawableId(mContext, "xysdk_unionpay"), payTypeName, pos);
                    } else if ("微信支付".equals(payTypeName)) {
                        mPayItem = new PayItem(ResourceUtils.getDrawableId(mContext, "xysdk_wechatpay"), payTypeName, pos);
                    } else if ("微信扫码支付".equals(payTypeName)) {
                        mPayItem = new PayItem(ResourceUtils.getDrawableId(mContext, "xysdk_wechat_qr"), payTypeName, pos);
                    }

                    if (mPayItem != null) {
                        mPayItemList.add(mPayItem);
                        mItemCount++;
                    }
                }

                // The array is sized to the recognized entries only. Example: three entries of
                // which one has an unknown name give mItemCount 2 and a two-slot array filled in
                // server order.
                PayItemList.items = new PayItem[mItemCount];
                for (int i = 0; i < mPayItemList.size(); i++) {
                    if (mPayItemList.get(i) != null) {
                        PayItemList.items[i] = mPayItemList.get(i);
                    }
                }
            } catch (Exception e) {
                // Any failure, network or parse, falls back to the default items.
                PayItemList.initItems();
                e.printStackTrace();
            }
        }
    };

    /**
     * Signs the stored account back in when auto login is on; otherwise nothing happens and no
     * callback is made. Types 1 and 2 send the stored third-party token and openid through
     * LoginResponseCallback. Every other type sends the stored username and password with an
     * inline callback that repeats LoginResponseTask's steps, using AccountStore.TYPE_ACCOUNT as
     * the type.
     */
    public static void checkLoginToken(final Activity ctx) {
        if (AccountStore.isAutoLogin()) {
            int autoLoginType = AccountStore.getAutoLoginType();
            if (autoLoginType == 1 || autoLoginType == 2) {
                String accessToken = AccountStore.getToken(autoLoginType);
                String openId = AccountStore.getOpenid(autoLoginType);
                String typeName = AccountStore.getTypeName(autoLoginType);
                ApiClient.thirdPartyLogin(accessToken, openId, typeName, new LoginResponseCallback(ctx, typeName));
                return;
            }
            String username = AccountStore.getCurrentUsername();
            String password = AccountStore.getCurrentPassword();
            ApiClient.loginAsync(username, password, new OperationStatus() {
                @Override
                public void setState(int state, String token) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XYSDK.setLoggedOut();
                        }
                    });
                }

                @Override
                public void setValue(Object value) {
                    onLoginResponse((String)value);
                }

                public void onLoginResponse(final String response) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same flow as LoginResponseTask: bad JSON is printed and the
                                // phone-bind check still runs; needing a bind reopens the login
                                // screen and leaves the user logged out.
                                SdkConfig.applyAccountFlags(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SdkConfig.needsPhoneBind()) {
                                Navigator.startLogin(ctx, "Account", "login", AccountStore.TYPE_ACCOUNT, true);
                                XYSDK.setLoggedOut();
                                return;
                            }
                            // Only a login that needs no phone bind reaches onLoginResult(200).
                            XYSDK.setLoggedIn();
                            SdkConfig.onLoginResult(200);
                        }
                    });
                }
            });
        }
    }

    public static String getPhoneNumber() {
        return SdkConfig.phoneNumber;
    }

    public static String getUserName() {
        return SdkConfig.username;
    }

    public static boolean checkReChargeOpen() {
        // Returns SdkConfig.canBindPhone unchanged, with no init or login check.
        return SdkConfig.canBindPhone;
    }

    public static boolean checkLoginStatus() {
        // Reads the shared flag directly; during a logout it is already false before the server
        // has answered.
        return SdkConfig.loggedIn;
    }

    public static void downloadGame(String appid) {
        ApiClient.reportBookedGameDownloaded(appid);
    }

    public static void bookGame(String appid, OperationStatus status) {
        ApiClient.bookGame(appid, status);
    }

    public static void getBookingList(Context mContext, GameParamInfo info, int offset, int count, ResultListener resultListener, String versionCode) {
        // Overwrites gameParams and both channel fields so ApiClient can sign the request without
        // initSDK; after initSDK this replaces the values set there. hostVersion is not set here.
        SdkConfig.gameParams = info;
        SdkConfig.payExtra = AppUtils.getChannel(mContext);
        SdkConfig.payOrderNo = AppUtils.getSystemChannel();
        ApiClient.queryBookingList(count, offset, resultListener, versionCode);
    }

    public static void getGameBookStatus(Context mContext, GameParamInfo info, String url, String packageName, String appId, OperationStatus status) {
        // Same setup as getBookingList before querying the booking state of a single game.
        SdkConfig.gameParams = info;
        SdkConfig.payExtra = AppUtils.getChannel(mContext);
        SdkConfig.payOrderNo = AppUtils.getSystemChannel();
        ApiClient.queryBookGame(url, packageName, appId, status);
    }

    /**
     * Posts a signed JSON request on a new thread; resultListener is called from that worker
     * thread, so UI work in it must be posted back to the main thread.
     */
    public static void getHistoryInstalledApp(final int position, final int count, final ResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pair list is used only for signing and is written in alphabetical key
                    // order; the HashMap carries the same values plus sign as the JSON body.
                    List<NameValue> pairList = new ArrayList();
                    pairList.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                    pairList.add(new NameValuePair("channel", SdkConfig.payExtra));
                    pairList.add(new NameValuePair("count", count + ""));
                    pairList.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                    pairList.add(new NameValuePair("password", AccountStore.getCurrentPassword()));
                    pairList.add(new NameValuePair("position", position + ""));
                    pairList.add(new NameValuePair("username", SdkConfig.username));
                    Map<String, String> params = new HashMap();
                    params.put("appid", SdkConfig.gameParams.getAppid());
                    params.put("channel", SdkConfig.payExtra);
                    params.put("count", count + "");
                    params.put("hostchannel", SdkConfig.payOrderNo);
                    params.put("password", AccountStore.getCurrentPassword());
                    params.put("position", position + "");
                    params.put("username", SdkConfig.username);
                    params.put("sign", AppUtils.signPairs(pairList, SdkConfig.gameParams.getAppsecret()));
                    String result = HttpClient.postJson(new URI(SdkConfig.installFetchUrl), new Gson().toJson(params));
                    // Outcomes: a null or empty reply gives 1, a reply whose rc is not 0 gives 2,
                    // any exception gives 1 again. A reply without rc reads as 0 through optInt
                    // and counts as success.
                    if (result == null || result.equals("")) {
                        resultListener.onFailure(1, "网络连接失败");
                        return;
                    }
                    JSONObject jo = new JSONObject(result);
                    if (jo.optInt("rc") != 0) {
                        resultListener.onFailure(2, "获取数据失败");
                        return;
                    }
                    resultListener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultListener.onFailure(1, "网络连接失败");
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget report of an installed app: nothing is returned to the caller and errors are
     * only printed.
     */
    public static void recordInstalledApp(final String name, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // clientversion goes into the body but not into this signed pair list, so the
                    // sign does not cover it.
                    List<NameValue> pairList = new ArrayList();
                    pairList.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
                    pairList.add(new NameValuePair("appname", name));
                    pairList.add(new NameValuePair("channel", SdkConfig.payExtra));
                    pairList.add(new NameValuePair("clienttype", "mobile"));
                    pairList.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
                    pairList.add(new NameValuePair("packagename", packageName));
                    pairList.add(new NameValuePair("password", AccountStore.getCurrentPassword()));
                    pairList.add(new NameValuePair("username", SdkConfig.username));
                    Map<String, String> params = new HashMap();
                    params.put("appid", SdkConfig.gameParams.getAppid());
                    params.put("appname", name);
                    params.put("channel", SdkConfig.payExtra);
                    params.put("clienttype", "mobile");
                    params.put("clientversion", XYSDK.getVersion() + "");
                    params.put("hostchannel", SdkConfig.payOrderNo);
                    params.put("packagename", packageName);
                    params.put("password", AccountStore.getCurrentPassword());
                    params.put("username", SdkConfig.username);
                    params.put("sign", AppUtils.signPairs(pairList, SdkConfig.gameParams.getAppsecret()));
                    String requestBody = new Gson().toJson(params);
                    // postJsonAsync is called from this worker thread and its outcome is not
                    // checked here.
                    HttpClient.postJsonAsync(SdkConfig.installPushUrl, requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 创建悬浮框
     *
     * @param activity CP游戏调用SDK的Activity
     */
    public static void createFloatWindow(Activity activity) {
        // The activity is used only for the debug check; creation needs init, login and no window
        // already created.
        if (!XYSDK.isSdkInitialized(activity)) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______createFloatWindow()");
            }
            return;
        }
        //如果用户未登录
        if (!XYSDK.isUserLoggedIn(activity)) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______createFloatWindow()");
            }
            return;
        }
        //如果悬浮窗口已经显示则不再多次创建
        if (SdkConfig.floatWindowCreated) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is already created_______createFloatWindow()");
            }
            return;
        }
        // After this, repeated calls stop at the floatWindowCreated guard until cancelFloatWindow
        // clears it.
        SdkConfig.floatWindowCreated = true;
        SdkConfig.floatWindowShown = true;
        FloatWindowManager.reset();
    }

    /**
     * 显示悬浮窗口
     *
     * @param activity CP游戏调用SDK的Activity
     */
    public static void showFloatWindow(Activity activity) {
        // Unlike createFloatWindow, showing checks neither init nor login, only that the window
        // was created.
        if (!SdkConfig.floatWindowCreated) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______showFloatWindow()");
            }
            return;
        }
        //如果悬浮窗已经打开则不做任何处理
        if (FloatWindowManager.enabled) {
            return;
        }
        //如果悬浮框没有打开，则显示小悬浮窗
        FloatWindowManager.showSmallView(activity);
        SdkConfig.floatWindowShown = true;
    }

    /**
     * 隐藏悬浮窗口
     *
     * @param activity CP游戏调用SDK的Activity
     */
    public static void hideFloatWindow(Activity activity) {
        if (!SdkConfig.floatWindowCreated) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______hideFloatWindow()");
            }
            return;
        }
        // Both views are removed but floatWindowCreated stays true, so showFloatWindow can bring
        // the small view back later.
        FloatWindowManager.removeSmallView(activity);
        FloatWindowManager.removeBigView(activity);
        SdkConfig.floatWindowShown = false;
    }

    /**
     * 删除悬浮窗口
     *
     * @param activity CP游戏调用SDK的Activity
     */
    public static void cancelFloatWindow(Activity activity) {
        if (!XYSDK.isSdkInitialized(activity)) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______cancelFloatWindow()");
            }
            return;
        }
        //如果用户未登录
        if (!XYSDK.isUserLoggedIn(activity)) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
            }
            return;
        }
        //如果悬浮窗还未创建则不进行删除操作
        if (!SdkConfig.floatWindowCreated) {
            if (AppUtils.isDebuggable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
            }
            return;
        }
        // Clearing floatWindowCreated makes show and hide return early until createFloatWindow
        // runs again.
        SdkConfig.floatWindowCreated = false;
        SdkConfig.floatWindowShown = false;
        FloatWindowManager.removeBigView(activity);
        FloatWindowManager.removeSmallView(activity);
    }

    public static void showPayView(Context ctx, PaymentInfo info, PayCallbackListener payListener) {
        // Needs init and login; otherwise only a debug log is written and payListener is not
        // stored or called.
        if (XYSDK.isSdkInitialized(ctx)) {
            if (XYSDK.isUserLoggedIn(ctx)) {
                // Null customInfo and tradeno are replaced by empty strings, so screens reading
                // lastPaymentInfo get empty values rather than null for them.
                if (info.getCustomInfo() == null) {
                    info.setCustomInfo("");
                }
                if (info.getTradeno() == null) {
                    info.setTradeno("");
                }
                // Pay progress state in GlobalState is reset for this attempt before the listener
                // and payment info are stored for the pay screens.
                GlobalState.lastPayState = "0";
                GlobalState.loginState = -1;
                GlobalState.networkState = -1;
                GlobalState.isPaying = false;
                SdkConfig.payListener = payListener;
                SdkConfig.lastPaymentInfo = info;
                Intent gotoIdView;
                // When ID verification is needed, IDActivity opens first with the product name,
                // body and amount; otherwise SdkCenterActivity opens directly with type 1.
                if (SdkConfig.needsIdVerification()) {
                    gotoIdView = new Intent(ctx, IDActivity.class);
                    gotoIdView.putExtra("parent", "game");
                    gotoIdView.putExtra("type", 1);
                    gotoIdView.putExtra("subject", info.getProductName());
                    gotoIdView.putExtra("body", info.getProductBody());
                    gotoIdView.putExtra("price", info.getAmount());
                } else {
                    gotoIdView = new Intent(ctx, SdkCenterActivity.class);
                    gotoIdView.putExtra("type", 1);
                }
                ctx.startActivity(gotoIdView);
            } else if (AppUtils.isDebuggable(ctx)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
            }
        } else if (AppUtils.isDebuggable(ctx)) {
            Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
        }
    }

    public static void showUserView(Context activity, ArrayList<String> nextPage) {
        // Opens the user center with type 2 and a list of pages to show next;
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. No init or login check is
        // made.
        Intent intent = new Intent(activity, SdkCenterActivity.class);
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("nextPage", nextPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void showUserView(Context activity) {
        // Type 0 opens the user center without a page list; like the other overload it does not
        // check init or login.
        Intent intent = new Intent(activity, SdkCenterActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
