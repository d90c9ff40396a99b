package com.lorretra.xysdk.ui.fragment;

import x1.ActionCallback;

/**
 * Follow-up action for the password-changed toast. The task argument is not kept.
 */
class PasswordChangeDoneCallback extends ActionCallback {

    PasswordChangeDoneCallback(PasswordChangeResultTask task) {
    }

    @Override
    public void onAction() {
    }
}
