/*
 * Drives the main screen from intents, the update model and the account SDK. Five intent methods
 * each test for one action string and may forward to one MainView method; they ignore null intents
 * and other actions. startService instead shows the splash for any action outside the four it
 * routes. showLoading, hideLoading, showEmpty and finishPage start work rather than change the
 * display: loading quick-install apps, setting up the SDK, checking for updates and syncing
 * channel orders. showAppList and showUpdateNotice pass model results on to the view.
 */
package com.lorretra.market.presenter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.network.UpdateModel;
import com.lorretra.market.network.UpdateModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.api.SdkConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MainPresenter extends BasePresenter<MarketView.MainView> implements IntentNavigator, ViewContracts.AppListHeaderView {

    /**
     * Passed to MarketUtils for the account, attendance and task requests after a successful
     * login; not used otherwise here.
     */
    private Handler handler;
    private UpdateModel appModel;

    public MainPresenter(MarketView.MainView view, Handler handler) {
        super(view);
        this.handler = handler;
        appModel = new UpdateModelImpl();
    }

    @Override
    public void finishPage() {
        // Delegates to the model; no view method is called.
        appModel.syncChannelOrders();
    }

    @Override
    public void sendBroadcast(Intent intent, boolean needResponse) {
        // A null intent, or any action other than APP_DETAIL, is ignored; needResponse reaches the
        // view as delayed.
        if(intent == null ) return;
        String action = intent.getAction();
        if(!"market.intent.action.APP_DETAIL".equals(action)) return;
        view.openAppDetails(intent, needResponse);
    }

    @Override
    public void bindService(Intent intent, boolean needResponse) {
        if(intent == null ) return;
        String action = intent.getAction();
        // Same pattern as sendBroadcast, for ACCOUNT_VIEW.
        if(!"market.intent.action.ACCOUNT_VIEW".equals(action)) return;
        view.openUserCenter(needResponse);
    }

    @Override
    public void showLoading() {
        // The preference defaults to true, so the quick-install list is requested unless
        // show_must_install in the market preferences was saved as false.
        boolean isShowMustInstall = PreferenceHelper.getBooleanFrom(MainActivity.getInstance(), "market", "show_must_install", true);
        if (!isShowMustInstall) {
            return;
        }
        appModel.loadQuickInstallApps(this);
    }

    @Override
    public void showAppList(List<AppBean.AppInfo> apps) {
        view.setQuickInstallApps(apps);
    }

    @Override
    public void hideLoading() {
        try {
            // Registers init, login/logout and sign-state listeners with the SDK in one call,
            // using the current activity and the game parameters.
            XYSDK.initSDK(ResourceUtils.getCurrentActivity(), MarketAppliction.getGameParams(), new InitCallbackListener() {
                @Override
                public void onSDKInitFinished(int i, String s) {
                    // The stored login token is checked only when initialisation reports 200; any
                    // other code leaves it unchecked.
                    if (200 == i) {
                        XYSDK.checkLoginToken(ResourceUtils.getCurrentActivity());
                    }
                }
            }, new LoginCallbackListener() {
                @Override
                public void onLogin(int code, GameUserInfo gameUserInfo) {
                    // Both a 200 code and a non-null user are required; otherwise nothing is
                    // reported or posted.
                    if (code == 200 && gameUserInfo != null) {
                        // Login and logout report through the same reportHeader path and differ
                        // only in the code passed to getLoginHeader.
                        MarketApi.reportHeader(PointEventUtils.getLoginHeader("3"));
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.setUserName(gameUserInfo.getUsername());
                        loginEvent.setLoginOrOut(true);
                        // Subscribers receive the user name with loginOrOut true; the account,
                        // attendance and task refreshes start only after the event is posted.
                        EventBus.getDefault().post(loginEvent);
                        MarketUtils.getAccountInfo(handler);
                        MarketUtils.getAttendanceInfo(handler);
                        MarketUtils.getEverydayTasks(handler);
                        SdkConfig.refresh();
                    }
                }

                @Override
                public void onLogout(int code, String s) {
                    if (code == 200) {
                        MarketApi.reportHeader(PointEventUtils.getLoginHeader("4"));
                        LoginEvent loginEvent = new LoginEvent();
                        // The logout event carries no user name, only loginOrOut false.
                        loginEvent.setLoginOrOut(false);
                        EventBus.getDefault().post(loginEvent);
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }, 2002, new SignStateChangeListener() {
                @Override
                public void onSignStateChange() {
                    MainActivity.getInstance()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                }
            });
        } catch (NullPointerException e) {
            // Only a NullPointerException thrown while initSDK runs is caught and printed; any
            // other exception reaches the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void showEmpty() {
        // Starts the update check; showUpdateNotice below is where an update result decides
        // whether the dialog appears.
        appModel.checkUpdateAsync(this);
    }

    @Override
    public void error() {
    }

    @Override
    public void startActivity(Intent intent) {
        if(intent == null ) return;
        String action = intent.getAction();
        if(!"market.intent.action.FIRST_INIT".equals(action)) return;
        // Any saved account suppresses the guide, so it appears only on FIRST_INIT with zero
        // stored accounts.
        if(AccountStore.getLoginAccountCount() > 0){//有存的账号
            return;
        }
        view.showRegisterGuide();
    }

    @Override
    public void startService(Intent intent) {
        // The isEmpty test also keeps action non-null for the switch below, where a null String
        // would throw NullPointerException.
        if(intent == null || TextUtils.isEmpty(intent.getAction())) {
            view.showSplash();
            return;
        }
        String action = intent.getAction();
        // -1 stays for any action not listed.
        int type = -1;
        switch (action) {
            case "market.intent.action.APP_DETAIL":
                type = 0;
                break;
            case "market.intent.action.PAGE_VIEW":
                type = 1;
                break;
            case "market.intent.action.ACCOUNT_VIEW":
                type = 2;
                break;
            case "market.intent.action.VPN_VIEW":
                type = 3;
                break;
        }
        // Actions handled by the other entry points do not open the home page
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            // For FIRST_INIT, type stays -1 and the splash opens; for PAGE_VIEW, type 1 breaks out
            // and nothing is shown here.
            default:
                view.showSplash();
                break;

        }
    }

    @Override
    public void startActivityWithFlag(Intent intent, boolean needResponse) {
        if(intent == null ) return;
        String action = intent.getAction();
        // VPN_VIEW only; other actions and a null intent are ignored.
        if(!"market.intent.action.VPN_VIEW".equals(action)) return;
        view.openVpn(needResponse);
    }

    @Override
    public void startServiceWithFlag(Intent intent, boolean needResponse) {
        if(intent == null ) return;
        String action = intent.getAction();
        // PAGE_VIEW only; the intent itself goes to the view along with the flag.
        if(!"market.intent.action.PAGE_VIEW".equals(action)) return;
        view.openDisplayPage(intent, needResponse);
    }

    @Override
    public void showUpdateNotice(int versionCode, String downloadUrl, String changelog) {
        // Both tests must pass. With an installed version code of 24, a versionCode of 25 shows
        // the dialog if ChannelUtils.isEnabled() is true, while 24 or lower shows nothing.
        if (versionCode > PackageUtils.getAppVersionCode() && ChannelUtils.isEnabled()) {
            view.showVersionDialog(versionCode, downloadUrl, changelog);
        }
    }
}
