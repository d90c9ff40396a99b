/*
 * Finishes a login on the UI thread. It stores account flags from the server's JSON reply, then
 * either reopens the login screen for phone binding or marks the user logged in and reports 200.
 */
package com.lorretra.xysdk;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseTask implements Runnable {
    final LoginResponseCallback owner;
    final String response;

    LoginResponseTask(LoginResponseCallback owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            SdkConfig.applyAccountFlags(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SdkConfig.needsPhoneBind()) {
            Navigator.startLogin(owner.activity, "Account", "login", owner.typeName, true);
            XYSDK.setLoggedOut();
        } else {
            XYSDK.setLoggedIn();
            SdkConfig.onLoginResult(200);
        }
    }
}
