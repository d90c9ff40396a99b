/*
 * Receives the outcome of the phone-change request and moves it onto the UI thread of
 * SdkConfig.currentActivity. A result goes to ChangePhoneResultTask, and a failure state goes to
 * ChangePhoneErrorTask, which receives only the int code.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.api.SdkConfig;

class ChangePhoneCallback extends OperationStatus<BaseResultBean> {

    final ChangePhoneDialog dialog;
    /**
     * Kept so that a successful change can store this number as the bound phone.
     */
    final String newPhone;

    ChangePhoneCallback(ChangePhoneDialog dialog, String newPhone) {
        this.dialog = dialog;
        this.newPhone = newPhone;
    }

    @Override
    public void setValue(BaseResultBean baseResultBean) {
        SdkConfig.currentActivity.runOnUiThread(new ChangePhoneResultTask(ChangePhoneCallback.this, baseResultBean));
    }

    @Override
    public void setState(int i, String s) {
        SdkConfig.currentActivity.runOnUiThread(new ChangePhoneErrorTask(ChangePhoneCallback.this, i));
    }
}
