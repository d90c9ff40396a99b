/*
 * Receives the outcome of the password-reset request and moves it onto the UI thread of
 * SdkConfig.currentActivity. A result goes to ResetPasswordResultTask, and any failure state goes
 * to ResetPasswordErrorTask, which ignores the code and the message.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.api.SdkConfig;

class ResetPasswordCallback extends OperationStatus<BaseResultBean> {

    final RetrievePasswordDialog dialog;
    final String phone;
    /**
     * The plain password is kept so that, on success, the result task can save its MD5 together
     * with the phone.
     */
    final String password;

    ResetPasswordCallback(RetrievePasswordDialog dialog, String phone, String password) {
        this.dialog = dialog;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void setValue(BaseResultBean baseResultBean) {
        SdkConfig.currentActivity.runOnUiThread(new ResetPasswordResultTask(ResetPasswordCallback.this, baseResultBean));
    }

    @Override
    public void setState(int i, String s) {
        SdkConfig.currentActivity.runOnUiThread(new ResetPasswordErrorTask(ResetPasswordCallback.this));
    }
}
