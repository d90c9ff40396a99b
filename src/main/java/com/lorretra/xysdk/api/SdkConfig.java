/*
 * Holds process-wide static configuration and session state for the SDK. This covers backend URLs
 * built once at class load, the host's context, activity, listeners and game and user objects, and
 * flags decoded from login responses. A login response goes through applyAccountFlags, which
 * decodes the verifyid and ft bit fields, fills gameUser and the user names, then copies the
 * session into ActivityHolder and SdkState. Payments go through startPay, which binds the pay
 * package's service on first use and parks one payment until payServiceConnection receives the
 * binder. onLoginResult and onLogoutResult pass results to loginListener and start or stop
 * HeartbeatService.
 */
package com.lorretra.xysdk.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.XyPayService;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.view.HeartbeatService;
import com.lorretra.xysdk.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    public static String publicKeyHexA = "30820122300d06092a864886f70d01010105000382010f003082010a" + "0282010100";
    public static String publicKeyHexB = "a7baf7fd88fa5b0ff9de8760196547d827822e150d3c2e96bae3ff4c7" + "78513370f16bf0b0011b54c896ee69ee913ea";
    public static String publicKeyHexC = "30820122300d06092a864886f70d01010105000382010f003082010a" + "0282010100d602";
    public static String publicKeyHexD = "ec338c6966e2d1a3301a25fc88292ce3df40c71821d707ccd730e8c21f84";
    public static Context appContext;
    /**
     * This must be set before startPay, onLoginResult or onLogoutResult, which bind or start
     * services through it.
     */
    public static Activity currentActivity;
    public static GameParamInfo gameParams;
    public static GameUserInfo gameUser;
    public static InitCallbackListener initListener;
    public static LoginCallbackListener loginListener;
    public static PayCallbackListener payListener;
    public static SignStateChangeListener signStateListener;

    public static final String BACKEND_PROPERTY = "lorretra.backend";
    /** Event of SdkViewManager.handleEvent: the SDK center page was closed. */
    public static final int EVENT_SDK_CENTER_CLOSED = 1;
    public static String extraParams = "";
    public static String extraQuery = "";
    public static String servicePath = "service.php";
    public static String apiVersion = "v6";
    public static String channelCode;
    public static String authToken;
    public static String signKey;
    public static String userId;
    public static String loginTicket;
    public static String deviceId;
    public static String sessionKey;
    public static String hostVersion;
    public static boolean initialized;
    public static boolean floatWindowShown;
    public static int heartbeatMode;
    /**
     * These URLs are computed once during class initialization, so the backend property must be
     * set before SdkConfig is first touched. Each initializer reads fields declared above it
     * (apiVersion, servicePath, apiPathVersion, accountBaseUrl), so those declarations must stay
     * above their users.
     */
    public static String accountBaseUrl = backendHost("https://account.sdk-cn.example/") + apiVersion;
    public static String accountBaseUrlGlobal = backendHost("https://account.sdk-global.example/") + apiVersion;
    public static String statUrl = backendHost("http://stat.sdk-global.example/") + "new_market/service.php";
    /**
     * Every endpoint below is accountBaseUrl plus a path, so they all follow the backend property
     * and apiVersion.
     */
    public static String giftUrl = accountBaseUrl + "/gamegift.php?";
    public static String captchaUrl = accountBaseUrl + "/vertifyimage.php?";
    public static String bookingListUrl = accountBaseUrl + "/booking/getgamebooking.php?";
    public static String bookingUrl = accountBaseUrl + "/booking/bookinggame.php?";
    public static String downloadBookingUrl = accountBaseUrl + "/booking/downloadgame.php?";
    public static String recordIdCardUrl = accountBaseUrl + "/recordidcard.php?";
    public static String getIdCardUrl = accountBaseUrl + "/getidcard.php";
    public static String installPushUrl = accountBaseUrl + "/installpush.php";
    public static String installFetchUrl = accountBaseUrl + "/installfetch.php";
    public static String accountUrl = accountBaseUrl + "/account.php?";
    public static String rebindPhoneUrl = accountBaseUrl + "/rebindphone.php?";
    public static String appAuthUrl = accountBaseUrl + "/appauth.php?";
    public static String payResultUrl = accountBaseUrl + "/payresult.php?";

    public static String sendSmsUrl = accountBaseUrl + "/SendTemplateSMS.php";
    public static String payUrl = accountBaseUrl + "/pay.php";
    public static String pointsConvertInfoUrl = accountBaseUrl + "/pointsconvertinfo.php";           //积分页面信息
    public static String accountInfoUrl = accountBaseUrl + "/getaccountinfo.php";                   //获取账户信息
    public static String xyPayUrl = accountBaseUrl + "/xypay.php";                                  //序元支付
    public static String attendanceUrl = accountBaseUrl + "/attendance.php";                        //签到
    public static String getAttendanceUrl = accountBaseUrl + "/getattendance.php";                  //签到列表
    public static String everydayTasksUrl = accountBaseUrl + "/geteverydaytasks.php";               //任务列表
    public static String pointsConvertUrl = accountBaseUrl + "/pointsconvertxyb.php";               //积分转序元宝
    public static String rechargeRebateUrl = accountBaseUrl + "/getrechargerebate.php";             //获页面信息
    public static String xybBillUrl = accountBaseUrl + "/getxybbill.php";                           //序元宝消费记录
    public static String levelUpUrl = accountBaseUrl + "/getlevelup.php";                           //升级礼包优惠券名录
    public static String activityDescUrl = accountBaseUrl + "/getactivitydescription.php";          //活动说明
    public static String levelListUrl = accountBaseUrl + "/getlevellist.php";                       //获取等级优惠券列表
    public static String levelInfoUrl = accountBaseUrl + "/getlevelinfo.php";                       //获取用户等级信息
    public static String rebateInfoUrl = accountBaseUrl + "/getrebateinfo.php";                     //获取优惠券
    public static String discountTicketUrl = accountBaseUrl + "/getdiscountticket.php";             //获取用户满减券信息
    public static String discountAppsUrl = accountBaseUrl + "/getdiscountapps.php";                 //获取满减的游戏列表
    public static String presentTicketCountUrl = accountBaseUrl + "/getpresentticketcount.php";     //获取可领取小卡的数量
    public static String payChannelUrl = accountBaseUrl + "/paychannel.php?";                       //获取支付渠道
    public static String activityShotUrl = accountBaseUrl + "/getactivityshot.php?";                      //是否显示活动图标
    public static String presenterCouponsUrl = accountBaseUrl + "/getpresentercoupons.php?";       //礼包
    public static String drawTaskUrl = accountBaseUrl + "/drawtask.php?";                       //领取礼包
    public static String userAuthUrl = accountBaseUrl + "/userauth.php?";                    //验证用户
    public static String productUrl = accountBaseUrl + "/product.php?";                       //商品
    /** The WeChat/QQ sign-in page and its code exchange (type=wx|qq, then code=...). */
    public static String thirdLoginUrl = backendHost("https://account.sdk.example/") + apiVersion + "/tbd.php";
    public static String messageHost = backendHost("http://www.sdk-global.example/") + "xymessage";
    public static String messageSdkUrl = messageHost + "/messagesdk.php";
    public static String apiPathVersion = "v2/";
    public static String newMarketUrl = backendHost("https://www.sdk-global.example/") + "new_market/" + apiPathVersion + servicePath;
    public static String marketIndexUrl = backendHost("http://www.sdk-global.example/") + "new_market/index.php?";
    /**
     * Status filter of the coupon query made by CouponsFromAppActivity; empty asks for every
     * status, the page sorts valid from invalid itself.
     */
    public static String requestParam = "";
    /**
     * Page of the XYB detail list loaded so far, and the page count the server reported.
     */
    public static int xybDetailPage = 0;
    public static int xybDetailPageCount = 0;
    public static String payOrderNo;
    public static String payExtra;
    public static String accountType;
    public static String messageBaseUrl;
    public static int hostType = 2000;
    /**
     * initDisplayAndCache replaces this default with the display's densityDpi.
     */
    public static int screenDensity = 0xc0;
    public static boolean rechargeEnabled = false;
    public static boolean sdkInitialized = false;
    public static boolean loggedIn = false;
    public static String appName = "";
    public static boolean floatWindowCreated = false;
    public static PaymentInfo paymentInfo;
    public static PaymentInfo lastPaymentInfo;
    public static XyPayService xyPayService = null;
    public static String username = "";
    public static String phoneNumber = "";
    /**
     * Holds the low four bits of verifyid set by parseVerifyFlags. hasFlagBit1 reads bit 1,
     * hasRealNameFlag reads bit 2, and needsIdVerification reads bits 0 to 2.
     */
    public static int verifyFlags = 0;
    /**
     * Only one payment waits for the service to connect. A second startPay before the connection
     * replaces the first.
     */
    private static PaymentInfo queuedPaymentInfo;
    /**
     * parseFeatureFlags sets these from the ft bits. Most are true when their bit is clear, while
     * ticketsDisabled and phoneBindRequired are true when their bit is set.
     */
    public static boolean canBindPhone = false;
    public static boolean bindPhoneOptional = false; //绑定手机是否不强制
    public static boolean realNameOptional = false;  //实名认证是否不强制
    public static boolean payLimited = false;        //支付是否受限
    public static boolean rechargeAllowed = false;   //充值是否允许
    public static boolean giftEnabled = false;       //礼包功能开关
    public static boolean ticketsDisabled = false;   //优惠券功能开关
    public static boolean phoneBindRequired = false; //绑定手机是否强制
    /** True while AccountActivity is on screen. */
    public static boolean accountShowing = false;
    /** Ask for the activity description after a third-party login (ThirdLoginActivity). */
    public static boolean extraInfoEnabled = false;
    public static boolean extraInfoRequired = false;
    /** The login in progress is a quick-trial account. */
    public static boolean quickTrial = false;
    /** "1" when the last third-party login created a new account, which must bind a phone. */
    public static String newAccount = "0";
    /**
     * Name of the host market app as the game lists give it (the app's label): the gift pages hide
     * its own entry. GameGiftActivity also uses it as a preference key.
     */
    public static final String HOST_APP_NAME = "Market";
    public static String validStatus = "valid";
    public static String invalidStatus = "invalid";
    /**
     * On connect, an existing proxy is kept if one is already set, then the queued payment is
     * sent. The queue is cleared before sending, so a repeated connection callback cannot pay
     * twice, and with nothing queued the connection is only stored.
     */
    public static ServiceConnection payServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (xyPayService == null) {
                xyPayService = XyPayService.XyPayServiceStub.fromBinder(service);
            }
            PaymentInfo queued = queuedPaymentInfo;
            queuedPaymentInfo = null;
            if (queued == null) {
                return;
            }
            try {
                xyPayService.pay("wx", queued, username, gameParams.getAppid(),
                        payExtra, payOrderNo, 523, GlobalState.lastPayState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the proxy makes the next startPay bind again and queue its payment.
            xyPayService = null;
        }
    };

    /**
     * Scheme and host of a backend. The system property lorretra.backend (an URL ending in "/"),
     * when set, replaces the default host for every backend, for example to point them all at a
     * server on this machine.
     */
    private static String backendHost(String defaultHost) {
        // Only the static initializers call this, so the property is read once per process.
        return System.getProperty(BACKEND_PROPERTY, defaultHost);
    }

    /** Loads the app's config again (after a login), telling no listener. */
    public static void refresh() {
        // loadConfig runs off the main thread, but anything it posts to this Handler runs on the
        // main looper.
        final Handler quiet = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                XYSDK.loadConfig(quiet);
            }
        }).start();
    }

    public static boolean isSpecialAccount() {
        // Account types "1" and "12" match. A null accountType gives false, because equals is
        // called on the literal.
        return "1".equals(accountType) || "12".equals(accountType);
    }

    public static void applyUserNames(JSONObject data) {
        // Missing fields become empty strings. The username is also saved through AccountStore as
        // the last login name.
        username = data.optString("username");
        phoneNumber = data.optString("phonenumber");
        AccountStore.setLastLoginUsername(username);
    }

    public static boolean needsPhoneBind() {
        // True only when the server requires phone binding (ft bit 10) and no phone number is
        // stored, with null and empty both counting as none.
        return (phoneBindRequired && TextUtils.isEmpty(phoneNumber));
    }

    public static boolean hasRealNameFlag() {//包含这个标志位
        // Tests bit 2 of verifyFlags, so verifyid 4 or 12 gives true and verifyid 3 gives false.
        return (((verifyFlags >> 2) & 1) == 1);
    }

    public static boolean needsIdVerification() {//身份证绑定
        // True when bit 2 is clear and bit 0 or bit 1 is set. So verifyFlags 1, 2 and 3 give true,
        // while 0, 4, 5, 6 and 7 give false.
        return (((verifyFlags & 6) == 2) || ((verifyFlags & 5) == 1));
    }

    public static boolean hasFlagBit1() {
        return (((verifyFlags >> 1) & 1) == 1);
    }

    public static void startPay(Activity activity, PaymentInfo paymentInfo) {
        // Without the pay package installed, only a LoadingDialog is shown, and the payment is
        // neither sent nor queued.
        boolean installed = isPackageInstalled(activity, "com.lorretra.xypay");
        if (!installed) {
            new LoadingDialog(activity).show();
        } else {
            if (xyPayService == null) {
                Intent payIntent = new Intent("com.lorretra.xysdk.IXYPayService");
                payIntent.setPackage("com.lorretra.xypay");
                // Binding goes through currentActivity rather than the activity argument. The
                // payment is sent later by payServiceConnection.
                SdkConfig.currentActivity.bindService(payIntent,
                        payServiceConnection, Context.BIND_AUTO_CREATE);
                // paid once the service connects
                SdkConfig.queuedPaymentInfo = paymentInfo;
            } else {
                try {
                    // Uses the same arguments as the queued path in payServiceConnection, so a
                    // change here must be mirrored there.
                    xyPayService.pay("wx", paymentInfo,
                            username,
                            SdkConfig.gameParams.getAppid(), //appid
                            SdkConfig.payExtra, //extra
                            SdkConfig.payOrderNo, //orderno
                            523,
                            GlobalState.lastPayState);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void applyAccountFlags(JSONObject data) {
        if (data == null) {
            return;
        }
        // The order matters because shareSession reads username, phoneNumber, ticketsDisabled and
        // canRecharge, which the earlier steps set. gameUser must already exist for applyUserInfo.
        parseVerifyFlags(data);
        applyUserInfo(data);
        applyUserNames(data);
        parseFeatureFlags(data);
        shareSession();
    }

    /**
     * Hands the session just applied to ActivityHolder and SdkState, under the names the newer
     * pages read it.
     */
    private static void shareSession() {
        // Values are copied at this moment. Reassigning an SdkConfig field later does not update
        // these copies until applyAccountFlags runs again.
        ActivityHolder.activity = currentActivity;
        ActivityHolder.currentActivity = currentActivity;
        ActivityHolder.appContext = appContext;
        ActivityHolder.appInfo = gameParams;
        ActivityHolder.appConfig = gameParams;
        ActivityHolder.userInfo = gameUser;
        ActivityHolder.payCallbackListener = payListener;
        ActivityHolder.userName = username;
        ActivityHolder.account = username;
        ActivityHolder.phone = phoneNumber;
        ActivityHolder.phoneNumber = phoneNumber;
        ActivityHolder.userPhone = phoneNumber;
        ActivityHolder.boundPhone = phoneNumber;
        ActivityHolder.loginPhone = phoneNumber;
        ActivityHolder.couponEnabled = !ticketsDisabled;
        ActivityHolder.densityDpi = screenDensity;
        SdkState.activity = currentActivity;
        // A null gameParams gives a null appId instead of failing.
        SdkState.appId = gameParams == null ? null : gameParams.getAppid();
        SdkState.userName = username;
        SdkState.phone = phoneNumber;
        // canRecharge is true only when ft bits 0 and 3 are both clear.
        SdkState.payEnabled = canRecharge();
    }

    public static void parseFeatureFlags(JSONObject data) {
        // A missing ft reads as 0, which turns on every clear-bit flag and leaves ticketsDisabled
        // and phoneBindRequired false. For example, ft 513 (bits 0 and 9) sets canBindPhone false
        // and ticketsDisabled true, and the rest match ft 0.
        int result = data.optInt("ft");
        canBindPhone = ((result & 1) == 0);
        bindPhoneOptional = (((result >> 2) & 1) == 0); //绑定手机是否不强制
        realNameOptional = (((result >> 3) & 1) == 0);  //实名认证是否不强制
        payLimited = (((result >> 4) & 1) == 0);        //支付是否受限
        rechargeAllowed = (((result >> 5) & 1) == 0);   //充值是否允许
        giftEnabled = (((result >> 6) & 1) == 0);       //礼包功能开关
        ticketsDisabled = (((result >> 9) & 1) == 1);   //优惠券功能开关
        phoneBindRequired = (((result >> 10) & 1) == 1);//绑定手机是否强制
    }

    public static void applyUserInfo(JSONObject data) {
        int verifyid = data.optInt("verifyid");
        // userflag takes bits 2 and 3 of verifyid, so verifyid 12 gives 3 and verifyid 4 gives 1.
        gameUser.setUserflag((verifyid >> 2) & 3);
        gameUser.setUsername(data.optString("username"));
        gameUser.setTimestamp(data.optString("timestamp"));
        gameUser.setSign(data.optString("sign"));
        String birthday = data.optString("birthday");
        gameUser.setBirthday(birthday);
        // A missing or empty birthday marks the user as not authenticated.
        gameUser.setAuthenticated(!("".equals(birthday)));
        gameUser.setOversea(data.optBoolean("oversea"));
        gameUser.setId_type(data.optInt("id_type"));
        gameUser.setId(data.optString("id"));
    }

    public static void parseVerifyFlags(JSONObject data) {
        // Keeps the low four bits, so verifyid 29 gives 13.
        verifyFlags = (data.optInt("verifyid") & 0xf);
    }

    public static boolean canRecharge() {
        return (canBindPhone && realNameOptional);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which falls through to false.
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /*
     * 屏幕分辨率
     */
    public static void initDisplayAndCache(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The qrcode folder under external storage is created if absent, and a failed mkdirs is
        // not reported.
        screenDensity = dm.densityDpi;
        String path = Environment.getExternalStorageDirectory() + "/xysdk/qrcode/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static void onLoginResult(int code) {
        // The listener hears the result first. The heartbeat starts only for code 200 with
        // heartbeatMode 1 and userflag bit 1 clear, which means verifyid bit 3 is clear.
        loginListener.onLogin(code, gameUser);
        int userflag = gameUser.getUserflag();
        if (code == 200 && heartbeatMode == 1 && (userflag & 2) == 0) {
            Intent intentHb = new Intent(currentActivity, HeartbeatService.class);
            intentHb.setAction("com.lorretra.xysdk.heart_action_start");
            currentActivity.startService(intentHb);
        }
    }

    public static void onLogoutResult(int code, String msg) {
        // The heartbeat stop request goes out before the listener is told, and only for code 200
        // with heartbeatMode 1.
        if (code == 200 && heartbeatMode == 1) {
            Intent intentHb = new Intent(currentActivity, HeartbeatService.class);
            intentHb.setAction("com.lorretra.xysdk.heart_action_finish");
            currentActivity.startService(intentHb);
        }
        loginListener.onLogout(200, msg);
    }

    public static ArrayList<Map<String, String>> parsePresentTickets(JSONObject json) {
        // Entries with count 0 or no ticket object are skipped. Each kept ticket is added count
        // times as the same Map instance, so count 3 adds three references and editing one changes
        // all three. Numbers are stored as decimal strings, with missing ones as "0". A missing
        // presenttickets array logs the exception and returns an empty list, and a malformed later
        // entry returns the tickets collected so far.
        ArrayList<Map<String, String>> ticketList = new ArrayList<>();
        try {
            JSONArray presentTickets = json.getJSONArray("presenttickets");
            for (int i = 0; i < presentTickets.length(); i++) {
                int count = presentTickets.getJSONObject(i).optInt("count");
                JSONObject ticket = presentTickets.getJSONObject(i).optJSONObject("ticket");
                if (count != 0 && ticket != null) {
                    Map<String, String> temp = new HashMap<>();
                    temp.put("overamount", ticket.optInt("overamount") + "");
                    temp.put("reduceamount", ticket.optInt("reduceamount") + "");
                    temp.put("category", ticket.optString("category"));
                    temp.put("rate", ticket.optInt("rate") + "");
                    temp.put("name", ticket.optString("name"));
                    temp.put("enddate", ticket.optLong("enddate") + "");
                    temp.put("ticketid", ticket.optInt("id") + "");
                    temp.put("limittype", ticket.optString("limittype"));
                    for (int n = 0; n < count; n++) {
                        ticketList.add(temp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ticketList;
    }
}
