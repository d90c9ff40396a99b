/*
 * Runs on the UI thread after a failed verification request and shows the same xy_tips_id_error_1
 * tip that submitAuth uses for empty input, leaving the dialog as it was.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.helper.Formatter;

class AuthErrorTask implements Runnable {

	final AuthCallback callback;

	AuthErrorTask(AuthCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// 提交错误
		String error = Formatter.getLocalizedString(callback.dialog.getContext(), "xy_tips_id_error_1");
		TipsDialog layer = new TipsDialog(callback.dialog.getContext(), "XYTipsDialog");
		layer.setDimAmount2(0.25f);
		layer.setDuration(2000);
		layer.setPlaceholderVisible(true);
		layer.showTips(error);
	}
}
