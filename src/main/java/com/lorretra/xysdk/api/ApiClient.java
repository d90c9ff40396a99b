package com.lorretra.xysdk.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftBean;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.bean.WechatLoginQrInfoBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.NameValuePair;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every request the SDK makes to its account backend. Each request is a signed form POST to one of
 * the SdkConfig URLs, sent on a worker thread, and its answer goes back through what the caller
 * hands in:
 * <ul>
 * <li>a Handler (login, register, phone and password screens): msg.what is the server rc (0 =
 * success, listed error rcs as themselves, -100 any other rc, 404 no answer), msg.obj the reply
 * JSON as a String;</li>
 * <li>a Handler (account-center screens): msg.what 20nn = success with the reply JSON in obj, 30nn =
 * failure of the same request, 3001 = no answer;</li>
 * <li>an OperationStatus: setValue(bean), or setState(code, message) with the codes of
 * OperationStatus' own fail helpers (1 network, 2 parse, 3 exception, 4 rc);</li>
 * <li>an ApiCallback or ResultCallback: onSuccess/onResult(bean), or onFailure/onError(code, msg)
 * with the same codes; the callers override one of each pair, so both are called.</li>
 * </ul>
 * The callbacks run on the worker thread; the callers post their UI work themselves.
 */
public class ApiClient {
    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    /** rc handling of a bean answer: any rc reaches the caller, which reads getRc() itself. */
    private static final int ANY_RC = 0;
    /** rc handling of a bean answer: rc != 0 is a failure with code 4 (OperationStatus.failRc). */
    private static final int RC_FAILS = 1;
    /** rc handling of a bean answer: rc != 0 is a failure whose code is the rc itself. */
    private static final int RAW_RC = 2;

    /** Handler code of a request that got no answer, for the account-center screens. */
    private static final int NO_NETWORK = 3001;

    // ---------------------------------------------------------------- parameters and transport

    /**
     * The values every signed-in request carries: app id, APK channel, system channel, user name
     * and the current password or third-party token. Sorted by key, the order the sign needs.
     */
    public static TreeMap<String, String> buildCommonParams() {
        TreeMap<String, String> params = appParams();
        params.put("username", valueOf(SdkConfig.username));
        params.put("password", valueOf(AccountStore.getCurrentToken()));
        return params;
    }

    /** The values of a request made before sign-in: app id, APK channel and system channel. */
    private static TreeMap<String, String> appParams(String... keyValues) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", SdkConfig.gameParams == null ? "" : valueOf(SdkConfig.gameParams.getAppid()));
        params.put("channel", valueOf(SdkConfig.payExtra));
        params.put("hostchannel", valueOf(SdkConfig.payOrderNo));
        return with(params, keyValues);
    }

    /** buildCommonParams plus the given key, value pairs. */
    private static TreeMap<String, String> sessionParams(String... keyValues) {
        return with(buildCommonParams(), keyValues);
    }

    private static TreeMap<String, String> with(TreeMap<String, String> params, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], valueOf(keyValues[i + 1]));
        }
        return params;
    }

    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The form as the SDK's screens build it: the pairs in key order, then sign over them
     * (AppUtils.signPairs with the app secret), then clientversion, which is not signed. Built on
     * the caller's thread, so the request carries the session as it was when asked.
     */
    private static List<NameValue> signedForm(Map<String, String> params) {
        List<NameValue> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        String secret = SdkConfig.gameParams == null ? "" : SdkConfig.gameParams.getAppsecret();
        pairs.add(new NameValuePair("sign", AppUtils.signPairs(pairs, valueOf(secret))));
        pairs.add(new NameValuePair("clientversion", XYSDK.getVersion() + ""));
        return pairs;
    }

    /** Posts the signed form and blocks; null or "" when no answer came. */
    private static String post(String url, Map<String, String> params) {
        return post(url, signedForm(params));
    }

    private static String post(String url, List<NameValue> form) {
        try {
            return HttpClient.request(new URI(url), form);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void async(Runnable task) {
        WORKER.execute(task);
    }

    private static JSONObject parseJson(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(Handler handler, int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Handler answer of the login, register, phone and password screens: rc 0 gives okWhat, an rc
     * listed in rcToWhat (pairs rc, what) gives its what, any other rc gives otherWhat with the
     * server's msg as obj, and no answer gives 404. obj is the reply JSON otherwise.
     */
    private static void rcRequest(final Handler handler, final String url, final TreeMap<String, String> params,
                                  final int okWhat, final int otherWhat, final int... rcToWhat) {
        final List<NameValue> form = signedForm(params);
        async(new Runnable() {
            @Override
            public void run() {
                String body = post(url, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    send(handler, 404, null);
                    return;
                }
                int rc = json.optInt("rc");
                if (rc == 0) {
                    send(handler, okWhat, body);
                    return;
                }
                for (int i = 0; i + 1 < rcToWhat.length; i += 2) {
                    if (rcToWhat[i] == rc) {
                        send(handler, rcToWhat[i + 1], body);
                        return;
                    }
                }
                send(handler, otherWhat, json.optString("msg"));
            }
        });
    }

    /**
     * Handler answer of the account-center screens: rc 0 gives okWhat, an rc listed in rcToWhat
     * (pairs rc, what) gives its what, any other rc gives failWhat, all with the reply JSON as obj;
     * no answer gives 3001.
     */
    private static void codeRequest(final Handler handler, final String url, final TreeMap<String, String> params,
                                    final int okWhat, final int failWhat, final int... rcToWhat) {
        final List<NameValue> form = signedForm(params);
        async(new Runnable() {
            @Override
            public void run() {
                String body = post(url, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    send(handler, NO_NETWORK, null);
                    return;
                }
                int rc = json.optInt("rc");
                int what = rc == 0 ? okWhat : failWhat;
                for (int i = 0; i + 1 < rcToWhat.length; i += 2) {
                    if (rcToWhat[i] == rc) {
                        what = rcToWhat[i + 1];
                    }
                }
                send(handler, what, body);
            }
        });
    }

    /** Where a parsed answer goes. */
    private abstract static class Answer<T> {
        abstract void ok(T value);

        abstract void fail(int code, String message);
    }

    private static <T> Answer<T> answer(final OperationStatus<T> status) {
        return new Answer<T>() {
            @Override
            void ok(T value) {
                status.setValue(value);
            }

            @Override
            void fail(int code, String message) {
                status.setState(code, message);
            }
        };
    }

    private static <T> Answer<T> answer(final ApiCallback<T> callback) {
        return new Answer<T>() {
            @Override
            void ok(T value) {
                callback.onSuccess(value);
                callback.onResult(value);
            }

            @Override
            void fail(int code, String message) {
                callback.onFailure(code, message);
                callback.onError(code, message);
            }
        };
    }

    private static <T> Answer<T> answer(final ResultCallback<T> callback) {
        return new Answer<T>() {
            @Override
            void ok(T value) {
                callback.onSuccess(value);
            }

            @Override
            void fail(int code, String message) {
                callback.onFailure(code, message);
                callback.onError(code, message);
            }
        };
    }

    /**
     * Posts the form on a worker thread and answers with the reply parsed by Gson into type, or
     * with the raw reply when type is String. With key, the member of that name is parsed instead
     * of the whole reply. The state AccountState caches is updated from the bean first (see
     * remember). Failures use the codes and texts of OperationStatus' fail helpers.
     */
    private static <T> void request(final String url, final TreeMap<String, String> params, final Type type,
                                    final String key, final int rcMode, final Answer<T> answer) {
        final List<NameValue> form = signedForm(params);
        async(new Runnable() {
            @Override
            public void run() {
                OperationStatus<T> failure = new OperationStatus<>();
                T value = null;
                String body = post(url, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    failure.failAccess();
                } else {
                    int rc = json.optInt("rc");
                    if (rc != 0 && rcMode == RC_FAILS) {
                        failure.failRc(rc);
                    } else if (rc != 0 && rcMode == RAW_RC) {
                        failure.setCode(rc);
                        failure.setMessage(json.optString("msg"));
                        failure.setSucceeded(false);
                    } else {
                        try {
                            value = parse(body, type, key);
                            if (rc == 0) {
                                remember(value);
                            }
                        } catch (RuntimeException e) {
                            failure.failParse();
                        }
                    }
                }
                if (failure.isSucceeded()) {
                    answer.ok(value);
                } else {
                    answer.fail(failure.getCode(), failure.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type, String key) {
        if (type == String.class) {
            return (T) body;
        }
        JsonElement element = new JsonParser().parse(body);
        if (key != null) {
            JsonObject object = element.getAsJsonObject();
            element = object.has(key) ? object.get(key) : null;
        }
        return element == null ? null : (T) GSON.fromJson(element, type);
    }

    /**
     * The pages read AccountState (older pages) or RebateConfig (newer pages and the market) after
     * their callback rather than the bean, so every successful answer that carries account, level,
     * rebate, points or coupon data updates both.
     */
    private static void remember(Object bean) {
        if (bean instanceof AccountResultBean) {
            AccountState.applyAccount((AccountResultBean) bean);
            RebateConfig.applyAccount((AccountResultBean) bean);
        } else if (bean instanceof LevelResultBean) {
            AccountState.applyLevelInfo((LevelResultBean) bean);
            RebateConfig.applyLevelInfo((LevelResultBean) bean);
        } else if (bean instanceof LevelListResultBean) {
            AccountState.applyLevelList((LevelListResultBean) bean);
            RebateConfig.applyLevelList((LevelListResultBean) bean);
        } else if (bean instanceof RebateResultBean) {
            AccountState.applyRebate((RebateResultBean) bean);
            RebateConfig.applyRebate((RebateResultBean) bean);
        } else if (bean instanceof PointsConvertResultBean) {
            AccountState.applyPointsConvert((PointsConvertResultBean) bean);
            RebateConfig.applyPointsConvert((PointsConvertResultBean) bean);
        } else if (bean instanceof CouponOwnedInfo) {
            AccountState.applyCoupons((CouponOwnedInfo) bean);
            RebateConfig.applyCoupons((CouponOwnedInfo) bean);
        }
    }

    /** Blocking POST that returns the reply as JSON, or null. */
    private static JSONObject postForJson(String url, TreeMap<String, String> params) {
        return parseJson(post(url, params));
    }

    private static String md5(String text) {
        return AppUtils.md5(valueOf(text));
    }

    // ---------------------------------------------------------------- 1. account, login, register

    /** pw is the md5 of the password. Handler: 0 login JSON, -4, -5, -15, 1 with the server text, 404. */
    public static void loginHandler(Handler handler, String user, String pw) {
        rcRequest(handler, SdkConfig.accountUrl, appParams("action", "login", "username", user, "password", pw),
                0, 1, -4, -4, -5, -5, -15, -15);
    }

    /**
     * Handler: 11 logged in, 12 a new account (newaccount "1") that must bind a phone first, -4,
     * -5, -15, 1 with the server text, 404.
     */
    public static void thirdPartyLoginHandler(final Handler handler, final String accessToken, final String openId,
                                              final String loginType) {
        final List<NameValue> form = signedForm(thirdPartyParams(accessToken, openId, loginType));
        async(new Runnable() {
            @Override
            public void run() {
                String body = post(SdkConfig.accountUrl, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    send(handler, 404, null);
                    return;
                }
                int rc = json.optInt("rc");
                if (rc == 0) {
                    SdkConfig.newAccount = json.optString("newaccount", "0");
                    send(handler, "1".equals(SdkConfig.newAccount) ? 12 : 11, body);
                } else if (rc == -4 || rc == -5 || rc == -15) {
                    send(handler, rc, body);
                } else {
                    send(handler, 1, json.optString("msg"));
                }
            }
        });
    }

    private static TreeMap<String, String> thirdPartyParams(String accessToken, String openId, String loginType) {
        return appParams("action", "thirdpartylogin", "accesstoken", accessToken, "openid", openId,
                "thirdlogintype", loginType);
    }

    /** setValue(String login JSON); setState when the login fails. */
    public static void loginAsync(String user, String md5pw, OperationStatus status) {
        request(SdkConfig.accountUrl, appParams("action", "login", "username", user, "password", md5pw),
                String.class, null, RC_FAILS, answer(status));
    }

    /** setValue(String login JSON); setState when the login fails. */
    public static void thirdPartyLogin(String accessToken, String openId, String typeName, OperationStatus status) {
        request(SdkConfig.accountUrl, thirdPartyParams(accessToken, openId, typeName), String.class, null,
                RC_FAILS, answer(status));
    }

    /** kind 0 checks a user name, 1 a phone number. Handler: 0 free, -2 taken, 404. */
    public static void checkPhoneOrUser(Handler handler, String action, String nameOrPhone, int kind) {
        rcRequest(handler, SdkConfig.accountUrl,
                appParams("action", action, kind == 1 ? "phonenumber" : "username", nameOrPhone), 0, -100, -2, -2);
    }

    /** Handler: 0 phone free, 98 already registered (rc -16), -2 bound, -5, -100, 404. */
    public static void queryPhoneAction(Handler handler, String action, String phone) {
        rcRequest(handler, SdkConfig.accountUrl, appParams("action", action, "phonenumber", phone), 0, -100,
                -16, 98, -2, -2, -5, -5);
    }

    /** password in plain text; Handler: 0, -3, -8, -20, -100, 404. */
    public static void registerAccount(Handler handler, String userName, String phone, String smsCode, String password) {
        rcRequest(handler, SdkConfig.accountUrl, appParams("action", "register", "username", userName,
                "phonenumber", phone, "smscode", smsCode, "password", md5(password)), 0, -100,
                -3, -3, -8, -8, -20, -20);
    }

    /** The caller reads getRc(): 0 done, -19 balance left, -4 wrong password, -8 wrong code. */
    public static void destroyAccount(String username, String pw, String smsCode, OperationStatus<BaseResultBean> status) {
        request(SdkConfig.accountUrl, cancelParams(username, pw, smsCode), BaseResultBean.class, null, ANY_RC,
                answer(status));
    }

    public static void cancelAccount(String account, String pw, String smsCode, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.accountUrl, cancelParams(account, pw, smsCode), BaseResultBean.class, null, ANY_RC,
                answer(callback));
    }

    private static TreeMap<String, String> cancelParams(String username, String pw, String smsCode) {
        return sessionParams("action", "cancelaccount", "username", username, "password", md5(pw),
                "smscode", smsCode);
    }

    public static void requestWechatQr(ApiCallback<WechatLoginQrInfoBean> callback) {
        request(SdkConfig.accountUrl, appParams("action", "wxqrcode"), WechatLoginQrInfoBean.class, null, RC_FAILS,
                answer(callback));
    }

    /** Handler: 2005 activity JSON, 3005, 3001. */
    public static void requestExtraInfo(Handler handler) {
        codeRequest(handler, SdkConfig.activityDescUrl, sessionParams(), 2005, 3005);
    }

    // account info

    public static void queryAccountInfo(OperationStatus<AccountResultBean> status) {
        request(SdkConfig.accountInfoUrl, buildCommonParams(), AccountResultBean.class, null, RC_FAILS, answer(status));
    }

    /** onFailure/onError 4 = the server no longer accepts the session. */
    public static void getAccountInfo(ApiCallback<AccountResultBean> callback) {
        request(SdkConfig.accountInfoUrl, buildCommonParams(), AccountResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /** Handler: 2004 account JSON, 3004, 3001. */
    public static void checkAccountStatus(Handler handler) {
        codeRequest(handler, SdkConfig.accountInfoUrl, buildCommonParams(), 2004, 3004);
    }

    /** Handler: 2012 account JSON, 3004, 3001 (CheckinInfoActivity). */
    public static void loadUserInfo(Handler handler) {
        codeRequest(handler, SdkConfig.accountInfoUrl, buildCommonParams(), 2012, 3004);
    }

    // ---------------------------------------------------------------- 2. phone and SMS

    /**
     * Asks the server to text a code; the reply is {success: "true"/"false", errorcode}. Handler:
     * sentWhat when sent, limitWhat when errorcode is isv.BUSINESS_LIMIT_CONTROL, failWhat
     * otherwise, 404 no answer.
     */
    private static void smsRequest(final Handler handler, final String phone, final String type, final int sentWhat,
                                   final int limitWhat, final int failWhat) {
        final List<NameValue> form = signedForm(smsParams(phone, type));
        async(new Runnable() {
            @Override
            public void run() {
                JSONObject json = parseJson(post(SdkConfig.sendSmsUrl, form));
                if (json == null) {
                    send(handler, 404, null);
                } else if ("false".equals(json.optString("success"))) {
                    send(handler, "isv.BUSINESS_LIMIT_CONTROL".equals(json.optString("errorcode")) ? limitWhat : failWhat,
                            json.toString());
                } else {
                    send(handler, sentWhat, json.toString());
                }
            }
        });
    }

    private static TreeMap<String, String> smsParams(String phone, String type) {
        return appParams("phonenumber", phone, "type", type);
    }

    /** type 1 register, 2 reset, 4 bind, 5 third-party bind. Handler: 153 sent, -7 too often, -100, 404. */
    public static void checkSmsLimit(Handler handler, String phone, String type) {
        smsRequest(handler, phone, type, 153, -7, -100);
    }

    /** Handler: 1001 sent to the old phone (type 3), 1002 sent to the new one, -4 failed, 404. */
    public static void sendSmsCode(Handler handler, String phone, String type) {
        smsRequest(handler, phone, type, "3".equals(type) ? 1001 : 1002, -4, -4);
    }

    /** The caller reads getSuccess() and getErrorcode(). */
    public static void sendSmsCode(String phone, String type, ApiCallback<SmsInfoBean> callback) {
        request(SdkConfig.sendSmsUrl, smsParams(phone, type), SmsInfoBean.class, null, ANY_RC, answer(callback));
    }

    public static void requestSmsCode(String phone, String type, OperationStatus<SmsInfoBean> status) {
        request(SdkConfig.sendSmsUrl, smsParams(phone, type), SmsInfoBean.class, null, ANY_RC, answer(status));
    }

    /** password in plain text. Handler: 0 reward JSON, -4, -5, -8, -11, -100, 404. */
    public static void bindPhoneHandler(Handler handler, String phone, String smsCode, String password) {
        rcRequest(handler, SdkConfig.accountUrl, sessionParams("action", "bindphone", "phonenumber", phone,
                "smscode", smsCode, "newpassword", md5(password)), 0, -100,
                -4, -4, -5, -5, -8, -8, -11, -11);
    }

    /** Rebinds to a new phone. Handler: 0 reward JSON, -4, -8, -11, -100, 404. */
    public static void bindPhoneHandler(Handler handler, String newCode, String newPhone, String oldCode, String token) {
        rcRequest(handler, SdkConfig.rebindPhoneUrl, rebindParams(oldCode, newPhone, newCode, token), 0, -100,
                -4, -4, -8, -8, -11, -11);
    }

    private static TreeMap<String, String> rebindParams(String oldCode, String newPhone, String newCode, String token) {
        return sessionParams("password", token, "oldsmscode", oldCode, "phonenumber", newPhone, "smscode", newCode);
    }

    /** The caller reads getRc(): 0 bound, -8 wrong code, -2 already bound. */
    public static void bindPhoneNumber(String smsCode, String phone, OperationStatus<BaseResultBean> status) {
        request(SdkConfig.accountUrl, sessionParams("action", "bindphone", "phonenumber", phone, "smscode", smsCode),
                BaseResultBean.class, null, ANY_RC, answer(status));
    }

    /** The caller reads getRc(): 0, -8, -11. */
    public static void changePhoneNumber(String oldCode, String newPhone, String newCode,
                                         OperationStatus<BaseResultBean> status) {
        request(SdkConfig.rebindPhoneUrl, rebindParams(oldCode, newPhone, newCode, AccountStore.getCurrentToken()),
                BaseResultBean.class, null, ANY_RC, answer(status));
    }

    public static void changePhone(String oldCode, String newPhone, String newCode, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.rebindPhoneUrl, rebindParams(oldCode, newPhone, newCode, AccountStore.getCurrentToken()),
                BaseResultBean.class, null, ANY_RC, answer(callback));
    }

    // ---------------------------------------------------------------- 3. password

    private static TreeMap<String, String> changePasswordParams(String oldMd5, String newPassword) {
        return sessionParams("action", "changepassword", "password", oldMd5, "newpassword", md5(newPassword));
    }

    /** Passwords in plain text. The caller reads getRc(): 0 changed, -4 wrong old password. */
    public static void changePassword(String oldPassword, String newPassword, OperationStatus<BaseResultBean> status) {
        request(SdkConfig.accountUrl, changePasswordParams(md5(oldPassword), newPassword), BaseResultBean.class, null,
                ANY_RC, answer(status));
    }

    public static void changePassword(String oldPassword, String newPassword, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.accountUrl, changePasswordParams(md5(oldPassword), newPassword), BaseResultBean.class, null,
                ANY_RC, answer(callback));
    }

    /**
     * With a saved password the old one is that stored md5, otherwise the md5 of what was typed.
     * Handler: 0, -4 wrong old password, -100, 404.
     */
    public static void changePasswordHandler(Handler handler, String oldPassword, String newPassword,
                                             boolean hasSavedPassword, String savedPassword) {
        String oldMd5 = hasSavedPassword ? savedPassword : md5(oldPassword);
        rcRequest(handler, SdkConfig.accountUrl, changePasswordParams(oldMd5, newPassword), 0, -100, -4, -4);
    }

    private static TreeMap<String, String> resetParams(String newPassword, String phone, String smsCode) {
        return appParams("action", "resetpassword", "phonenumber", phone, "smscode", smsCode,
                "password", md5(newPassword));
    }

    /** Handler: 0, -3, -8, -100, 404. */
    public static void resetPasswordHandler(Handler handler, String newPassword, String phone, String smsCode) {
        rcRequest(handler, SdkConfig.accountUrl, resetParams(newPassword, phone, smsCode), 0, -100, -3, -3, -8, -8);
    }

    /** The caller reads getRc(): 0, -3, -8. */
    public static void resetPasswordWithSms(String password, String phone, String code,
                                            OperationStatus<BaseResultBean> status) {
        request(SdkConfig.accountUrl, resetParams(password, phone, code), BaseResultBean.class, null, ANY_RC,
                answer(status));
    }

    public static void resetPassword(String password, String phone, String code, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.accountUrl, resetParams(password, phone, code), BaseResultBean.class, null, ANY_RC,
                answer(callback));
    }

    // ---------------------------------------------------------------- 4. real name

    /** Handler: 3034 {rc, idcard} (rc 3 included), 3033 failed, 3001. */
    public static void queryIdInfoAsync(Handler handler) {
        codeRequest(handler, SdkConfig.getIdCardUrl, buildCommonParams(), 3034, 3033, 3, 3034);
    }

    public static void queryIdInfo(OperationStatus<IdInfoBean> status) {
        request(SdkConfig.getIdCardUrl, buildCommonParams(), IdInfoBean.class, null, RC_FAILS, answer(status));
    }

    public static void getIdInfo(ApiCallback<IdInfoBean> callback) {
        request(SdkConfig.getIdCardUrl, buildCommonParams(), IdInfoBean.class, null, RC_FAILS, answer(callback));
    }

    private static TreeMap<String, String> idParams(String name, String idNumber) {
        return sessionParams("name", name, "idnumber", idNumber);
    }

    /** Handler: 3036 {rc} (0 verified, 3 mismatch), 3035 failed, 3001. */
    public static void verifyIdentityHandler(Handler handler, String name, String idNumber) {
        codeRequest(handler, SdkConfig.recordIdCardUrl, idParams(name, idNumber), 3036, 3035, 3, 3036);
    }

    /** setValue only when verified; any other rc goes to setState. */
    public static void verifyRealName(String name, String idNumber, OperationStatus<BaseResultBean> status) {
        request(SdkConfig.recordIdCardUrl, idParams(name, idNumber), BaseResultBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void submitIdAuth(String name, String idNumber, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.recordIdCardUrl, idParams(name, idNumber), BaseResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    // ---------------------------------------------------------------- 5. pay and recharge

    /** Blocks. True when the server reports the charge paid (rc 1), as AliPayResultService reads it. */
    public static boolean isChargeSuccess(String chargeId) {
        JSONObject json = postForJson(SdkConfig.payResultUrl, appParams("chargeid", chargeId));
        return json != null && json.optInt("rc") == 1;
    }

    /** Blocks. Null when no answer came. */
    public static XyPayResultBean queryPayResult(String orderNo, String appId) {
        String body = post(SdkConfig.xyPayUrl, sessionParams("action", "payresult", "orderno", orderNo, "appid", appId));
        if (parseJson(body) == null) {
            return null;
        }
        try {
            return GSON.fromJson(body, XyPayResultBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Handler: 2011 rebate granted by the last charge, 3012. */
    public static void createCharge(Handler handler) {
        codeRequest(handler, SdkConfig.payResultUrl, sessionParams("chargeid", SdkConfig.messageBaseUrl), 2011, 3012);
    }

    /** Handler: 2028 {count} tickets granted, 3028. */
    public static void queryChargeStatus(Handler handler) {
        codeRequest(handler, SdkConfig.presentTicketCountUrl, buildCommonParams(), 2028, 3028);
    }

    /**
     * couponId "0" = none. The reply carries the requestTime it answers, so a late reply can be
     * told from the current one. onFailure/onError with the rc (-21 coupon no longer valid).
     */
    public static void calculatePrice(PaymentInfo info, String couponId, final long requestTime,
                                      final ApiCallback<CalPriceResult> callback) {
        String appId = info == null || TextUtils.isEmpty(info.getCustomAppId()) ? null : info.getCustomAppId();
        TreeMap<String, String> params = sessionParams("action", "calprice", "amount",
                info == null ? "0" : info.getAmount() + "", "discountid", couponId);
        if (appId != null) {
            params.put("appid", appId);
        }
        request(SdkConfig.xyPayUrl, params, CalPriceResult.class, null, RAW_RC, new Answer<CalPriceResult>() {
            @Override
            void ok(CalPriceResult value) {
                if (value != null) {
                    value.setRequestTime(requestTime);
                }
                answer(callback).ok(value);
            }

            @Override
            void fail(int code, String message) {
                answer(callback).fail(code, message);
            }
        });
    }

    /** The discount rate the user gets, from the "rate" member of the reply. */
    public static void queryDiscountRate(ApiCallback<Double> callback) {
        request(SdkConfig.rebateInfoUrl, buildCommonParams(), Double.class, "rate", RC_FAILS, answer(callback));
    }

    /** Sets AccountState.rebateRate, which the page reads, then answers with the rate. */
    public static void getRebateRate(final ApiCallback<Double> callback) {
        request(SdkConfig.rebateInfoUrl, buildCommonParams(), Double.class, "rate", RC_FAILS, new Answer<Double>() {
            @Override
            void ok(Double value) {
                if (value != null) {
                    AccountState.rebateRate = value.intValue();
                    RebateConfig.rebateRate = value.intValue();
                }
                answer(callback).ok(value);
            }

            @Override
            void fail(int code, String message) {
                answer(callback).fail(code, message);
            }
        });
    }

    /** Handler: 2026 pay channels, 3004. */
    public static void requestPayInfo(Handler handler) {
        codeRequest(handler, SdkConfig.payChannelUrl,
                sessionParams("version", SdkConfig.hostVersion), 2026, 3004);
    }

    public static void getMonthlyCardHome(String appId, String appKey, ApiCallback<MonthlyCardHomeBean> callback) {
        request(SdkConfig.productUrl, sessionParams("action", "monthlycard", "appid", appId, "appkey", appKey),
                MonthlyCardHomeBean.class, null, RC_FAILS, answer(callback));
    }

    public static void getMonthlyCardApps(String appId, String appKey, ApiCallback<AppBean> callback) {
        request(SdkConfig.productUrl, sessionParams("action", "monthlycardapps", "appid", appId, "appkey", appKey),
                AppBean.class, null, RC_FAILS, answer(callback));
    }

    // ---------------------------------------------------------------- 6. level, rebate, points, coupons

    public static void queryLevel(OperationStatus<LevelResultBean> status) {
        request(SdkConfig.levelInfoUrl, buildCommonParams(), LevelResultBean.class, null, RC_FAILS, answer(status));
    }

    public static void getLevelInfo(ApiCallback<LevelResultBean> callback) {
        request(SdkConfig.levelInfoUrl, buildCommonParams(), LevelResultBean.class, null, RC_FAILS, answer(callback));
    }

    /** Handler: 2025 level JSON, 3015, 3001. */
    public static void requestLevelInfo(Handler handler) {
        codeRequest(handler, SdkConfig.levelInfoUrl, buildCommonParams(), 2025, 3015);
    }

    /** Handler: 2009 {levelinfo, nextlevelexperience}, 3011, 3001. */
    public static void fetchUserInfo(Handler handler) {
        codeRequest(handler, SdkConfig.levelInfoUrl, buildCommonParams(), 2009, 3011);
    }

    public static void queryLevelList(OperationStatus<LevelListResultBean> status) {
        request(SdkConfig.levelListUrl, buildCommonParams(), LevelListResultBean.class, null, RC_FAILS, answer(status));
    }

    public static void getLevelList(ApiCallback<LevelListResultBean> callback) {
        request(SdkConfig.levelListUrl, buildCommonParams(), LevelListResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /**
     * Handler: 2014 VIP level list, 3015, 3001. The screens draw the list from AccountState, so it
     * is stored there before 2014 is posted.
     */
    public static void requestLevelList(final Handler handler) {
        final TreeMap<String, String> params = buildCommonParams();
        final List<NameValue> form = signedForm(params);
        async(new Runnable() {
            @Override
            public void run() {
                String body = post(SdkConfig.levelListUrl, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    send(handler, NO_NETWORK, null);
                    return;
                }
                if (json.optInt("rc") != 0) {
                    send(handler, 3015, body);
                    return;
                }
                try {
                    remember(GSON.fromJson(body, LevelListResultBean.class));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                send(handler, 2014, body);
            }
        });
    }

    /** Handler: 2006 experience and tasks, 3006, 3001. */
    public static void requestUserData(Handler handler) {
        codeRequest(handler, SdkConfig.everydayTasksUrl, buildCommonParams(), 2006, 3006);
    }

    public static void queryRebate(OperationStatus<RebateResultBean> status) {
        request(SdkConfig.rechargeRebateUrl, buildCommonParams(), RebateResultBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void getRebateInfo(ApiCallback<RebateResultBean> callback) {
        request(SdkConfig.rechargeRebateUrl, buildCommonParams(), RebateResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /** Handler: 2010 {privilegeused, rebatetype, maxrebate, rebates[]}, 3010, 3001. */
    public static void fetchRebateStatus(Handler handler) {
        codeRequest(handler, SdkConfig.rechargeRebateUrl, buildCommonParams(), 2010, 3010);
    }

    public static void queryPointsConvert(OperationStatus<PointsConvertResultBean> status) {
        request(SdkConfig.pointsConvertInfoUrl, buildCommonParams(), PointsConvertResultBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void getPointsConvertInfo(ApiCallback<PointsConvertResultBean> callback) {
        request(SdkConfig.pointsConvertInfoUrl, buildCommonParams(), PointsConvertResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /** Handler: 2020 exchange settings, 3024, 3001. */
    public static void requestExchangeConfig(Handler handler) {
        codeRequest(handler, SdkConfig.pointsConvertInfoUrl, buildCommonParams(), 2020, 3024);
    }

    /** The caller reads getRc(): 0 done, 2 no bound phone, 3 over the daily limit, 5 ask an admin. */
    public static void submitPoints(String points, OperationStatus<AccountResultBean> status) {
        request(SdkConfig.pointsConvertUrl, sessionParams("points", points), AccountResultBean.class, null, ANY_RC,
                answer(status));
    }

    public static void exchangePoints(String points, ApiCallback<AccountResultBean> callback) {
        request(SdkConfig.pointsConvertUrl, sessionParams("points", points), AccountResultBean.class, null, ANY_RC,
                answer(callback));
    }

    /** Handler: 2019 {points}; 3022 no bound phone, 3023 over the limit, 3020 ask support, 3024 other; 3001. */
    public static void exchangePoints(Handler handler, int amount) {
        codeRequest(handler, SdkConfig.pointsConvertUrl, sessionParams("points", amount + ""), 2019, 3024,
                2, 3022, 3, 3023, 5, 3020);
    }

    private static TreeMap<String, String> couponParams(int offset, String status) {
        return sessionParams("offset", offset + "", "status", status);
    }

    /** status "valid" or "invalid"; setValue getTickets(). */
    public static void queryCouponOwned(int offset, String status, OperationStatus<CouponOwnedInfo> callback) {
        request(SdkConfig.discountTicketUrl, couponParams(offset, status), CouponOwnedInfo.class, null, RC_FAILS,
                answer(callback));
    }

    /** filter goes to the server as the status filter of the query. */
    public static void getOwnedCoupons(int offset, String filter, ApiCallback<CouponOwnedInfo> callback) {
        request(SdkConfig.discountTicketUrl, couponParams(offset, filter), CouponOwnedInfo.class, null, RC_FAILS,
                answer(callback));
    }

    /** Handler: 2022 {tickets[], count}, 3025, 3001. */
    public static void queryOrderList(Handler handler, int offset, String status) {
        codeRequest(handler, SdkConfig.discountTicketUrl, couponParams(offset, status), 2022, 3025);
    }

    /** Handler: 2024 {tickets[], count}, 3027, 3001. */
    public static void queryTickets(Handler handler, int offset, String status) {
        codeRequest(handler, SdkConfig.discountTicketUrl, couponParams(offset, status), 2024, 3027);
    }

    /** Handler: 2023 the games the ticket is limited to, 3026, 3001. */
    public static void queryTicketHandler(Handler handler, String ticketId) {
        codeRequest(handler, SdkConfig.discountAppsUrl, sessionParams("ticketid", ticketId), 2023, 3026);
    }

    /** The user's valid coupons. Handler: 2006 {tickets[], count}, 3028, 3001 (AccountCenterActivity). */
    public static void requestCoupons(Handler handler) {
        codeRequest(handler, SdkConfig.discountTicketUrl, couponParams(0, SdkConfig.validStatus), 2006, 3028);
    }

    /** Handler: 2008 tickets presented to the user, 3028, 3001 (AccountActivity). */
    public static void requestCouponInfo(Handler handler) {
        codeRequest(handler, SdkConfig.presenterCouponsUrl, buildCommonParams(), 2008, 3028);
    }

    public static void queryCouponPresenter(OperationStatus<CouponPresenterInfo> status) {
        request(SdkConfig.presenterCouponsUrl, buildCommonParams(), CouponPresenterInfo.class, null, RC_FAILS,
                answer(status));
    }

    public static void queryLevelUp(OperationStatus<LevelUpBaseBean> status) {
        request(SdkConfig.levelUpUrl, buildCommonParams(), LevelUpBaseBean.class, null, RC_FAILS, answer(status));
    }

    /** onFailure/onError with the rc (-8 wrong captcha). */
    public static void receiveTicket(String ticketId, String appId, ApiCallback<TicketResult> callback) {
        request(SdkConfig.presenterCouponsUrl, sessionParams("action", "receive", "ticketid", ticketId, "appid", appId),
                TicketResult.class, null, RAW_RC, answer(callback));
    }

    public static void receiveTicket(String ticketId, String appId, String appKey, ApiCallback<TicketResult> callback) {
        request(SdkConfig.presenterCouponsUrl, sessionParams("action", "receive", "ticketid", ticketId, "appid", appId,
                "appkey", appKey), TicketResult.class, null, RAW_RC, answer(callback));
    }

    public static void receiveAllTickets(String appId, ApiCallback<TicketResult> callback) {
        request(SdkConfig.presenterCouponsUrl, sessionParams("action", "receiveall", "appid", appId),
                TicketResult.class, null, RAW_RC, answer(callback));
    }

    // ---------------------------------------------------------------- 7. bills

    private static TreeMap<String, String> offsetParams(int offset) {
        return sessionParams("offset", offset + "");
    }

    public static void queryXybBill(int offset, OperationStatus<XYBBillResultBean> status) {
        request(SdkConfig.xybBillUrl, offsetParams(offset), XYBBillResultBean.class, null, RC_FAILS, answer(status));
    }

    public static void fetchXybBills(int offset, ApiCallback<XYBBillResultBean> callback) {
        request(SdkConfig.xybBillUrl, offsetParams(offset), XYBBillResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /**
     * mode 1 = first page, 0 = next page. Handler: 2017 (mode 1) or 2021 (mode 0) bill JSON, -1
     * with the reply when it holds no records, 3018 any other rc, 3001.
     */
    public static void requestXybDetails(final Handler handler, int page, final int mode) {
        final TreeMap<String, String> params = sessionParams("type", "detail", "page", page + "");
        final List<NameValue> form = signedForm(params);
        async(new Runnable() {
            @Override
            public void run() {
                String body = post(SdkConfig.xybBillUrl, form);
                JSONObject json = parseJson(body);
                if (json == null) {
                    send(handler, NO_NETWORK, null);
                } else if (json.optInt("rc") != 0) {
                    send(handler, 3018, body);
                } else if (json.optJSONArray("recorders") == null || json.optJSONArray("recorders").length() == 0) {
                    send(handler, -1, body);
                } else {
                    send(handler, mode == 1 ? 2017 : 2021, body);
                }
            }
        });
    }

    /** RMB payments, the account endpoint's paymentrecord action. */
    private static TreeMap<String, String> paymentRecordParams(int offset) {
        return sessionParams("action", "paymentrecord", "start", offset + "");
    }

    public static void queryPaymentRecord(int offset, OperationStatus<RMBBillResultBean> status) {
        request(SdkConfig.accountUrl, paymentRecordParams(offset), RMBBillResultBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void fetchRmbBills(int offset, ApiCallback<RMBBillResultBean> callback) {
        request(SdkConfig.accountUrl, paymentRecordParams(offset), RMBBillResultBean.class, null, RC_FAILS,
                answer(callback));
    }

    /** XYB bills from offset groupCount. Handler: 2015 {recorders[], count}, 3016, 3001. */
    public static void requestBills(Handler handler, int groupCount) {
        codeRequest(handler, SdkConfig.xybBillUrl, offsetParams(groupCount), 2015, 3016);
    }

    /** Points records: the XYB bill endpoint asked for type points. */
    public static void getPointBill(String offset, ApiCallback<PointBillResultBean> callback) {
        request(SdkConfig.xybBillUrl, sessionParams("offset", offset, "type", "points"), PointBillResultBean.class,
                null, ANY_RC, answer(callback));
    }

    /** Handler: 2006 experience records, 3006, 3001. */
    public static void fetchBill(Handler handler) {
        codeRequest(handler, SdkConfig.everydayTasksUrl, sessionParams("type", "experience"), 2006, 3006);
    }

    // ---------------------------------------------------------------- 8. gifts, welfare, messages, activities

    private static TreeMap<String, String> giftParams(String gameId, String captcha, String captchaKey) {
        return sessionParams("action", "receive", "gameid", gameId, "captcha", captcha, "key", captchaKey);
    }

    /** setValue(code bean, null when the reply holds none). */
    public static void claimGift(String gameId, String captcha, String captchaKey,
                                 OperationStatus<GiftResultCode.CodeBean> status) {
        request(SdkConfig.giftUrl, giftParams(gameId, captcha, captchaKey), GiftResultCode.CodeBean.class, "data",
                ANY_RC, answer(status));
    }

    /** Image URL of the captcha for captchaKey; no I/O. */
    public static String buildCaptchaUrl(String captchaKey) {
        return SdkConfig.captchaUrl + "key=" + captchaKey;
    }

    /** onFailure/onError with the rc (-8 wrong captcha). */
    public static void receiveGiftCode(String gameId, String captcha, String key, String appId,
                                       ApiCallback<GiftResultCode.CodeBean> callback) {
        request(SdkConfig.giftUrl, with(giftParams(gameId, captcha, key), "appid", appId),
                GiftResultCode.CodeBean.class, null, RAW_RC, answer(callback));
    }

    public static void receiveAllGifts(String giftId, String captcha, String key, String gameFrom, String appId,
                                       ApiCallback<GiftResultCode.CodeBean> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "receiveall", "giftid", giftId, "captcha", captcha,
                "key", key, "from", gameFrom, "appid", appId), GiftResultCode.CodeBean.class, null, RAW_RC,
                answer(callback));
    }

    public static void queryWelfareGifts(OperationStatus<WelfareGiftBean> status) {
        request(SdkConfig.giftUrl, sessionParams("action", "welfare"), WelfareGiftBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void getWelfareGifts(ApiCallback<WelfareGiftBean> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "welfare"), WelfareGiftBean.class, null, RC_FAILS,
                answer(callback));
    }

    public static void getUserGifts(int offset, int count, ApiCallback<GiftbagEntity> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "usergifts", "offset", offset + "", "count", count + ""),
                GiftbagEntity.class, null, RC_FAILS, answer(callback));
    }

    public static void requestUserGifts(ResultCallback<GiftbagEntity> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "usergifts"), GiftbagEntity.class, null, RC_FAILS,
                answer(callback));
    }

    public static void queryGiftByName(String gameName, OperationStatus<GameGiftEntity> status) {
        request(SdkConfig.giftUrl, sessionParams("action", "gamegifts", "gamename", gameName), GameGiftEntity.class,
                null, RC_FAILS, answer(status));
    }

    public static void requestGameGifts(String gameName, ResultCallback<GameGiftEntity> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "gamegifts", "gamename", gameName), GameGiftEntity.class,
                null, RC_FAILS, answer(callback));
    }

    /** One page of the gifts of every game, count of them from offset; a shorter page is the last. */
    public static void getGiftList(int offset, int count, ApiCallback<GiftListResult> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "giftlist", "offset", offset + "", "count", count + ""),
                GiftListResult.class, null, RC_FAILS, answer(callback));
    }

    /** onSuccess(the "data" list, null when the reply has none). */
    public static void fetchGameNameList(ResultCallback<List<GiftBean.GameNameInfo>> callback) {
        request(SdkConfig.giftUrl, sessionParams("action", "gamelist"),
                new TypeToken<List<GiftBean.GameNameInfo>>() {
                }.getType(), "data", RC_FAILS, answer(callback));
    }

    /** onSuccess when the game is still listed, onFailure/onError otherwise. */
    public static void checkGameOnline(String gameName, ApiCallback<String> callback) {
        request(SdkConfig.newMarketUrl, appParams("action", "checkgameonline", "gamename", gameName), String.class,
                null, RC_FAILS, answer(callback));
    }

    public static void queryWelfareActivity(String packageName, OperationStatus<WelfareActivityBean> status) {
        request(SdkConfig.activityDescUrl, sessionParams("packagename", packageName), WelfareActivityBean.class, null,
                RC_FAILS, answer(status));
    }

    public static void getWelfareActivities(String packageName, ApiCallback<WelfareActivityBean> callback) {
        request(SdkConfig.activityDescUrl, sessionParams("packagename", packageName), WelfareActivityBean.class, null,
                RC_FAILS, answer(callback));
    }

    public static void queryMsgInfo(String packageName, OperationStatus<MsgInfoBean> status) {
        request(SdkConfig.messageSdkUrl, sessionParams("packagename", packageName), MsgInfoBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void getMessages(String packageName, ApiCallback<MsgInfoBean> callback) {
        request(SdkConfig.messageSdkUrl, sessionParams("packagename", packageName), MsgInfoBean.class, null, RC_FAILS,
                answer(callback));
    }

    public static void queryActivityDesc(OperationStatus<ActivityDescBean> status) {
        request(SdkConfig.activityDescUrl, buildCommonParams(), ActivityDescBean.class, null, RC_FAILS, answer(status));
    }

    public static void queryActivityDescAlt(OperationStatus<ActivityDescBean> status) {
        request(SdkConfig.activityShotUrl, buildCommonParams(), ActivityDescBean.class, null, RC_FAILS, answer(status));
    }

    public static void getHomeBanners(ApiCallback<HomeBannerBean> callback) {
        request(SdkConfig.activityShotUrl, sessionParams("action", "banner"), HomeBannerBean.class, null, RC_FAILS,
                answer(callback));
    }

    // ---------------------------------------------------------------- 9. booking, draw tasks, check-in

    /** setValue(the rc, 0 = booked); setState when the booking failed. */
    public static void bookGame(String appid, final OperationStatus status) {
        request(SdkConfig.bookingUrl, sessionParams("appid", appid), String.class, null, RC_FAILS,
                new Answer<String>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    void ok(String value) {
                        status.setValue(Integer.valueOf(0));
                    }

                    @Override
                    void fail(int code, String message) {
                        status.setState(code, message);
                    }
                });
    }

    /** listener.onSuccess(the raw booking list JSON); onFailure(code, message). */
    public static void queryBookingList(int count, int offset, final ResultListener listener, String versionCode) {
        request(SdkConfig.bookingListUrl, sessionParams("count", count + "", "offset", offset + "",
                "versioncode", versionCode), String.class, null, RC_FAILS, new Answer<String>() {
            @SuppressWarnings("unchecked")
            @Override
            void ok(String value) {
                listener.onSuccess(value);
            }

            @Override
            void fail(int code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /** setValue(the booking of the game appId, null when the list holds none). */
    public static void queryBookGame(String versionCode, String packageName, final String appId, final OperationStatus status) {
        request(SdkConfig.bookingListUrl, sessionParams("versioncode", versionCode, "packagename", packageName,
                "gameappid", appId), BookGameBean.class, null, RC_FAILS, new Answer<BookGameBean>() {
            @SuppressWarnings("unchecked")
            @Override
            void ok(BookGameBean value) {
                BookGameBean.BookGameInfo found = null;
                if (value != null && value.getApp() != null) {
                    for (BookGameBean.BookGameInfo info : value.getApp()) {
                        if (found == null || (appId != null && appId.equals(info.getAppid()))) {
                            found = info;
                        }
                    }
                }
                status.setValue(found);
            }

            @Override
            void fail(int code, String message) {
                status.setState(code, message);
            }
        });
    }

    /** Tells the server the booked game appid was downloaded; nothing is answered. */
    public static void reportBookedGameDownloaded(String appid) {
        final List<NameValue> form = signedForm(sessionParams("gameappid", appid));
        async(new Runnable() {
            @Override
            public void run() {
                post(SdkConfig.downloadBookingUrl, form);
            }
        });
    }

    public static void setRemindState(String bookId, int state, ApiCallback<BaseResultBean> callback) {
        request(SdkConfig.bookingUrl, sessionParams("action", "remind", "bookid", bookId, "state", state + ""),
                BaseResultBean.class, null, RC_FAILS, answer(callback));
    }

    public static void queryDrawTask(OperationStatus<DrawTaskBean> status) {
        request(SdkConfig.drawTaskUrl, buildCommonParams(), DrawTaskBean.class, null, RC_FAILS, answer(status));
    }

    /** Reports the draw task done; setValue(the task id) when the server took it. */
    private static void finishTask(final String taskId, String action, final Answer<String> answer) {
        request(SdkConfig.drawTaskUrl, sessionParams("action", action, "taskid", taskId), String.class, null,
                RC_FAILS, new Answer<String>() {
                    @Override
                    void ok(String value) {
                        answer.ok(taskId);
                    }

                    @Override
                    void fail(int code, String message) {
                        answer.fail(code, message);
                    }
                });
    }

    public static void submitTask(String taskId, OperationStatus status) {
        finishTask(taskId, "finish", answer((OperationStatus<String>) status));
    }

    public static void reportDownloadComplete(String taskId, OperationStatus status) {
        finishTask(taskId, "download", answer((OperationStatus<String>) status));
    }

    public static void submitTask(String taskId, ApiCallback<String> callback) {
        finishTask(taskId, "finish", answer(callback));
    }

    /** Handler: 2008 sign-in result, 3008 failed, 3001. */
    public static void checkin(Handler handler) {
        codeRequest(handler, SdkConfig.attendanceUrl, buildCommonParams(), 2008, 3008);
    }

    /** Signs in for a missed day. Handler: 2018 result; 3019, 3020 (rc -2), 3021 (rc -3); 3001. */
    public static void retroactiveCheckin(Handler handler, int day) {
        codeRequest(handler, SdkConfig.attendanceUrl, sessionParams("day", day + ""), 2018, 3019,
                -2, 3020, -3, 3021);
    }

    /** Handler: 2007 {current, attendance[]}, 3007, 3001. */
    public static void requestCheckinInfo(Handler handler) {
        codeRequest(handler, SdkConfig.getAttendanceUrl, buildCommonParams(), 2007, 3007);
    }

    /** Handler: 2006 {tasks[]}, 3006, 3001. */
    public static void fetchEverydayTasks(Handler handler) {
        codeRequest(handler, SdkConfig.everydayTasksUrl, buildCommonParams(), 2006, 3006);
    }

    // ---------------------------------------------------------------- 10. accelerator (market)

    public static void queryUserBooster(OperationStatus<VpnInfoBean> status) {
        request(SdkConfig.userAuthUrl, sessionParams("action", "booster"), VpnInfoBean.class, null, RC_FAILS,
                answer(status));
    }

    public static void queryVpnGoods(String type, String amount, OperationStatus<VpnGoodsBean> status) {
        request(SdkConfig.productUrl, sessionParams("action", "vpngoods", "type", type, "amount", amount),
                VpnGoodsBean.class, null, RC_FAILS, answer(status));
    }

    public static void queryVpnCode(String tabType, String code, OperationStatus<VpnInfoBean> status) {
        request(SdkConfig.userAuthUrl, sessionParams("action", "vpncode", "type", tabType, "code", code),
                VpnInfoBean.class, null, RC_FAILS, answer(status));
    }

    public static void queryVpnGame(String noticeId, OperationStatus<VpnGameBean> status) {
        request(SdkConfig.newMarketUrl, sessionParams("action", "vpngame", "noticeid", noticeId), VpnGameBean.class,
                null, RC_FAILS, answer(status));
    }

    // ---------------------------------------------------------------- 11. heartbeat, 12. other

    /** Blocks: one heartbeat of the signed-in session. */
    public static void sendHeartbeat() {
        post(SdkConfig.accountUrl, sessionParams("action", "heartbeat"));
    }

    /** setValue(name, icon and QR code of this game). */
    public static void queryAppInfo(OperationStatus<QrCodeBean> status) {
        request(SdkConfig.marketIndexUrl, appParams("action", "GetInfoFromAppid"), QrCodeBean.class, null, RC_FAILS,
                answer(status));
    }

    /** onSuccess(the "apps" list of the guess-you-like answer). */
    public static void requestGuessLike(String action, String from, String style,
                                        ResultCallback<List<GuessBean.AppBean>> callback) {
        request(SdkConfig.newMarketUrl, sessionParams("action", action, "from", from, "style", style),
                new TypeToken<List<GuessBean.AppBean>>() {
                }.getType(), "apps", RC_FAILS, answer(callback));
    }

    public static void requestGameDetail(String gameName, ResultCallback<GameDetailEntity> callback) {
        request(SdkConfig.newMarketUrl, appParams("action", "gamedetail", "gamename", gameName),
                GameDetailEntity.class, null, RC_FAILS, answer(callback));
    }
}
