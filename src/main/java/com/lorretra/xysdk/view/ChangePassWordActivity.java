/*
 * Runs the change-password screen: initViews reads the stored credential for SdkConfig.username
 * and hides the old-password field when one exists. The complete button checks the three inputs
 * locally and then hands them to ApiClient.changePasswordHandler, and the shared handler turns the
 * result code into a dialog. Success stores the new password's MD5 under the username and closes
 * the screen; an old-password error while using the stored credential clears it and brings the
 * manual field back. hasSavedPassword and savedPassword are the state shared by setup, submission
 * and result handling.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePassWordActivity extends Activity {
	private SDKEditView oldPassword;
	private SDKEditView newPassword;
	private SDKEditView confirmPassword;

	private LinearLayout completeButton;
	private LinearLayout registerOutLayout;
	private LinearLayout changePasswordSplit;
	private RelativeLayout oldPasswordLayout;
	private TextView forgetPasswordView;

	private HintDialog loadingDialog;
	private HintDialog hintDialog;

	/**
	 * True when a stored credential stands in for the typed old password; set in initViews and
	 * cleared again when the server rejects that credential.
	 */
	private boolean hasSavedPassword = false;
	private String savedPassword;
	private String parent;
	/**
	 * Receives the outcome of changePasswordHandler as msg.what: 0 is success, -100, -4 and 404
	 * get specific messages, and any other code shows a hint with an empty message. The loading
	 * dialog is dismissed first in every case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			loadingDialog.dismiss();

			switch (msg.what) {
			case 0:

				HintDialog successDialog = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
				// Stores the hash of the new password, not the plain text, read back from the
				// field when the result arrives.
				AccountStore.saveAccount(SdkConfig.username,
						AppUtils.md5(newPassword.getText().toString()));
				// The old stored value no longer matches the account, so it is blanked.
				if (hasSavedPassword) {
					AccountStore.setPref(SdkConfig.username, "");
				}
				successDialog.showTimed(2, "密码修改成功", 1500L,
						new Task() {
							@Override
							public void execute() {
								exit();
							}
						});

				break;
			default:

				String message = "";
				switch (msg.what) {
				case -100:
					message = "未知错误";
					break;
				case -4:
					message = "原密码错误";
					// With a stored credential this error means that credential is stale; it is
					// cleared so a later visit to this screen starts with the manual field.
					if (hasSavedPassword) {
						message = "原密码已失效，请输入原密码";
						AccountStore.setPref(SdkConfig.username, "");
					}
					break;
				case 404:
					message = "网络连接失败";
					break;
				default:
				}

				// msg.what is copied into a final local so the dialog's callback can read it after
				// this method returns.
				final int code = msg.what;
				hintDialog = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
				hintDialog.showTimed(3, message, 1500L,
						new Task() {
							@Override
							public void execute() {
								// a wrong saved password falls back to manual entry of the old one
								if (code == -4
										&& hasSavedPassword) {
									// Resetting the flag makes the next submit send the typed old
									// password and makes the completeness check require it.
									hasSavedPassword = false;
									oldPasswordLayout.setVisibility(View.VISIBLE);
									changePasswordSplit.setVisibility(View.VISIBLE);
									forgetPasswordView.setVisibility(View.VISIBLE);
								}
							}
						});

				break;
			}

		}
	};

	/**
	 * Reads the caller's parent tag, which is put into the reports sent from this screen and
	 * passed on to the screens opened from here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		parent = getIntent().getStringExtra("parent");
		ReportHelper.reportDetail(this, "changepassword",parent);

		loadingDialog = new HintDialog(this, "XYSDKHintDialog");
		setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout",
				"xysdk_changepassword_dialog"));

		initViews();
	}

	protected void onDestroy() {
		super.onDestroy();

		// Either dialog may still be showing when the activity is destroyed, for example while a
		// timed hint is counting down.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (hintDialog != null) {
			hintDialog.dismiss();
		}
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is the back key; a repeat count of zero acts only on the first press, not on
		// auto-repeat while the key is held.
		if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
			exit();
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	private void exit() {
		// The back key, the close layout, the forgot-password link and a successful change all
		// close the screen through here, so the report built from the parent tag is sent before
		// finish.
		ReportHelper.reportClick(this, (parent + "-changepassword"),"98","");
		finish();
	}

	private void submitChange() {
		String oldPass = oldPassword.getText().toString();
		String newPass = newPassword.getText().toString();
		// The request takes the activity's handler, which is where the result code arrives; the
		// stored credential and its flag are passed along with the typed fields.
		ApiClient.changePasswordHandler(handler, oldPass, newPass,
				hasSavedPassword, savedPassword);
	}

	/**
	 * 视图初始化
	 */
	public void initViews() {
		oldPassword = (SDKEditView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_password_old"));

		newPassword = (SDKEditView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_password_new"));

		confirmPassword = (SDKEditView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_password_confirm"));

		completeButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_complete"));
		registerOutLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_user_register_out"));
		changePasswordSplit = (LinearLayout) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_change_password_split"));
		oldPasswordLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_old_password_layout"));
		LinearLayout changePasswordLayout = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "", "xysdk_change_password_layout"));

		forgetPasswordView =  (TextView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "", "xysdk_tv_forget_password"));

		// A non-empty stored value for the current username switches the screen to
		// stored-credential mode by hiding the old-password row, its divider and the
		// forgot-password link.
		savedPassword = AccountStore.getPref(SdkConfig.username);
		if (!savedPassword.equals("")) {
			oldPasswordLayout.setVisibility(View.GONE);
			changePasswordSplit.setVisibility(View.GONE);
			hasSavedPassword = true;
			forgetPasswordView.setVisibility(View.GONE);
		}

		forgetPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bound phone number the user is sent to phone binding instead of the
				// reset screen; both branches close this screen after starting the next one.
				if (SdkConfig.phoneNumber  == null || SdkConfig.phoneNumber.equals("")) {
					Toast.makeText(ChangePassWordActivity.this, "请先绑定时手机号哟~",Toast.LENGTH_SHORT).show();
					Navigator.startBindPhoneDefault(ChangePassWordActivity.this, "Account",parent+"-changepassword");
					exit();
				} else {
					Intent intent = new Intent(ChangePassWordActivity.this, ForgetPassWordActivity.class);
					intent.putExtra("parent",parent+"-changepassword");
					startActivity(intent);
					exit();
				}
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				ReportHelper.reportClick(ChangePassWordActivity.this, (parent + "-changepassword"),"20","");
				// Because && binds tighter than ||, this rejects an empty new or confirm field in
				// every mode, and rejects an empty old field only when no stored credential is in
				// use.
				if (((TextUtils.isEmpty(oldPassword.getText()))
						|| (TextUtils.isEmpty(newPassword.getText())) || (TextUtils
						.isEmpty(confirmPassword.getText())))
						&& hasSavedPassword == false
						|| (TextUtils.isEmpty(newPassword.getText()))
						|| (TextUtils.isEmpty(confirmPassword.getText()))
						&& hasSavedPassword == true) {
					String message = "请填写完整信息";
					showHint(message);
					return;
				}

				// Checked before the format rule, so a mismatch is reported even when both entries
				// are also badly formed.
				if (!newPassword.getText().toString()
						.equals(confirmPassword.getText().toString())) {
					String message = "新密码两次输入不一致";
					showHint(message);
					return;
				}

				// Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and
				// dot; for example abc12 fails on its length of 5, while abc_12 passes.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");

				String newpassword = newPassword.getText().toString();
				Matcher m = pattern.matcher(newpassword);

				boolean b1 = m.matches();

				if (!b1) {
					String message = "密码必须由6~18位字母、数字组成";
					showHint(message);
					return;
				}

				// Stays visible until the handler dismisses it when the result arrives.
				loadingDialog.showMessage(1, 4,
						"正在提交中");

				submitChange();
			}
		});

		registerOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();

			}
		});

	}

	/**
	 * Each call replaces the field with a new dialog, so onDestroy dismisses only the most recent
	 * hint; the callback does nothing when the hint times out.
	 */
	private void showHint(final String text) {
		hintDialog = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
		hintDialog.showTimed(3, text, 1500L, new Task() {
			@Override
			public void execute() {
			
			}
		});
	}
}
