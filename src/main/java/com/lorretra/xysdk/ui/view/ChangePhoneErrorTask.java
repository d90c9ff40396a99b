/*
 * Runnable posted on the UI thread when the phone change fails: code 1 shows the network-error
 * tip, and every other code shows the bind-error tip.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.helper.TipHelper;

class ChangePhoneErrorTask implements Runnable {

    final ChangePhoneCallback callback;
    final int code;

    ChangePhoneErrorTask(ChangePhoneCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        if (1 == code) {
            TipHelper.showNetworkError(callback.dialog.getContext());
        } else {
            TipHelper.showBindError(callback.dialog.getContext());
        }
    }
}
