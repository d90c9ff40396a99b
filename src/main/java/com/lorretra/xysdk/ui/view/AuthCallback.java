/*
 * Carries the dialog, name and ID number from a verification request to its result. Success posts
 * AuthSuccessTask and failure posts AuthErrorTask to the UI thread of SdkConfig.currentActivity;
 * the result body and error details are not read.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.callback.OperationStatus;

class AuthCallback extends OperationStatus<BaseResultBean> {

	final AuthDialog dialog;
	final String name;
	final String idNumber;

	AuthCallback(AuthDialog dialog, String name, String idNumber) {
		this.dialog = dialog;
		this.name = name;
		this.idNumber = idNumber;
	}

	@Override
	public void setValue(BaseResultBean result) {
		SdkConfig.currentActivity.runOnUiThread(new AuthSuccessTask(this));
	}

	@Override
	public void setState(int state, String message) {
		SdkConfig.currentActivity.runOnUiThread(new AuthErrorTask(this));
	}
}
