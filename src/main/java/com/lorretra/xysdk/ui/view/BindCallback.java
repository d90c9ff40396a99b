/*
 * Turns the server's answer to a phone-binding request from BindPhoneDialog into feedback on that
 * dialog. Both callbacks move onto the UI thread through SdkConfig.currentActivity, because they
 * touch the dialog's views and show tips. On result code 0 it records the bound number in
 * SdkConfig.phoneNumber, clears the dialog's inputs and notifies the dialog's StageListener. Any
 * other code, and any failure state, only shows a tip.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.TipHelper;

class BindCallback extends OperationStatus<BaseResultBean> {
    final BindPhoneDialog dialog;
    /**
     * The number that was submitted; it becomes global state only once the server returns code 0.
     */
    final String phone;

    BindCallback(BindPhoneDialog dialog, String str) {
        this.dialog = dialog;
        this.phone = str;
    }

    @Override
    public void onSuccess(final BaseResultBean data) {
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 is success, -8 and -2 each map to their own tip, and any other code shows
                // the unknown-error tip.
                switch (data.getRc()) {
                    case 0:
                        TipHelper.showResourceTipWithCallback(dialog.getContext(), "xy_tips_bind_success",
                                new Task() {
                                    @Override
                                    public void execute() {
                                        dialog.dismiss();
                                    }
                                });
                        // The dismiss is deferred into the tip's callback task, but these lines
                        // run at once, so the number is saved and the inputs are cleared before
                        // that task runs.
                        SdkConfig.phoneNumber = phone;
                        dialog.initData();
                        if (dialog.listener != null) {
                            dialog.listener.onStart();
                        }
                        break;

                    case -8:
                        TipHelper.showAuthSmsError(dialog.getContext());
                        break;

                    case -2:
                        TipHelper.showPhoneBoundError(dialog.getContext());
                        break;

                    default:
                        TipHelper.showUnknownError(dialog.getContext());
                        break;
                }
            }
        });
    }

    @Override
    public void setState(final int i, String str) {
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 1 gets the network tip, and every other failure status gets the
                // bind-error tip.
                if (1 == i) {
                    TipHelper.showNetworkError(dialog.getContext());
                    return;
                }
                TipHelper.showBindError(dialog.getContext());
            }
        });
    }
}
