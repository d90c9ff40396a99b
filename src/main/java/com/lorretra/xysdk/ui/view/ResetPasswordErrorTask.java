/*
 * Runnable posted on the UI thread for any failed reset request. It always shows the network-error
 * tip in the dialog's context.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.helper.TipHelper;

class ResetPasswordErrorTask implements Runnable {

    final ResetPasswordCallback callback;

    ResetPasswordErrorTask(ResetPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TipHelper.showNetworkError(callback.dialog.getContext());
    }
}
