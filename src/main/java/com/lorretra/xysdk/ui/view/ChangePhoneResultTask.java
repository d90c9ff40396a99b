/*
 * Runnable that acts on the rc of the phone-change result on the UI thread: 0 is success, -8 and
 * -11 each show their own tip, and any other value shows the unknown-error tip.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.TipHelper;

class ChangePhoneResultTask implements Runnable {

    final ChangePhoneCallback callback;
    final BaseResultBean result;

    ChangePhoneResultTask(ChangePhoneCallback callback, BaseResultBean baseResultBean) {
        this.callback = callback;
        this.result = baseResultBean;
    }

    @Override
    public void run() {
        switch (result.getRc()) {
            case 0: {
                // The success tip gets a dismiss action, so the dialog closes when that tip's
                // callback runs. The stored number and the dialog text are updated right away.
                TipHelper.showResourceTipWithCallback(callback.dialog.getContext(), "xy_tips_bind_success",
                        new ChangePhoneDismissAction(this));
                SdkConfig.phoneNumber = callback.newPhone;
                // initData rereads SdkConfig.phoneNumber, so it must run after the assignment
                // above to show the new masked number.
                callback.dialog.initData();

                if(callback.dialog.phoneBindListener != null) {
                    callback.dialog.phoneBindListener.onStart();
                }
                break;
            }
            case -8: {
                TipHelper.showAuthSmsError(callback.dialog.getContext());
                break;
            }
            case -11:
                TipHelper.showPhoneBoundError(callback.dialog.getContext());
                break;
            default:
                TipHelper.showUnknownError(callback.dialog.getContext());
        }
    }
}
