/*
 * Empty follow-up for the bind-success tip; its constructor argument is ignored.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.callback.ActionCallback;

class BindSuccessAction extends ActionCallback {
    BindSuccessAction(BindResultRunnable runnable) {
    }

    @Override
    public void onAction() {
    }
}
