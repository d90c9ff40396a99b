/*
 * Runs on the UI thread after a failed reset call and shows the generic request-error toast in the
 * fragment's context.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

class PasswordChangeErrorTask implements Runnable {

    final PasswordChangeCallback callback;

    PasswordChangeErrorTask(PasswordChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showRequestError(callback.fragment.getContext());
    }
}
