/*
 * Process-wide mutable holder of the current session's game, config, error and timing values; each
 * field starts null until assigned and is shared by all callers.
 */
package com.baidu.yunjiasu.tornadosdk;

public final class VpnSessionState {
    public static final VpnSessionState INSTANCE = new VpnSessionState();
    public static Long gameId;
    public static Long configVersion;
    public static String gamePackageName;
    public static String gameRegion;
    public static String errorCodeText;
    public static String errorMessage;
    public static String errorMessageCn;
    public static Long prepareTime;
    public static Long vpnStartTime;
    public static Long vpnStopTime;
}
