/*
 * Runs on the UI thread after a successful id submission. It marks the session, masks and locks
 * the form through fillMaskedInfo, notifies any listener set through setCallback, and shows a
 * 1-second success tip.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.ui.view.TipsDialog;

class AuthSuccessRunnable implements Runnable {

    final AuthResultCallback callback;

    AuthSuccessRunnable(AuthResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        if (ActivityHolder.isLoggedIn()) {
            // The OR adds the value 4 to the session flags only for a logged-in user and keeps
            // every other bit as it was.
            ActivityHolder.sessionFlags |= 4;
        }

        callback.dialog.fillMaskedInfo(callback.name, callback.idNumber);

        if (callback.dialog.callback != null) {
            // The user flag is set to 1 only when a listener is registered.
            ActivityHolder.userInfo.setUserflag(1);
            callback.dialog.callback.onAuthComplete();
        }

        String successString = ResourceStrings.getString(callback.dialog.getContext(), "xy_tips_id_success");
        new TipsDialog(callback.dialog.getContext(), "XYTipsDialog")
                .setDimAmount2(0.25f)
                .setDuration(1000)
                .setPlaceholderVisible(true)
                .showTips(successString);
    }
}
