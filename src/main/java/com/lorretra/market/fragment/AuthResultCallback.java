/*
 * Receives the result of the name and id submission from AuthDialogFragment.submit and moves to
 * the current activity's UI thread. It posts AuthErrorRunnable on failure and AuthSuccessRunnable
 * on success, and it keeps the raw name and id so the success path can fill the masked form.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.ApiCallback;

class AuthResultCallback extends ApiCallback<BaseResultBean> {

    final String name;
    final String idNumber;
    final AuthDialogFragment dialog;

    AuthResultCallback(AuthDialogFragment dialog, String name, String idNumber) {
        this.dialog = dialog;
        this.name = name;
        this.idNumber = idNumber;
    }

    @Override
    public void onError(int responseCode, String message) {

        ActivityHolder.currentActivity.runOnUiThread(new AuthErrorRunnable(this));
    }

    @Override
    public void onSuccess(BaseResultBean bean) {

        ActivityHolder.currentActivity.runOnUiThread(new AuthSuccessRunnable(this));
    }
}
