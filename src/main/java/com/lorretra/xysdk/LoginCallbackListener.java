package com.lorretra.xysdk;

/**
 * Told of login (code 200 with the user, 201 = failed) and logout (code 200).
 */
public interface LoginCallbackListener {
    void onLogin(int code, GameUserInfo userInfo);

    void onLogout(int code, String msg);
}
