/*
 * Runnable that handles a password-reset result on the UI thread by its rc. 0 saves the account
 * and shows a success tip that closes the dialog, -3 and -8 each show their own tip, and any other
 * value shows the unknown-error tip.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;

class ResetPasswordResultTask implements Runnable {

    final ResetPasswordCallback callback;
    final BaseResultBean result;

    ResetPasswordResultTask(ResetPasswordCallback callback, BaseResultBean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        switch (result.getRc()) {
            case 0:
                // The account is stored with the MD5 of the new password rather than the plain
                // text, before the tip is shown.
                AccountStore.saveAccount(callback.phone, AppUtils.md5(callback.password));
                TipHelper.showResourceTipWithCallback(callback.dialog.getContext(),
                        "xy_tips_change_password_success",
                        new ResetPasswordDismissAction(this));
                break;
            case -3:
                TipHelper.showResourceTip(callback.dialog.getContext(), "xy_tips_register_error");
                break;
            case -8:
                TipHelper.showAuthSmsError(callback.dialog.getContext());
                break;
            default:
                TipHelper.showUnknownError(callback.dialog.getContext());
        }
    }
}
