/*
 * Stand-in for tun2tornado, the Tornado VPN SDK's native tunnel engine, which no registry serves:
 * it keeps the session's settings and state and runs until stopped, moving no packets.
 */
package tun2tornado;

import android.util.Log;

import com.baidu.yunjiasu.tornadosdk.VpnSessionState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class Tun2tornado {
    private static final Map<String, String> env = new HashMap<>();
    private static final Map<Long, Boolean> flags = new HashMap<>();
    private static OperationInterface operation;
    private static String credentials;
    private static CountDownLatch running;

    private Tun2tornado() {
    }

    public static synchronized void init() {
        env.clear();
        credentials = null;
        running = new CountDownLatch(1);
    }

    public static void setLog(int level, String path) {
        Log.i("Tun2tornado", "log level " + level + " to " + path);
    }

    public static void setOperationInterface(OperationInterface callback) {
        operation = callback;
    }

    public static void setEnv(String key, String value) {
        env.put(key, value);
    }

    public static void setFlag(long id, boolean value) {
        flags.put(id, value);
    }

    public static void setUserToken(String token) {
        credentials = token;
    }

    public static void setPassport(String id, String token) {
        credentials = id + ":" + token;
    }

    public static void setAgency(String id, String token, String userId) {
        credentials = id.isEmpty() ? null : id + ":" + token + ":" + userId;
    }

    /** Ready once credentials are set. */
    public static boolean prepare() {
        VpnSessionState.prepareTime = System.currentTimeMillis();
        return credentials != null && !credentials.isEmpty();
    }

    /** The addresses a game's tunnel takes, comma-separated, from the TUN_IP_LIST value. */
    public static String getTunIPList(String gameId) {
        String ips = env.get("TUN_IP_LIST");
        return ips == null ? "10.233.233.233" : ips;
    }

    /** Runs the tunnel on the descriptor until stop() is called. */
    public static void start(long fd, String region, String gameId, String gameName) {
        CountDownLatch latch;
        synchronized (Tun2tornado.class) {
            if (running == null) {
                running = new CountDownLatch(1);
            }
            latch = running;
        }
        VpnSessionState.gamePackageName = gameName;
        VpnSessionState.gameRegion = region;
        VpnSessionState.vpnStartTime = System.currentTimeMillis();
        if (operation != null) {
            operation.onStateChanged(1);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        VpnSessionState.vpnStopTime = System.currentTimeMillis();
        if (operation != null) {
            operation.onStateChanged(0);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.countDown();
        }
    }

    public static void onEventReport(String gameId, String gameName, String region, String type, String error,
                                     long extra, String message) {
        VpnSessionState.errorCodeText = error;
        Log.i("Tun2tornado", "event " + type + " " + error + " (" + extra + ") for " + gameName + " in " + region);
    }
}
