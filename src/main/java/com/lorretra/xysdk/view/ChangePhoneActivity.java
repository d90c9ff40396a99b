/*
 * Lets a signed-in user move their account's phone binding to a new number, inside a dialog-style
 * activity. The user asks for an SMS code for the bound number and one for the new number through
 * ApiClient.sendSmsCode. Its reply arrives on sendCodeHandler, which starts a 60-second
 * ResendCountDownTimer that locks the matching request button. Submitting checks the three inputs
 * locally, shows the loading dialog and calls ApiClient.bindPhoneHandler, whose reply arrives on
 * submitHandler. On success it updates SdkConfig.phoneNumber, marks the account state stale and
 * broadcasts a refresh. The phoneNumber and smsType fields carry each request's target from the
 * click listeners to requestSmsCode.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.RewardToast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends Activity {

	// 视图类
	// 原手机获取验证码布局
	private LinearLayout oldCodeLayout;
	// 新手机获取验证码布局
	private LinearLayout newCodeLayout;
	// 返回布局
	private LinearLayout backLayout;
	// 提交布局
	private LinearLayout submitLayout;
	// 当前绑定的手机展示
	private TextView oldPhoneText;
	// 原手机验证码输入框
	private SDKEditView oldPhoneCodeInput;
	// 获取原手机验证码文本框
	private TextView oldCodeText;
	// 新手机号码输入框
	private SDKEditView newPhoneInput;
	// 新手机获取验证码文本框
	private TextView newCodeText;
	// 新手机验证码输入框
	private SDKEditView newPhoneCodeInput;
	// Loading控件
	private HintDialog loadingDialog;
	// 结果控件
	private HintDialog errorDialog, successDialog;

	// 输入完成的手机号码
	private String phoneNumber = "";
	// 短信类型
	private String smsType = "";

	// 父节点
	private String parentTag;

	/**
	 * 活动创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置点击外面无反应
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// parentTag comes from the "parent" extra and prefixes every click report, so a parent of
		// X reports under "X-rebindingphone"; a missing extra leaves it null, which string
		// concatenation turns into "null".
		parentTag = intent.getStringExtra("parent");
		ReportHelper.reportDetail(this, "rebindingphone", parentTag);
		// The layout is looked up by name at runtime through ResourceUtils, and initViews must run
		// after it because findViewById only searches the content view set here.
		setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_change_phone_dialog"));
		initViews();
	}

	/**
	 * 销毁对象
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing any dialog still showing keeps its window from leaking after the activity is
		// gone; the error and success dialogs stay null until a first result or validation failure
		// creates them.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (successDialog != null) {
			successDialog.dismiss();
		}
	}

	/**
	 * 按键返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press counts, so holding Back does not report and finish
		// repeatedly; returning true consumes the event, so exitActivity alone handles the exit.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交换绑手机
	 */
	private void submitRebind() {
		// All three values are trimmed the same way as in the submit checks, and the server's
		// answer comes back as a Message on submitHandler rather than as a return value.
		String newPhoneCode = newPhoneCodeInput.getText().toString().trim();
		String newPhone = newPhoneInput.getText().toString().trim();
		String oldPhoneCode = oldPhoneCodeInput.getText().toString().trim();
		ApiClient.bindPhoneHandler(submitHandler, newPhoneCode, newPhone, oldPhoneCode, AccountStore.getCurrentToken());
	}

	/**
	 * 获取手机验证码
	 */
	private void requestSmsCode() {
		// Uses whatever phoneNumber and smsType the clicked listener stored just before, so those
		// fields must be set before each call; the reply is delivered to sendCodeHandler.
		ApiClient.sendSmsCode(sendCodeHandler, phoneNumber, smsType);
	}

	/**
	 * 退出活动
	 */
	private void exitActivity() {
		// Both the back button and the Back key go through here, so every exit is reported under
		// the parent-prefixed tag before the activity finishes.
		ReportHelper.reportClick(ChangePhoneActivity.this, parentTag + "-rebindingphone", "98", "");
		finish();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// loading框
		loadingDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
		// 返回
		backLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", ""));
		// 提交
		submitLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", ""));
		// 已绑手机
		oldPhoneText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_old_phone"));
		// 原手机验证码编辑框
		oldCodeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_old_code_layout"));
		oldCodeText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", ""));
		oldPhoneCodeInput = (SDKEditView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_old_phone_code"));
		// 新手机编辑框
		newPhoneInput = (SDKEditView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_new_phone"));
		newPhoneCodeInput = (SDKEditView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_new_phone_code"));
		newCodeLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", "xysdk_new_code_layout"));
		newCodeText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "", ""));

		// 获取绑定手机
		String sdkPhone = SdkConfig.phoneNumber;
		String maskChar = "****";
		// When isPhoneNumber accepts the bound number, its middle digits are masked, e.g.
		// 13812345678 becomes 138 + **** + 5678; otherwise nothing follows the label.
		String phoneText = AppUtils.isPhoneNumber(sdkPhone) ? sdkPhone.substring(0, 3) + maskChar
				+ sdkPhone.substring(7, sdkPhone.length()) : "";
		oldPhoneText.setText("已绑定手机号： " + phoneText);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(ChangePhoneActivity.this, parentTag + "-rebindingphone", "12", "");
				String oldPhoneCode = oldPhoneCodeInput.getText().toString().trim();
				// Checks run in order (old code, new number, new code), and the first failure
				// shows a toast plus a timed error dialog and returns before any request or
				// loading dialog.
				if (oldPhoneCode.equals("") || (oldPhoneCode.length() != 6)) {
					Toast.makeText(ChangePhoneActivity.this, "", Toast.LENGTH_SHORT).show();
					errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					errorDialog.showTimed(3, "", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
					return;
				}
				String newPhone = newPhoneInput.getText().toString().trim();
				// The new number must be exactly 11 characters after trimming and must also pass
				// isPhoneNumber.
				if (newPhone.equals("") || (newPhone.length() != 11) || !AppUtils.isPhoneNumber(newPhone)) {
					Toast.makeText(ChangePhoneActivity.this, "请确认新手机号", Toast.LENGTH_SHORT).show();
					errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					errorDialog.showTimed(3, "请确认新手机号", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
					return;
				}
				String newPhoneCode = newPhoneCodeInput.getText().toString().trim();
				if (newPhoneCode.equals("") || (newPhoneCode.length() != 6)) {
					Toast.makeText(ChangePhoneActivity.this, "", Toast.LENGTH_SHORT).show();
					errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					errorDialog.showTimed(3, "", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
					return;
				}
				// The loading dialog is shown only once every check has passed; the response
				// handlers dismiss it.
				loadingDialog.showMessage(1, 4, "");
				submitRebind();
			}
		});

		// 获取原手机验证码
		oldCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code for the current binding always goes to SdkConfig.phoneNumber, not to
				// anything the user typed.
				phoneNumber = SdkConfig.phoneNumber;
				smsType = "";
				requestSmsCode();
			}
		});

		// 获取新手机验证码
		newCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed number is stored in phoneNumber before it is validated, so a rejected
				// number still replaces the field's previous value.
				phoneNumber = newPhoneInput.getText().toString().trim();// 读取输入的新手机号
				smsType = "";
				if (phoneNumber.equals("") || (!AppUtils.isPhoneNumber(phoneNumber))) {
					errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					errorDialog.showTimed(3, "", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
					return;
				}
				// Requesting a code for the number that is already bound is refused before any
				// request is sent.
				if (phoneNumber.equals(SdkConfig.phoneNumber)) {
					Toast.makeText(ChangePhoneActivity.this, "", Toast.LENGTH_SHORT).show();
					errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					errorDialog.showTimed(3, "", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
					return;
				}
				requestSmsCode();
			}
		});
	}

	/**
	 * 重新发送定时器
	 */
	class ResendCountDownTimer extends CountDownTimer {
		/**
		 * A value of 1 drives the old-phone button and text; any other value drives the new-phone
		 * pair.
		 */
		private int target;// 目标参数,用于区分是哪个控件

		public ResendCountDownTimer(long millisInFuture, long countDownInterval, int target) {
			super(millisInFuture, countDownInterval);
			this.target = target;
		}

		// 正式执行计时
		@Override
		public void onTick(long millisUntilFinished) {
			if (1 == target) {
				oldCodeLayout.setClickable(false);// 使不可点击
				oldCodeText.setTextColor(Color.parseColor(""));
				// Integer division drops the milliseconds, so 45300 ms left shows 45; the button
				// stays unclickable for the whole countdown.
				oldCodeText.setText("" + millisUntilFinished / 1000 + "");
			} else {
				newCodeLayout.setClickable(false);// 使不可点击
				newCodeText.setTextColor(Color.parseColor(""));
				newCodeText.setText("" + millisUntilFinished / 1000 + "");
			}
		}

		// 执行结束
		@Override
		public void onFinish() {
			// When the countdown ends, the matching button is made clickable again so a new code
			// can be requested.
			if (1 == target) {
				oldCodeText.setText("");
				oldCodeText.setTextColor(Color.parseColor(""));
				oldCodeLayout.setClickable(true);
			} else {
				newCodeText.setText("");
				newCodeText.setTextColor(Color.parseColor(""));
				newCodeLayout.setClickable(true);
			}
		}
	}

	/**
	 * 获取验证码的进程
	 */
	private Handler sendCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every result, success or error.
			loadingDialog.dismiss();
			String text = "";
			switch (msg.what) {
			// Codes 0 and 1001 both count as a sent code for the bound phone and start the
			// target-1 countdown of 60000 ms at 1000 ms steps.
			case 0:
				// 验证码发送成功，开始倒计时
				new ResendCountDownTimer(60 * 1000, 1000, 1).start();
				successDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
				successDialog.showTimed(2, "短信发送成功", 1500, new Task() {
					@Override
					public void execute() {
					}
				});
				break;
			case 1001:
				// 验证码发送成功，开始倒计时
				new ResendCountDownTimer(60 * 1000, 1000, 1).start();
				successDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
				successDialog.showTimed(2, "短信发送成功", 1500, new Task() {
					@Override
					public void execute() {
					}
				});
				break;
			case 1002:
				// For the new phone, focus moves from the number field to its code field so the
				// user can type the code straight away, and the target-2 countdown starts.
				newPhoneInput.clearFocus();
				newPhoneCodeInput.requestFocus();
				// 新手机验证码发送成功,开始倒计时
				new ResendCountDownTimer(60 * 1000, 1000, 2).start();
				successDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
				successDialog.showTimed(2, "短信发送成功", 1500, new Task() {
					@Override
					public void execute() {
					}
				});
				break;
			default: // 处理错误信息
				// Only -4 and 404 get their own message; any other code keeps the initial text and
				// still opens the error dialog.
				switch (msg.what) {
				case -4:
					text = "短信发送失败";
					break;
				case 404:
					text = "";
					break;
				}
				errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
				errorDialog.showTimed(3, text, 1500, new Task() {
					@Override
					public void execute() {
					}
				});
				break;
			}
		}
	};

	/**
	 * 线程服务，获取短信验证码
	 */
	public ChangePhoneActivity() {
		new Runnable() {
			@Override
			public void run() {
				try {
					String stype = smsType;
					List<NameValue> pairs = new ArrayList<NameValue>();
					pairs.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
					pairs.add(new NameValuePair("channel", SdkConfig.payExtra));
					pairs.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
					pairs.add(new NameValuePair("phonenumber", phoneNumber));
					pairs.add(new NameValuePair("type", stype));
					String sign = AppUtils.signPairs(pairs, SdkConfig.gameParams.getAppsecret());
					pairs.add(new NameValuePair("sign", sign));
					String result = HttpClient.request(new URI(SdkConfig.sendSmsUrl), pairs);
					Message msg = sendCodeHandler.obtainMessage();
					if ((result == null) || "".equals(result)) {
						msg.what = 404;
						sendCodeHandler.sendMessage(msg);
						return;
					}
					JSONObject json = new JSONObject(result);
					String success = json.getString("success");
					if ("false".equals(success)) {
						msg.what = -4;
						sendCodeHandler.sendMessage(msg);
						return;
					}
					if ("3".equals(stype)) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
					sendCodeHandler.sendMessage(msg);
				} catch (URISyntaxException | JSONException e) {
				}
			}
		};
	}

	/**
	 * 提交绑定手机的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String text = "";
			switch (msg.what) {
			case 0:
				// On success msg.obj is read as the JSON reply text; a JSONException skips the
				// success dialog, the rewards and the phone update.
				String data = (String) msg.obj;
				try {
					int bindphonepoints = 0;
					int bindphoneexperience = 0;
					int presentticketcount = 0;
					JSONObject object = new JSONObject(data);
					// optInt yields 0 for a missing key, so absent reward fields are shown as zero
					// rewards.
					bindphonepoints = object.optInt("bindphonepoints");
					bindphoneexperience = object.optInt("bindphoneexperience");
					presentticketcount = object.optInt("presentticketcount");

					successDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					successDialog.showTimed(2, "", 1500, new Task() {
						@Override
						public void execute() {
							// Runs as the Task passed to showTimed: when recharge is disabled it
							// either opens IDActivity (type 3) from SdkConfig.currentActivity or
							// reports login result 200, and in every case the activity then exits.
							if (!SdkConfig.rechargeEnabled) {
								if (SdkConfig.needsIdVerification()) {
									Intent it = new Intent(SdkConfig.currentActivity, IDActivity.class);
									it.putExtra("parent", "rebindingphone-ID");
									it.putExtra("type", 3);
									SdkConfig.currentActivity.startActivity(it);
								} else {
									SdkConfig.onLoginResult(200);
								}
							}
							exitActivity();
						}
					});
					// 更新用户信息
					AccountState.accountStale = true;
					// 弹出奖励提示
					RewardToast.showToast(ChangePhoneActivity.this, "", bindphonepoints, bindphoneexperience, presentticketcount);
					// 更新电话号码
					SdkConfig.phoneNumber = newPhoneInput.getText().toString().trim();
					// 通知界面刷新
					Intent it = new Intent();
					// Other screens listening for the "Refresh" action are told to reload; this
					// runs after SdkConfig.phoneNumber has already been set from the new-number
					// field.
					it.setAction("Refresh");
					sendBroadcast(it);
				} catch (JSONException e) {
				}
				break;
			default: // 处理错误信息
				// -11 means the new number is already bound to another account; the other listed
				// codes and any unknown code fall through to the same timed error dialog.
				switch (msg.what) {
				case -100:
					text = "";
					break;
				case -11:
					text = "此号码已绑定其他账号";
					break;
				case -8:
					text = "";
					break;
				case -4:
					text = "";
					break;
				case 404:
					text = "";
					break;
				}
				errorDialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
				errorDialog.showTimed(3, text, 1500, new Task() {
					@Override
					public void execute() {
					}
				});
				break;
			}
		}
	};
}
