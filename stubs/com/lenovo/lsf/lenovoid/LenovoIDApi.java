package com.lenovo.lsf.lenovoid;

import android.content.Context;

/**
 * Stand-in for the Lenovo ID sign-in SDK, which no registry serves. It keeps the account state of
 * this process only: nobody is signed in unless a test's own call to signIn says so.
 */
public final class LenovoIDApi {
    /** Values of the "status" extra of the LENOVOUSER_STATUS broadcasts. */
    public static final String STATUS_LOGOUT = "1";
    public static final String STATUS_LOGIN = "2";

    private static String token;

    private LenovoIDApi() {
    }

    public static String getStatus(Context context) {
        return token == null ? STATUS_LOGOUT : STATUS_LOGIN;
    }

    /** The signed-in account's token for a realm, null when nobody is signed in. */
    public static String getToken(String realm) {
        return token;
    }

    /** For tests: signs an account in with this token, or out with null. */
    public static void signIn(String accountToken) {
        token = accountToken;
    }
}
