/*
 * Success-toast action that dismisses the phone-change dialog, reached through the bind runnable
 * and its callback.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.callback.ActionCallback;

class CloseOnSuccessListener extends ActionCallback {

    final BindResultRunnable runnable;

    CloseOnSuccessListener(BindResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAction() {
        runnable.callback.fragment.dismiss();
    }
}
