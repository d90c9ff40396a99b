/*
 * Runs on the UI thread after ID verification succeeds: it records the verified state, locks the
 * form to show the masked name and number, notifies any listener and shows a success tip for 1000
 * ms.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.ui.view.TipsDialog;

class AuthSuccessTask implements Runnable {
    final AuthCallback callback;

    AuthSuccessTask(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // 更新用户状态
        if (ActivityHolder.isLoggedIn()) {
            // Sets the bit with value 4 only for a logged-in session; the OR keeps all other flag
            // bits.
            ActivityHolder.userFlags |= 4;
        }

        callback.fragment.showMaskedInfo(callback.name, callback.idNumber);
        if (callback.fragment.authListener != null) {
            // The stored user flag is set only when a listener is attached, just before that
            // listener is notified.
            ActivityHolder.userInfo.setUserflag(1);
            callback.fragment.authListener.onAuthComplete();
        }

        String message = ResourceStrings.getString(callback.fragment.getContext(), "xy_tips_id_success");
        new TipsDialog(callback.fragment.getContext(), "XYTipsDialog")
                .setDimAmount2(0.25F)
                .setDuration(1000)
                .setPlaceholderVisible(true)
                .showTips(message);
    }
}
