/*
 * Defines action name strings for two groups, real-time info items and VPN service events, each
 * formed by prepending packagePrefix to a fixed dotted suffix. RtiActions also maps numeric codes
 * to its strings, so a code received elsewhere can be turned into an action name. Each holder
 * exposes a singleton INSTANCE alongside static fields, and every value is fixed when its nested
 * class first initializes.
 */
package com.baidu.yunjiasu.tornadosdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class TornadoConstants {
    public static final TornadoConstants INSTANCE = new TornadoConstants();
    /**
     * Read once, when RtiActions or VpnActions is first initialized; assigning a new prefix after
     * that leaves the already built strings unchanged, so any change must happen before either
     * nested class is touched.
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
         * Must stay below the string fields: static fields initialize in source order, so moving
         * this above them would store null values. Keys are Long, so get(0) with an Integer finds
         * nothing and 0L is needed; code 10 has no entry and yields null.
         */
        public static Map<Long, String> codeToAction = MapsKt.mapOf(TuplesKt.to(0L, rtiState), TuplesKt.to(1L, rtiGamePackageName), TuplesKt.to(2L, rtiGameId), TuplesKt.to(3L, rtiGameRegion), TuplesKt.to(4L, rtiConfigVersion), TuplesKt.to(5L, rtiError), TuplesKt.to(6L, rtiErrorCode), TuplesKt.to(7L, rtiErrorMessage), TuplesKt.to(8L, rtiErrorMessageCn), TuplesKt.to(9L, rtiTimePrepare), TuplesKt.to(11L, rtiTimeStarted), TuplesKt.to(12L, rtiTimeStop), TuplesKt.to(13L, rtiDataLoss), TuplesKt.to(14L, rtiDataLatency), TuplesKt.to(15L, rtiDataOptimizeRate));
    }

    /**
     * Built the same way as RtiActions but with no code map, so callers use these fields directly.
     */
    public static final class VpnActions {
        public static final VpnActions INSTANCE = new VpnActions();
        public static String actionPing = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.PING";
        public static String actionState = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.STATE";
        public static String actionError = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.ERROR";
        public static String actionExit = TornadoConstants.packagePrefix + ".com.baidu.yunjiasu.tornadosdk.vpnservice.EXIT";
    }
}
