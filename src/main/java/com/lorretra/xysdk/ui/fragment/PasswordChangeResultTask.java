/*
 * Runs on the UI thread and turns the reset reply code into feedback. Code 0 saves the encoded new
 * password for the phone and shows the success toast. Codes -3 and -8 each show their own tip, and
 * any other code shows the unknown-error toast.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ChannelUtil;

class PasswordChangeResultTask implements Runnable {

    final PasswordChangeCallback callback;
    final BaseResultBean result;

    PasswordChangeResultTask(PasswordChangeCallback callback, BaseResultBean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        switch (result.getRc()) {
            case 0:
                // The password is stored only after the server accepted it, so a failed reset
                // leaves the saved password as it was.
                AccountStore.savePassword(callback.phone, ChannelUtil.encode(callback.password));
                ToastUtil.showResWithCallback(callback.fragment.getContext(), "xy_tips_change_password_success", new PasswordChangeDoneCallback(this));
                break;
            case -3:
                ToastUtil.showRes(callback.fragment.getContext(), "xy_tips_register_error");
                break;
            case -8:
                ToastUtil.showAuthCodeError(callback.fragment.getContext());
                break;
            default:
                ToastUtil.showUnknownError(callback.fragment.getContext());
        }
    }
}
