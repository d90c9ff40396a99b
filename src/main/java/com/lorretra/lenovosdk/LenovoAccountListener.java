/*
 * Callback interface notified when the user logs in or logs out.
 */
package com.lorretra.lenovosdk;

/**
 * 此类用于用户登陆登出事件监听
 */
public interface LenovoAccountListener {
    void onLogin();

    void onLogout();
}
