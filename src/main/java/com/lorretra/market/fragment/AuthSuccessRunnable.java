package com.lorretra.market.fragment;

import helper.ResourceStrings;

import core.ActivityHolder;

import tips.TipsDialog;

class AuthSuccessRunnable implements Runnable {

    final AuthResultCallback callback;

    AuthSuccessRunnable(AuthResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        // Bit 4 is set in sessionFlags only for a logged-in user.
        if (ActivityHolder.isLoggedIn()) {
            ActivityHolder.sessionFlags |= 4;
        }

        // Masking first also locks the inputs and hides submit.
        callback.dialog.fillMaskedInfo(callback.name, callback.idNumber);

        // The user flag becomes 1 only when a listener is registered, and it is set before that
        // listener is told.
        if (callback.dialog.callback != null) {
            ActivityHolder.userInfo.setUserflag(1);
            callback.dialog.callback.onAuthComplete();
        }

        String successString = ResourceStrings.getString(callback.dialog.getContext(), "xy_tips_id_success");
        new TipsDialog(callback.dialog.getContext(), "XYTipsDialog")
                .setWidthRatio(0.25f)
                .setDurationMillis(1000)
                .setCancelable(true)
                .setMessage(successString);
    }
}
