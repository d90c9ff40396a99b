/*
 * Takes the server reply to a password reset and handles it on the UI thread. Errors go to
 * PasswordChangeErrorTask and results go to PasswordChangeResultTask; both read the fragment,
 * phone and password kept here.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.ApiCallback;

class PasswordChangeCallback extends ApiCallback<BaseResultBean> {

    final SdkUserChangeForgetPwdFragment fragment;
    /**
     * The phone and plain password are kept so that a successful reply can store the new password
     * under this phone.
     */
    final String phone;
    final String password;

    PasswordChangeCallback(SdkUserChangeForgetPwdFragment fragment, String phone, String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onError(int rc, String message) {
        ActivityHolder.activity.runOnUiThread(new PasswordChangeErrorTask(this));
    }

    @Override
    public void onResult(BaseResultBean result) {
        ActivityHolder.activity.runOnUiThread(new PasswordChangeResultTask(this, result));
    }
}
