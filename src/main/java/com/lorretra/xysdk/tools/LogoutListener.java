/*
 * Callback with one no-argument method, onLogout, for implementers to act on.
 */
package com.lorretra.xysdk.tools;

public interface LogoutListener{

    void onLogout();
}
