/*
 * Holds SDK-wide state as public static fields that any code may read or overwrite; only their
 * starting values are set here.
 */
package com.lorretra.xysdk.tools;

public class GlobalState
{
    public static boolean isInited = false;
    public static String appToken = "";
    public static int loginState = -1;
    public static int networkState = -1;
    public static boolean isDebug = false;
    public static String payType = "0";
    public static String lastPayState = "0";
    /**是否正在支付标记位*/
    public static boolean isPaying=false;
}
