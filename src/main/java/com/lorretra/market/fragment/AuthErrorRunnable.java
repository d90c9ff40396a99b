package com.lorretra.market.fragment;

import helper.ResourceStrings;

import tips.TipsDialog;

class AuthErrorRunnable implements Runnable {

    final AuthResultCallback callback;

    AuthErrorRunnable(AuthResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Every verification error, whatever its code or message, shows the same tip as empty input.
     */
    @Override
    public void run() {
        String error = ResourceStrings.getString(callback.dialog.getContext(), "xy_tips_id_error_1");
        new TipsDialog(callback.dialog.getContext(), "XYTipsDialog")
                .setWidthRatio(0.25f)
                .setDurationMillis(2000)
                .setCancelable(true)
                .setMessage(error);
    }
}
