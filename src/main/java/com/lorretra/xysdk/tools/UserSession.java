package com.lorretra.xysdk.tools;

/**
 * The payment in progress as the newer pay and account-center pages see it; its state (PayState)
 * outlives the pay page. A page that starts anew closes the session still open, so an earlier
 * payment's coupon choice does not carry over.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /** Whether an earlier payment's choice (its coupon) is still held. */
    public boolean isActive() {
        return !"0".equals(PayState.selectedCouponId);
    }

    /** Ends the session: no coupon is chosen any more. */
    public void close() {
        PayState.selectedCouponId = "0";
    }
}
