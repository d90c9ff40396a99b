package com.lorretra.market.utils;

import com.lorretra.xysdk.XYSDK;

/**
 * The market's session with the SDK.
 */
public class SessionManager {

    /**
     * Ends the SDK session when the market is left: its listeners, user and app parameters are
     * dropped. The stored accounts stay, so the next start can sign in again.
     */
    public static void logout() {
        XYSDK.exitSDK(ResourceUtils.getAppContext());
    }
}
