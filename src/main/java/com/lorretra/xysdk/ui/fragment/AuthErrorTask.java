/*
 * Runs on the UI thread after a failed ID-verification request and shows the xy_tips_id_error_1
 * tip for 2000 ms, the same text submitAuth shows for an empty field.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;

import com.lorretra.xysdk.ui.view.TipsDialog;

class AuthErrorTask implements Runnable {
    final AuthCallback callback;

    AuthErrorTask(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String message = ResourceStrings.getString(callback.fragment.getContext(), "xy_tips_id_error_1");
        new TipsDialog(callback.fragment.getContext(), "XYTipsDialog")
                .setDimAmount2(0.25F)
                .setDuration(2000)
                .setPlaceholderVisible(true)
                .showTips(message);
    }
}
