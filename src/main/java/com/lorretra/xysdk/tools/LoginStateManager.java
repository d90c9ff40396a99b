package com.lorretra.xysdk.tools;

/**
 * Told by the login dialog when a login has finished. It starts the post-login popups
 * (PopupManager: level-up, activity and coupon pages), which nothing else starts.
 */
public class LoginStateManager {
    private static final LoginStateManager instance = new LoginStateManager();

    private LoginStateManager() {}

    public static LoginStateManager getInstance() {
        return instance;
    }

    public void onLoginFinished() {
        PopupManager.getInstance().start();
    }
}
