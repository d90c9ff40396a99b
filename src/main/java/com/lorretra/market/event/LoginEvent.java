package com.lorretra.market.event;

/**
 * Posted on login (loginOrOut true, with the user name) and on logout (false).
 */
public class LoginEvent {
    private boolean loginOrOut;
    private String userName;

    public boolean isLoginOrOut() {
        return loginOrOut;
    }

    public void setLoginOrOut(boolean loginOrOut) {
        this.loginOrOut = loginOrOut;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
