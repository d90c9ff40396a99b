/*
 * Runs on the UI thread after verification succeeds. It updates the verification flags and
 * switches the dialog to its masked, locked state using the submitted name and ID. It then
 * notifies the listener if one is set and shows a success tip with duration 1000.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Formatter;

class AuthSuccessTask implements Runnable {

	final AuthCallback callback;

	AuthSuccessTask(AuthCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// 更新认证标志
		if (SdkConfig.needsIdVerification()) {
			// ORs in the value 4 only when needsIdVerification is true. Other bits of verifyFlags are
			// kept.
			SdkConfig.verifyFlags |= 4;
		}
		// 显示屏蔽账号信息
		callback.dialog.showMaskedInfo(callback.name, callback.idNumber);
		if (callback.dialog.listener != null) {
			// The user flag is set to 1 only when a listener exists; without one, only the dialog
			// state and the tip change.
			SdkConfig.gameUser.setUserflag(1);
			callback.dialog.listener.onStop();
		}
		// 显示认证成功提示
		String success = Formatter.getLocalizedString(callback.dialog.getContext(), "xy_tips_id_success");
		TipsDialog layer = new TipsDialog(callback.dialog.getContext(), "XYTipsDialog");
		layer.setDimAmount2(0.25f);
		layer.setDuration(1000);
		layer.setPlaceholderVisible(true);
		layer.showTips(success);
	}
}
