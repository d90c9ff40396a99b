/*
 * Runs on the UI thread with the server's reply to a phone change and branches on its result code:
 * 0 commits the new number, -11 and -8 each get their own toast, and anything else gets a generic
 * bind-error toast.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

class BindResultRunnable implements Runnable {
    final BindPhoneCallback callback;
    final BaseResultBean result;

    BindResultRunnable(BindPhoneCallback callback, BaseResultBean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        switch (result.getRc()) {
            case 0 :
                // On success the stored phone is replaced before setupViews runs, because
                // setupViews rebuilds the masked current-number label from
                // ActivityHolder.userPhone and clears the inputs.
                ToastUtil.showTipThen(callback.fragment.getContext(), "xy_tips_bind_success", new BindSuccessAction(this));
                ActivityHolder.userPhone = callback.phone;
                callback.fragment.setupViews();
                if (callback.fragment.userInfoRefresher != null) {
                    callback.fragment.userInfoRefresher.onAuthComplete();
                }
                break;
            case -11:
                ToastUtil.showAlreadyBound(callback.fragment.getContext());
                break;
            case -8:
                ToastUtil.showPhoneInUse(callback.fragment.getContext());
                break;
            default:
                ToastUtil.showBindError(callback.fragment.getContext());
        }
    }
}
