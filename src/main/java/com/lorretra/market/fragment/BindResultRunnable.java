/*
 * Handles a finished phone-change response on the UI thread. A nonzero result code ends with one
 * error toast. Zero shows a success toast whose action dismisses the dialog, then records the new
 * number, redraws the dialog and notifies any listener.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

class BindResultRunnable implements Runnable{

    final PhoneBindCallback callback;
    final BaseResultBean result;

    BindResultRunnable(PhoneBindCallback callback, BaseResultBean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // The checks run in order, so -11 and -8 each get their own toast, and every other nonzero
        // code falls through to the generic failure toast.
        int rc = result.getRc();
        if (rc == -11) {
            ToastUtil.showPhoneInUse(callback.fragment.getContext());
            return;
        }

        if (rc == -8) {
            ToastUtil.showAuthCodeError(callback.fragment.getContext());
            return;
        }

        if (rc != 0) {
            ToastUtil.showFailed(callback.fragment.getContext());
            return;
        }
        ToastUtil.showResWithCallback(callback.fragment.getContext(), "xy_tips_bind_success",
                new CloseOnSuccessListener(this));
        // Stored before initViews() so the redrawn dialog shows the new number.
        ActivityHolder.boundPhone = callback.newPhone;
        callback.fragment.initViews();
        if (callback.fragment.listener != null) {
            callback.fragment.listener.onAuthComplete();
        }
    }
}
