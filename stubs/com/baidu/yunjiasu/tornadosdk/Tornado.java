/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.content.Context;
import android.content.Intent;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's client side, in this process: start and stop keep the runtime information, start and
 * stop the tunnel (TrdVpnService, given the session as a TornadoSetting) and report T2T_STARTED and
 * VPN_EXIT to the callback. Starting before a user code is set is refused as the service refuses an
 * unknown user: error 10001 and VPN_EXIT.
 */
public final class Tornado {
    public static final Tornado INSTANCE = new Tornado();
    public static final long ERROR_NOT_AUTHORIZED = 10001L;

    private final Map<TornadoInfoKey, Object> runtimeInfo = new EnumMap<>(TornadoInfoKey.class);
    private final Map<TornadoENV, String> env = new EnumMap<>(TornadoENV.class);
    private TornadoCallback<TornadoEvent> callback;
    private Context context;
    private String userCode;

    private Tornado() {
        runtimeInfo.put(TornadoInfoKey.IS_STARTED, false);
    }

    public void init(Context context, String logPath) {
        this.context = context;
    }

    public void setCallback(TornadoCallback<TornadoEvent> callback) {
        this.callback = callback;
    }

    public void setEnv(TornadoENV key, String value) {
        env.put(key, value);
    }

    public void setUserCode(String userCode, String userType, Context context) {
        this.userCode = userCode;
        this.context = context;
    }

    public Object getRuntimeInfo(TornadoInfoKey key) {
        return runtimeInfo.get(key);
    }

    public void start(String channel, String region, String gameId, String gamePackage) {
        if (userCode == null || userCode.isEmpty()) {
            runtimeInfo.put(TornadoInfoKey.ERROR_CODE, ERROR_NOT_AUTHORIZED);
            runtimeInfo.put(TornadoInfoKey.ERROR_MSG_CN, "用户未授权");
            report(TornadoEvent.VPN_EXIT);
            return;
        }
        runtimeInfo.remove(TornadoInfoKey.ERROR_CODE);
        runtimeInfo.remove(TornadoInfoKey.ERROR_MSG_CN);
        runtimeInfo.put(TornadoInfoKey.GAME_PACKAGE, gamePackage);
        runtimeInfo.put(TornadoInfoKey.GAME_REGION, region);
        runtimeInfo.put(TornadoInfoKey.IS_STARTED, true);
        if (context != null) {
            TornadoSetting setting = new TornadoSetting();
            setting.channelName = channel;
            setting.region = region;
            setting.gameID = gameId;
            setting.gameName = gamePackage;
            setting.userToken = userCode;
            for (Map.Entry<TornadoENV, String> entry : env.entrySet()) {
                setting.env.putString(entry.getKey().name(), entry.getValue());
            }
            context.startService(new Intent(context, TrdVpnService.class)
                    .putExtra(TornadoENV.class.getSimpleName(), setting));
        }
        report(TornadoEvent.T2T_STARTED);
    }

    public void stop() {
        runtimeInfo.put(TornadoInfoKey.IS_STARTED, false);
        if (context != null) {
            context.stopService(new Intent(context, TrdVpnService.class));
        }
        report(TornadoEvent.VPN_EXIT);
    }

    private void report(TornadoEvent event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
