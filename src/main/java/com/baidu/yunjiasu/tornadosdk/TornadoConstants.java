package com.baidu.yunjiasu.tornadosdk;

import java.util.Map;

import kotlin.collections.e0;
import kotlin.l;

/**
 * Action strings for the VPN service and for RTI values. Each one starts with packagePrefix.
 */
public final class TornadoConstants {
    public static final TornadoConstants INSTANCE = new TornadoConstants();
    /**
     * Read only when each nested class is initialized, so a change made afterwards does not alter
     * strings already built.
     */
    public static String packagePrefix = "ybb";

    public static final class RtiActions {
        public static final RtiActions INSTANCE = new RtiActions();
        public static String rtiState = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_STATE";
        public static String rtiGamePackageName = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_GAME_PACKAGE_NAME";
        public static String rtiGameId = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_GAME_ID";
        public static String rtiGameRegion = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_GAME_REGION";
        public static String rtiConfigVersion = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_CONFIG_VERSION";
        public static String rtiError = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_ERROR";
        public static String rtiErrorCode = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_ERROR_CODE";
        public static String rtiErrorMessage = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_ERROR_MESSAGE";
        public static String rtiErrorMessageCn = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_ERROR_MESSAGE_CN";
        public static String rtiTimePrepare = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_TIME_PREPARE";
        public static String rtiTimeStarted = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_TIME_STARTED";
        public static String rtiTimeStop = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_TIME_STOP";
        public static String rtiDataLoss = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_DATA_LOSS";
        public static String rtiDataLatency = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_DATA_LATENCY";
        public static String rtiDataOptimizeRate = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.t2t.RTI_DATA_OPTIMIZERATE";
        /**
         * Keys are codes 0 to 15, with no entry for 10. The code for each action must match what
         * the sender uses.
         */
        public static Map<Long, String> codeToAction = e0.b(l.a(0L, rtiState), l.a(1L, rtiGamePackageName), l.a(2L, rtiGameId), l.a(3L, rtiGameRegion), l.a(4L, rtiConfigVersion), l.a(5L, rtiError), l.a(6L, rtiErrorCode), l.a(7L, rtiErrorMessage), l.a(8L, rtiErrorMessageCn), l.a(9L, rtiTimePrepare), l.a(11L, rtiTimeStarted), l.a(12L, rtiTimeStop), l.a(13L, rtiDataLoss), l.a(14L, rtiDataLatency), l.a(15L, rtiDataOptimizeRate));
    }

    public static final class VpnActions {
        public static final VpnActions INSTANCE = new VpnActions();
        public static String actionPing = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.PING";
        public static String actionState = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.STATE";
        public static String actionError = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.ERROR";
        /**
         * Built with the same packagePrefix as the RTI actions above.
         */
        public static String actionExit = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.EXIT";
    }
}
