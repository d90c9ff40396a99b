/*
 * Receives the result of the phone-change request sent by
 * SdkUserChangePhoneFragment.submitPhoneChange and moves it to the UI thread through
 * ActivityHolder.activity. Success goes to BindResultRunnable and failure goes to
 * BindFailureRunnable.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.ApiCallback;

class BindPhoneCallback extends ApiCallback<BaseResultBean> {
    final SdkUserChangePhoneFragment fragment;
    /**
     * The trimmed new number that was submitted; BindResultRunnable stores it as the user's phone
     * when the change succeeds.
     */
    final String phone;

    BindPhoneCallback(SdkUserChangePhoneFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onSuccess(final BaseResultBean result) {
        ActivityHolder.activity.runOnUiThread(new BindResultRunnable(this, result));
    }

    @Override
    public void onFailure(int code, String msg) {
        ActivityHolder.activity.runOnUiThread(new BindFailureRunnable(this, code));
    }
}
