/*
 * Shows the generic id error tip for 2 seconds on the dialog's context after a failed id
 * submission; AuthResultCallback posts it to the UI thread.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;

import com.lorretra.xysdk.ui.view.TipsDialog;

class AuthErrorRunnable implements Runnable {

    final AuthResultCallback callback;

    AuthErrorRunnable(AuthResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String error = ResourceStrings.getString(callback.dialog.getContext(), "xy_tips_id_error_1");
        new TipsDialog(callback.dialog.getContext(), "XYTipsDialog")
                .setDimAmount2(0.25f)
                .setDuration(2000)
                .setPlaceholderVisible(true)
                .showTips(error);
    }
}
