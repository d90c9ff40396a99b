/*
 * Drives the Tornado SDK singleton as a VpnClient backend. configure sets environment values and
 * the user code, init registers one event callback, and startOrRestart and stop turn the stored
 * region and game package into start and stop calls. Running state is read back from Tornado
 * runtime info, not kept locally; the exceptions are restartPending and the inherited authReported
 * flag. A target change while running takes two steps: stop now, then start again from the
 * VPN_EXIT event. That exit also sends no onStopped. Events reach the VpnCallback given to init.
 */
package com.lorretra.vpnsdk;

import android.content.Context;
import android.os.Build;

import com.baidu.yunjiasu.tornadosdk.Tornado;
import com.baidu.yunjiasu.tornadosdk.TornadoCallback;
import com.baidu.yunjiasu.tornadosdk.TornadoENV;
import com.baidu.yunjiasu.tornadosdk.TornadoEvent;
import com.baidu.yunjiasu.tornadosdk.TornadoInfoKey;
import com.lorretra.vpnsdk.callback.VpnCallback;

public class TornadoVpnClient extends VpnClient {
    // Set when a running session targets another game or region; the VPN is started again once it exits.
    private boolean restartPending = false;

    public TornadoVpnClient(String vpnId) {
        super(vpnId);
    }

    public static Long getErrorCode() {
        return (Long) Tornado.INSTANCE.getRuntimeInfo(TornadoInfoKey.ERROR_CODE);
    }

    public static String getErrorMessage() {
        return (String) Tornado.INSTANCE.getRuntimeInfo(TornadoInfoKey.ERROR_MSG_CN);
    }

    private String getGamePackage() {
        return (String) Tornado.INSTANCE.getRuntimeInfo(TornadoInfoKey.GAME_PACKAGE);
    }

    private String getGameRegion() {
        return (String) Tornado.INSTANCE.getRuntimeInfo(TornadoInfoKey.GAME_REGION);
    }

    /**
     * Only error code 10001 leads to onAuthRequired, and at most once until configure clears
     * authReported. The flag is set only when a listener exists, so with no listener a later code
     * 10001 can still be reported.
     */
    private void handleKickedOut() {
        if (getErrorCode() == null) {
            return;
        }
        if (getErrorCode().intValue() == 10001) {
            if (authReported) {
                return;
            }
            if (listener != null) {
                authReported = true;
                listener.onAuthRequired(vpnId, appKey);
            }
        }
    }

    protected boolean isStarted() {
        return (Boolean) Tornado.INSTANCE.getRuntimeInfo(TornadoInfoKey.IS_STARTED);
    }

    @Override
    protected void startOrRestart() {
        // Needs region and gamePackage from setTarget, since equals is called on them. Example:
        // while running for region A and package P, a call with A and P does nothing. A call with
        // B and P sets restartPending and stops, and the VPN_EXIT handler then starts with B.
        if (isStarted()) {
            if (region.equals(getGameRegion()) && gamePackage.equals(getGamePackage())) {
                return;
            }
            restartPending = true;
            Tornado.INSTANCE.stop();
        } else {
            Tornado.INSTANCE.start("xiaoyao", region, "", gamePackage);
        }
    }

    @Override
    protected void stop() {
        // Cleared first so that a stop issued while a restart is pending is not turned back into a
        // start by the VPN_EXIT handler.
        restartPending = false;
        if (isStarted()) {
            Tornado.INSTANCE.stop();
        } else {
            // With nothing running, onStopped is sent here directly so the caller still gets it.
            if (listener != null) {
                listener.onStopped(getErrorMessage());
            }
        }
    }

    @Override
    protected void init(Context context, VpnCallback listener) {
        this.listener = listener;
        Tornado.INSTANCE.init(context, null);
        Tornado.INSTANCE.setCallback(new TornadoCallback<TornadoEvent>() {
            @Override
            public void onEvent(TornadoEvent event) {
                switch (event) {
                    case VPN_EXIT:
                        // A restart exit returns before onStopped, so the listener gets no stop
                        // notice for it.
                        if (restartPending) {
                            restartPending = false;
                            Tornado.INSTANCE.start("xiaoyao", region, "", gamePackage);
                            return;
                        } else {
                            handleKickedOut();
                        }
                        if (TornadoVpnClient.this.listener != null) {
                            TornadoVpnClient.this.listener.onStopped(getErrorMessage());
                        }
                        break;
                    case T2T_STARTED:
                        if (TornadoVpnClient.this.listener != null) {
                            TornadoVpnClient.this.listener.onStarted(getGamePackage(), getGameRegion());
                        }
                        break;

                    case VPN_ERROR:
                        if (TornadoVpnClient.this.listener != null) {
                            TornadoVpnClient.this.listener.onError(getErrorMessage());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(long l) {

            }
        });
    }

    @Override
    protected void configure(Context context, String userCode) {
        // Reset so that a new user code can raise onAuthRequired once more.
        authReported = false;
        Tornado.INSTANCE.setEnv(TornadoENV.ENABLE_TEST, "false");
        Tornado.INSTANCE.setEnv(TornadoENV.CHANNEL_NAME, "xiaoyao");
        Tornado.INSTANCE.setEnv(TornadoENV.SYSTEM_VERSION, Build.VERSION.RELEASE);
        Tornado.INSTANCE.setEnv(TornadoENV.CLIENT_VERSION, "1.0.0");
        Tornado.INSTANCE.setUserCode(userCode, "xymnq", context);
    }

    @Override
    protected String getAppKey() {
        return "YOUR_TORNADO_APP_KEY";
    }
}
