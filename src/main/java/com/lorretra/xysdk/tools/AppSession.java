package com.lorretra.xysdk.tools;

/**
 * Process-wide state the account-center screens hand each other: the coupon chosen for the
 * current payment, the recharge flags, and a few values kept between screens.
 */
public class AppSession {
    /** The chosen coupon: id "0" and rate -1 when none is chosen. */
    public static String ticketId = "0";
    public static String ticketName = "";
    /** "discount" (ticketRate percent) or "coupon" (ticketReduceAmount cents off). */
    public static String ticketCategory = "";
    public static int ticketRate = -1;
    public static int ticketReduceAmount = 0;
    public static boolean couponSelected = false;

    public static boolean isRecharging = false;
    public static boolean isPrerogativeRecharge = false;
    public static boolean showRecharge = false;
    public static boolean fromGamePay = false;

    public static String exchangeCategory = "";
    public static String pendingSource = "";
    public static boolean needRefresh = false;
    /** The points balance last shown on the exchange page, as text; "" when none is kept. */
    public static String cachedPoints = "";

    /** Clears the coupon choice and the recharge flags before a new payment or recharge. */
    public static void reset() {
        ticketId = "0";
        ticketName = "";
        ticketCategory = "";
        ticketRate = -1;
        ticketReduceAmount = 0;
        couponSelected = false;
        isRecharging = false;
        isPrerogativeRecharge = false;
        showRecharge = false;
        fromGamePay = false;
    }
}
