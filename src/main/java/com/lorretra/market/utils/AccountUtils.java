package com.lorretra.market.utils;

import com.lorretra.xysdk.XYSDK;

/**
 * The signed-in account as the market's requests name it.
 */
public class AccountUtils {

    /**
     * The SDK names its users by account name; "" when nobody is signed in.
     */
    public static String getUserId() {
        String userName = XYSDK.getUserName();
        return userName == null ? "" : userName;
    }
}
