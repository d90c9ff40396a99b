/*
 * Action run after the password-changed toast; onAction has an empty body.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.callback.ActionCallback;

class PasswordChangeDoneCallback extends ActionCallback {

    PasswordChangeDoneCallback(PasswordChangeResultTask task) {
    }

    @Override
    public void onAction() {
    }
}
