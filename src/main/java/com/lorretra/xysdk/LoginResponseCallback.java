/*
 * Receives the outcome of a login started for an activity and a type name. A string response goes
 * to LoginResponseTask on that activity's UI thread, while a state report only clears the
 * logged-in flag, also on the UI thread.
 */
package com.lorretra.xysdk;

import android.app.Activity;

import com.lorretra.xysdk.callback.OperationStatus;

final class LoginResponseCallback extends OperationStatus {
    final Activity activity;
    final String typeName;

    LoginResponseCallback(Activity activity, String typeName) {
        this.activity = activity;
        this.typeName = typeName;
    }

    @Override
    public void setValue(Object value) {
        onLoginResponse((String) value);
    }

    public void onLoginResponse(String response) {
        activity.runOnUiThread(new LoginResponseTask(this, response));
    }

    @Override
    public void setState(int state, String token) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSDK.setLoggedOut();
            }
        });
    }
}
