/*
 * Receives the phone-change API result and posts each outcome to the UI thread through
 * ActivityHolder's activity: failures go to BindErrorRunnable, responses go to BindResultRunnable.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.ApiCallback;

class PhoneBindCallback extends ApiCallback<BaseResultBean> {

    final ChangePhoneDialogFragment fragment;
    /**
     * The number just submitted; it is written to ActivityHolder.boundPhone only on success.
     */
    final String newPhone;

    PhoneBindCallback(ChangePhoneDialogFragment fragment, String newPhone) {
        this.fragment = fragment;
        this.newPhone = newPhone;
    }

    @Override
    public void onFailure(final int code, String msg) {
        ActivityHolder.activity.runOnUiThread(new BindErrorRunnable(this, code));
    }

    @Override
    public void onSuccess(final BaseResultBean result) {
        ActivityHolder.activity.runOnUiThread(new BindResultRunnable(this, result));
    }
}
