/*
 * Runs on the UI thread after BindPhoneCallback.onFailure and picks the toast by failure code: 1
 * shows the request-failed toast, and any other code shows the bind-failed one.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

class BindFailureRunnable implements Runnable {
    final BindPhoneCallback callback;
    final int code;

    BindFailureRunnable(BindPhoneCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        if (1 == code) {
            ToastUtil.showRequestFailed(callback.fragment.getContext());
        } else {
            ToastUtil.showBindFailed(callback.fragment.getContext());
        }
    }
}
