/*
 * Runs on the UI thread after a failed phone-change request and picks the toast: code 1 shows the
 * network-error toast, and any other code shows the request-error toast.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

class BindErrorRunnable implements Runnable {
    final PhoneBindCallback callback;
    final int code;

    BindErrorRunnable(PhoneBindCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        if (1 == code) {
            ToastUtil.showNetError(callback.fragment.getContext());
        } else {
            ToastUtil.showRequestError(callback.fragment.getContext());
        }
    }
}
