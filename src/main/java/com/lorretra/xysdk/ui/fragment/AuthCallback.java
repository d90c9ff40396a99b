/*
 * Receives the result of an ID-verification submission and passes it to the UI thread: success
 * runs AuthSuccessTask and failure runs AuthErrorTask. Both tasks read the fragment, name and ID
 * number held here.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.bean.BaseResultBean;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.ApiCallback;

/**
 * 认证回调
 */
class AuthCallback extends ApiCallback<BaseResultBean> {
    final SdkUserIDAuthFragment fragment;
    final String name;
    final String idNumber;

    AuthCallback(SdkUserIDAuthFragment fragment, String name, String idNumber) {
        this.fragment = fragment;
        this.name = name;
        this.idNumber = idNumber;
    }

    @Override
    public void onSuccess(BaseResultBean result) {
        ActivityHolder.activity.runOnUiThread(new AuthSuccessTask(this));
    }

    @Override
    public void onFailure(int c, String m) {
        // The error code and message are not read, so every failure shows the same tip.
        ActivityHolder.activity.runOnUiThread(new AuthErrorTask(this));
    }
}
