package com.lorretra.xysdk.tools;

/**
 * State of the payment in progress that outlives the pay page.
 */
public class PayState {
    /** The coupon chosen for the payment, "0" for none. */
    public static String selectedCouponId = "0";
}
