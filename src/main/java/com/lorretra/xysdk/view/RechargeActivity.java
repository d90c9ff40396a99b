/*
 * Runs a recharge screen where the user picks an amount and a payment channel, sees rebate info,
 * and starts a payment. The amount is either one of six preset tiles or a typed sum, and is held
 * in `amount` in hundredths (20 yuan is 2000). Tile clicks and text edits keep `amount`,
 * `paymentInfo`, the coin label and the rebate line in step. `payClickListener` maps the checked
 * `PayItem` to a channel and hands `paymentInfo` to a `PaymentTask` built on `handler`. The
 * handler's messages open dialogs, QR screens, an H5 charge page or the pingplusplus
 * `PaymentActivity`, whose result comes back in `onActivityResult`. The typed text and `amount`
 * are saved to `GlobalState` in `onDestroy` and read back in `initViews`.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.view.common.PayItemList;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity {
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainScroll.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			mainScroll.setFocusable(true);
			mainScroll.setFocusableInTouchMode(true);
			mainScroll.requestFocus();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Handles the three broadcasts set up in `registerReceivers`: the finish request, WeChat pay
	 * completion and package installs.
	 */
	private class RechargeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("XYSDK_RechargeActivity_Finish")) {
				// 3 equals `HANDLE_CHARGE_TASK_EXIT`, so the close goes through the handler and
				// `exit()`, which also reports the click.
				handler.sendEmptyMessage(3);
			} else if (action.equals("XYSDK_WXPAY_FINISH")) {
				String username = intent.getStringExtra("username");
				// A WeChat completion counts only when its "username" extra equals
				// `SdkConfig.username`; a missing or different name is ignored.
				if (username == null || !username.equals(SdkConfig.username))
					return;
				Intent i = new Intent(RechargeActivity.this, PaySuccessActivity.class);
				i.putExtra("SuccessMode", "RechargeActivity");
				i.putExtra("paytype", "PAY");
				i.putExtra("Category", category);
				startActivity(i);

				exit();
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// Package-added intents carry a "package:<name>" data URI, and the scheme-specific
				// part is the bare package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName == null)
					return;
				if ("com.lorretra.xypay".equals(packageName)) {// 安装完xypay就去支付
					// The retry uses `SdkConfig.lastPaymentInfo`, not this screen's `paymentInfo`.
					SdkConfig.startPay(RechargeActivity.this, SdkConfig.lastPaymentInfo);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the `PaymentActivity` started from `HANDLE_CHARGE_START_CHARGING`;
		// other results and non-OK result codes are ignored.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				if ("success".equals(result)) {
					// Uses the same extras as the WeChat broadcast path, so the success screen
					// treats both routes alike.
					Intent i = new Intent(this, PaySuccessActivity.class);
					i.putExtra("SuccessMode", "RechargeActivity");
					i.putExtra("paytype", "PAY");
					i.putExtra("Category", category);
					startActivity(i);

					exit();
				} else if ("fail".equals(result)) {
					resultDialog.showTimed(3, "支付失败，请重新尝试", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
				} else if ("cancel".equals(result)) {
					hintDialog.showTimed(0, "取消支付", 1500, new Task() {
						@Override
						public void execute() {
						}
					});
				} else if ("invalid".equals(result)) {// 未安装支付插件
					hintDialog.showTimed(0, "未安装支付插件", 1500, new Task() {
						@Override
						public void execute() {
							// After the hint closes, the plugin install is offered only when the
							// checked channel is the UnionPay item.
							if (getCheckedItem() != null && getCheckedItem().getDesc().equals("银联手机支付")) {
								UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
							}
						}
					});
				}
				// Every OK outcome ends here, so the loading dialog closes and the pay button is
				// clickable again, even if the text watcher had removed its listener.
				loadingDialog.dismiss();
				payNextButton.setOnClickListener(payClickListener);
			}
		}
	}

	/**
	 * True while a preset tile decides `amount`, and the text watcher returns at once while it
	 * holds. This lets `bindAmountClick` clear the field without zeroing `amount`. A click on the
	 * field sets it to false.
	 */
	private boolean presetSelected = true;
	/**
	 * Selects the first-recharge-of-the-month branch in `updateRebateInfo`.
	 */
	private boolean monthRecharge = false;
	/**
	 * Hundredths of a yuan: 2000 is 20.00. `payClickListener` accepts 100 through 2000000.
	 */
	private int amount;
	LinearLayout monthInfoLayout;
	private HintDialog hintDialog;
	private HintDialog resultDialog;
	private HintDialog loadingDialog;
	private HintDialog transparentDialog;
	private LinearLayout payNextButton;
	private ScrollView mainScroll;
	/**
	 * Two fixed decimals; `initViews` sets HALF_DOWN rounding, so 0.125 formats as "0.12".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

	private TextView coinText, adText;
	private LinearLayout adLayout;
	private EditText otherSumEdit;
	private ImageView moreInfoImage;
	private PaymentInfo paymentInfo;
	private RechargeReceiver receiver;
	private ArrayList<LinearLayout> amountLayouts;
	private ArrayList<TextView> amountTexts;
	private ArrayList<TextView> bonusTexts;
	private ArrayList<TextView> rebateTexts;// 返利信息
	private String parentName;
	private String category;

	/**
	 * Scratch value shared by `updateRebateViews` and `updateRebateInfo`. It is only meaningful
	 * right after the method that last wrote it.
	 */
	double rebateAmount = 0;

	private ArrayList<PayItem> payItems;

	/**
	 * The channel chosen by the last pay click. The QR case in `handler` reads it to pick the
	 * Alipay or WeChat QR screen.
	 */
	private String payChannel;
	/**
	 * Set in `onCreate`, and copied into `paymentInfo` on every pay click.
	 */
	private String customInfo;

	private interface OnPayWaySelectedListener {
		void onItemSelected(int position);
	}

	/**
	 * Single-choice list of pay channels that shows only the first four until `expand()` is
	 * called. It shares the activity's `payItems` list, so a check made here is what
	 * `getCheckedItem` sees.
	 */
	private class PayWayAdapter extends BaseAdapter {

		private List<PayItem> items;
		private Context context;
		private OnPayWaySelectedListener listener;
		private boolean collapsed;

		public PayWayAdapter(Context context, List<PayItem> items) {
			this.context = context;
			this.items = items;
			// Collapses only when there are more than four items: with 6 items `getCount` returns
			// 4 until `expand()`, with 3 items it returns 3.
			this.collapsed = items.size() > 4;
		}

		@Override
		public int getCount() {
			return collapsed ? 4 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call. Every row's click listener therefore captures
			// its own position, and resource ids are looked up by name.
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_pay_item"), null);
			ImageView img = (ImageView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_icon"));
			TextView txt_content = (TextView) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_content"));
			CheckBox checkBox = (CheckBox) convertView.findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_way"));
			img.setImageResource(items.get(position).getResId());
			txt_content.setText(items.get(position).getDesc());
			checkBox.setChecked(items.get(position).isChecked());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecking every item before checking the tapped one keeps at most one item
					// checked.
					for (PayItem item : items) {
						item.setChecked(false);
					}
					items.get(position).setChecked(true);
					if (listener != null) {
						listener.onItemSelected(position);
					}
					// Redraws the rows so the previously checked row shows its checkbox cleared.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Called by the "more ways" button in `initViews`, which then hides itself.
		 */
		private void expand() {
			this.collapsed = false;
			notifyDataSetChanged();
		}

		public void setListener(OnPayWaySelectedListener listener) {
			this.listener = listener;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `initViews` must run first because it sets the layout that `monthInfoLayout` comes from.
		initViews();
		if (GlobalState.isDebug) {
			monthRecharge = true;
			customInfo = "month_recharge_privilege";
		} else {
			monthRecharge = false;
			customInfo = "recharge_rebate";
		}

		// This block assigns the same fields as the debug block above, so `GlobalState.isInited`
		// decides the final `customInfo` and `monthRecharge`. It also replaces the category read
		// from the intent.
		if (GlobalState.isInited) {
			monthInfoLayout.setVisibility(View.VISIBLE);
			customInfo = "month_recharge_privilege";
			category = "monthrecharge";
			monthRecharge = true;
		} else {
			monthInfoLayout.setVisibility(View.GONE);
			customInfo = "recharge_rebate";
			category = "recharge";
			monthRecharge = false;
		}
		// Queues the first rebate display for after `onCreate` returns.
		handler.sendEmptyMessage(HANDLE_PLUG_DATA_SHOW);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_PLUG_DATA_SHOW:
				updateRebateInfo();
				updateRebateViews();
				break;
			case HANDLE_PLUG_DATA_LOAD_REBATEINFO:
				try {
					String json = (String) msg.obj;
					// If the JSON fails to parse, the error is printed and the refresh below still
					// runs, using whatever `AccountState` already holds.
					AccountState.loadRebateInfo(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(HANDLE_PLUG_DATA_SHOW);
				break;
			case HANDLE_PLUG_DATA_LOAD_LEVELINFO:
				try {
					String json = (String) msg.obj;
					AccountState.loadLevelInfo(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(HANDLE_PLUG_DATA_SHOW);
				break;
			case HANDLE_CHARGE_NEED_CHARGE_VIA_H5:
				loadingDialog.dismiss();
				String url = (String) msg.obj;
				// `msg.obj` is the URL for the H5 charge page.
				Navigator.startH5Charge(RechargeActivity.this, url, SdkConfig.messageBaseUrl);
				break;
			case HANDLE_CHARGE_RECHARGE_FAIL:
				loadingDialog.dismiss();
				String info = (String) msg.obj;
				// `TextUtils.isEmpty` covers both null and "", and either case falls back to the
				// network-failure text.
				if (TextUtils.isEmpty(info)) {
					info = "网络连接失败";
				}
				resultDialog.showTimed(0, info, 2500, new Task() {
					@Override
					public void execute() {
					}
				});
				handler.sendEmptyMessage(HANDLE_PLUG_DATA_SHOW);
				break;
			case HANDLE_CHARGE_RECHARGE_TIMEOUT:
				loadingDialog.dismiss();
				resultDialog.showTimed(3, "网络连接失败", 1500, new Task() {
					@Override
					public void execute() {
						// Once the timeout hint closes, all pending `HttpClient` requests are
						// cancelled.
						HttpClient.cancelAll();
					}
				});
				break;
			case HANDLE_CHARGE_ALIPAY_QR_CODE_UNCHARGED:
			// Both QR results share one branch, and `payChannel` from the last pay click picks the
			// screen that shows the link.
			case HANDLE_CHARGE_WXPAY_QR_CODE_UNCHARGED:
				loadingDialog.dismiss();
				String Info = (String) msg.obj;// 二维码充值链接
				if (payChannel == "alipay_qr") {
					Intent ii = new Intent(RechargeActivity.this, AlipayQRActivity.class);

					ii.putExtra("from", "RechargeActivity");
					ii.putExtra("Alipay_qr", Info);
					ii.putExtra("Category", category);
					startActivity(ii);
				} else if (payChannel == "wx_pub_qr") {
					Intent iii = new Intent(RechargeActivity.this, WeChatQRActivity.class);
					iii.putExtra("from", "RechargeActivity");
					iii.putExtra("wx_pub_qr", Info);
					iii.putExtra("Category", category);
					startActivity(iii);
				}
				break;
			case HANDLE_CHARGE_START_CHARGING:
				Intent intent = new Intent(RechargeActivity.this, PaymentActivity.class);
				// `msg.obj` is the charge string given to the pingplusplus activity. Request code
				// 1 is what `onActivityResult` checks.
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", (String) msg.obj);
				startActivityForResult(intent, 1);
				break;
			case HANDLE_CHARGE_TASK_EXIT:
				exit();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A single call removes the receiver from all three registrations made in
		// `registerReceivers`.
		unregisterReceiver(receiver);
		// Dialogs are dismissed so none stays attached to the destroyed activity.
		if (null != loadingDialog)
			loadingDialog.dismiss();
		if (null != hintDialog)
			hintDialog.dismiss();
		if (null != resultDialog)
			resultDialog.dismiss();
		if (null != transparentDialog)
			transparentDialog.dismiss();
		// Saves the typed text and `amount` so the next `initViews` can restore them.
		saveInputState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a held key is handled, and it goes through `exit()` so the
		// exit click is reported.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Shows cached account data at once. The fetches below return as
		// `HANDLE_PLUG_DATA_LOAD_LEVELINFO` / `HANDLE_PLUG_DATA_LOAD_REBATEINFO` messages, and
		// each of those queues another refresh.
		handler.sendEmptyMessage(HANDLE_PLUG_DATA_SHOW);
		if (AccountState.isLevelInfoMissing()) {
			ApiClient.fetchUserInfo(handler);
		}
		if (AccountState.isRebateMissing()) {
			ApiClient.fetchRebateStatus(handler);
		}
		super.onResume();
	}

	private void exit() {
		// Reports with the caller name from the intent plus "-charge", then finishes.
		ReportHelper.reportClick(this, parentName + "-charge", "98", "");
		finish();
	}

	private boolean hasCheckedItem() {
		for (PayItem item : payItems) {
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first checked item, or null when none is checked, for example when `payItems` is
	 * empty.
	 */
	private PayItem getCheckedItem() {
		for (PayItem item : payItems) {
			if (item.isChecked()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Copies entries of `PayItemList.items` by reference. Normal accounts skip items whose where
	 * is 2, special accounts skip those whose where is 1. Then only the first kept item is
	 * checked.
	 */
	private void initPayItems() {
		payItems = new ArrayList<PayItem>();
		payItems.clear();
		if (!SdkConfig.isSpecialAccount()) {
			for (int i = 0; i < PayItemList.items.length; i++) {
				if (PayItemList.items[i].getWhere() != 2) {
					payItems.add(PayItemList.items[i]);
				}
			}
		} else {
			for (int i = 0; i < PayItemList.items.length; i++) {
				if (PayItemList.items[i].getWhere() != 1) {
					payItems.add(PayItemList.items[i]);
				}
			}
		}

		// The checked flags are written on the shared `PayItemList` objects, so this resets any
		// choice left over from an earlier screen.
		for (int i = 0; i < payItems.size(); i++) {
			PayItem item = payItems.get(i);
			item.setChecked(i == 0);
		}
	}

	private void registerReceivers() {
		// 注册广播
		receiver = new RechargeReceiver();
		// One receiver is registered three times; `onDestroy` undoes all three with a single
		// unregister.
		registerReceiver(receiver, new IntentFilter("XYSDK_RechargeActivity_Finish"));
		registerReceiver(receiver, new IntentFilter("XYSDK_WXPAY_FINISH"));

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a "package:" data URI, and without this scheme the filter
		// would not match them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	/**
	 * Preset amounts in yuan. Their index matches `amountLayouts`, `amountTexts`, `bonusTexts`,
	 * `rebateTexts` and the switch in `bindAmountClick` (index 1 is 100 yuan, which is 10000).
	 */
	private String[] presetAmounts = new String[] { "20", "100", "300", "500", "1000", "2000" };

	/**
	 * Writes the amount, bonus and rebate tag on each of the six tiles from
	 * `AccountState.stageRebates`. Tile i reads entry i, so that list needs at least six entries.
	 */
	private void updateRebateViews() {
		ArrayList<Map<String, String>> rebates = AccountState.stageRebates;
		// With no rebate data, each tile shows its plain amount and an equal coin count, and its
		// rebate tag is hidden.
		if (rebates == null) {
			for (int i = presetAmounts.length - 1; i >= 0; i--) {
				rebateTexts.get(i).setVisibility(View.GONE);
				amountTexts.get(i).setText(presetAmounts[i] + "元");
				bonusTexts.get(i).setText("得" + presetAmounts[i] + "逍遥币");
			}
		} else if (!SdkConfig.canRecharge()) {
			// When recharge is not allowed, only the rebate tags are hidden and the tile texts
			// stay as they were.
			for (int i = presetAmounts.length - 1; i >= 0; i--) {
				rebateTexts.get(i).setVisibility(View.GONE);
			}
		} else {
			for (int i = presetAmounts.length - 1; i >= 0; i--) {
				// Compared in hundredths. For 100 yuan with minmoney 10000 the tier applies; with
				// minmoney 20000 it does not and the plain labels are shown.
				if (Integer.parseInt(presetAmounts[i]) * 100 >= Integer.parseInt(rebates.get(i).get("minmoney"))) {
					int ratio = Integer.parseInt(rebates.get(i).get("rebateratio"));
					// Integer arithmetic: 100 yuan at ratio 5 gives 10000*5/10000 = 5, and 20 yuan
					// at ratio 3 gives 6000/10000 = 0.
					rebateAmount = Integer.parseInt(presetAmounts[i]) * 100 * ratio / 10000;
					amountTexts.get(i).setText(presetAmounts[i] + "元");
					rebateTexts.get(i).setVisibility(View.VISIBLE);
					rebateTexts.get(i).setText("返利" + ratio + "%");
					// The rebate is formatted to two decimals and parsed back, then added to the
					// yuan amount as a double. 100 yuan with a rebate of 5 shows as 105.0 coins.
					bonusTexts.get(i).setText("得" + (Integer.parseInt(presetAmounts[i]) + decimalFormat.parse(decimalFormat.format(rebateAmount), new ParsePosition(0)).doubleValue()) + "逍遥币");
				} else {
					rebateTexts.get(i).setVisibility(View.GONE);
					amountTexts.get(i).setText(presetAmounts[i] + "元");
					bonusTexts.get(i).setText("得" + presetAmounts[i] + "逍遥币");
				}
			}
		}
	}

	/**
	 * Sets the single rebate line under the amount from the current `amount`. The month
	 * first-recharge bonus comes first, then the account's rebate type, and the line is hidden
	 * when recharge is not allowed.
	 */
	private void updateRebateInfo() {
		int adVisibility = View.VISIBLE;
		if (AccountState.privilegeUsed == 0 && monthRecharge && AccountState.monthRechargeRebate > 0) {
			// Month bonus when the privilege is unused: for amount 10000 and monthRechargeRebate
			// 10, 10000 * 0.10 / 100 = 10.0, shown as "10.00".
			rebateAmount = 1.0 * (amount * (AccountState.monthRechargeRebate / 100.00)) / 100.00;
			adText.setText("月首充返利：" + decimalFormat.format(rebateAmount) + "个");
		} else {
			if (AccountState.rebateType == null || "none".equals(AccountState.rebateType)) {
				// A null or "none" rebate type hides the line. An unknown type leaves it visible
				// with its previous text.
				adVisibility = View.GONE;
			} else {
				if ("random".equals(AccountState.rebateType)) {
					adText.setText("( 返利逍遥币：最高" + AccountState.maxRebate + "%随机额外返利 )");
				} else if ("stage".equals(AccountState.rebateType)) {
					rebateAmount = 0;
					// for stage-rebate
					ArrayList<Map<String, String>> rebates = AccountState.stageRebates;
					// Scans from the last tier down and uses the first one whose minmoney is at or
					// below `amount`. With tiers (10000, 5%) and (50000, 8%), amount 60000 gives
					// 60000*8/10000 = 48.0. When no tier matches, the value stays 0 and shows
					// "0.00".
					for (int i = rebates.size() - 1; i >= 0; i--) {
						if (amount >= Integer.parseInt(rebates.get(i).get("minmoney"))) {
							int ratio = Integer.parseInt(rebates.get(i).get("rebateratio"));
							rebateAmount = 1.0 * (amount * ratio) / 10000.00;
							Math.floor(rebateAmount);
							break;
						}
					}
					adText.setText("( 返利逍遥币：" + decimalFormat.format(rebateAmount) + "个 )");
				}
			}
		}
		adLayout.setVisibility(SdkConfig.canRecharge() ? adVisibility : View.GONE);
	}

	/**
	 * Message codes handled by `handler`. `HANDLE_CHARGE_TASK_EXIT` is the literal 3 that the
	 * receiver sends.
	 */
	private final static int HANDLE_PLUG_DATA_SHOW = 1;
	private final static int HANDLE_CHARGE_TASK_EXIT = 3;
	private final static int HANDLE_CHARGE_NEED_CHARGE_VIA_H5 = 1989;
	private final static int HANDLE_CHARGE_ALIPAY_QR_CODE_UNCHARGED = 2000;
	private final static int HANDLE_CHARGE_WXPAY_QR_CODE_UNCHARGED = 2001;
	private final static int HANDLE_CHARGE_START_CHARGING = 2002;
	private final static int HANDLE_PLUG_DATA_LOAD_LEVELINFO = 2009;
	private final static int HANDLE_PLUG_DATA_LOAD_REBATEINFO = 2010;
	private final static int HANDLE_CHARGE_RECHARGE_FAIL = 2029;
	private final static int HANDLE_CHARGE_RECHARGE_TIMEOUT = 3001;

	/**
	 * `initViews` parses `GlobalState.payType` with `Integer.parseInt`, so it must hold an integer
	 * string such as "10000".
	 */
	private void saveInputState() {
		GlobalState.appToken = otherSumEdit.getText().toString();
		GlobalState.payType = "" + amount;
	}

	public void initViews() {
		// Window features must be requested before `setContentView`, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int orientation = getResources().getConfiguration().orientation;

		Intent intent = getIntent();
		// `onCreate` later replaces this category.
		category = intent.getStringExtra("Category");
		parentName = intent.getStringExtra("parent");
		ReportHelper.reportDetail(this, "charge", parentName);
		// The layout follows the current orientation. An orientation that is neither portrait nor
		// landscape sets no layout.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_recharge_dialog_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtils.getResId(getApplicationContext(), "layout", "xysdk_recharge_dialog_landscape"));
		}

		// Must run before the adapter is built, because the adapter wraps the same `payItems`
		// list.
		initPayItems();
		final MyGridView payWayList = (MyGridView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_way_list"));
		final PayWayAdapter adapter = new PayWayAdapter(this, payItems);
		// The listener does nothing; the selection is read from the checked flags in `payItems`.
		adapter.setListener(new OnPayWaySelectedListener() {
			@Override
			public void onItemSelected(int position) {
			}
		});
		payWayList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		final LinearLayout payMoreWays = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_more_ways"));
		// Matches the adapter's collapse rule. The button is two thirds of the screen width and
		// hides itself after expanding the list.
		if (payItems.size() > 4) {
			payMoreWays.setVisibility(View.VISIBLE);
			payMoreWays.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			payMoreWays.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.expand();
					payMoreWays.setVisibility(View.GONE);
				}
			});
		} else {
			payMoreWays.setVisibility(View.GONE);
		}

		// 注册广播接收器
		registerReceivers();

		decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
		amountLayouts = new ArrayList<LinearLayout>();
		amountTexts = new ArrayList<TextView>();
		bonusTexts = new ArrayList<TextView>();
		rebateTexts = new ArrayList<TextView>();
		// Separate dialog instances let the loading, hint and result dialogs be shown and
		// dismissed independently.
		hintDialog = new HintDialog(this, "XYSDKHintDialog");
		resultDialog = new HintDialog(this, "XYSDKHintDialog");
		loadingDialog = new HintDialog(this, "XYSDKHintDialog");
		transparentDialog = new HintDialog(this, "XYSDKHintDialogTransparent");

		// Fixed product and role fields. The amount follows user input, and customInfo is set
		// again in `payClickListener` because `onCreate` only chooses it after this method
		// returns.
		paymentInfo = new PaymentInfo();
		paymentInfo.setProductName("逍遥币充值");// 商品名称
		paymentInfo.setTradeno("开发者自定义外部订单号");
		paymentInfo.setCustomInfo(customInfo);
		paymentInfo.setProductBody("逍遥币充值");// 描述
		paymentInfo.setBalance(0);// 余额
		paymentInfo.setRoleId("123456");// 用户角色ID
		paymentInfo.setServerId("123456789");// 区服ID
		paymentInfo.setServerName("逍遥专服");// 区服
		paymentInfo.setRoleLevel("10");// 角色等级
		paymentInfo.setRoleName("逍遥君");// 角色名字
		paymentInfo.setVipLevel("1");

		// The same object is published globally, so later amount changes made here are seen
		// through `SdkConfig.paymentInfo`.
		SdkConfig.paymentInfo = paymentInfo;

		LinearLayout backButton = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_back_btn"));

		LinearLayout linear1 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear1"));
		LinearLayout linear2 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear2"));
		LinearLayout linear3 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear3"));
		LinearLayout linear4 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear4"));
		LinearLayout linear5 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear5"));
		LinearLayout linear6 = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_linear6"));

		payNextButton = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_pay_next"));

		mainScroll = (ScrollView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_recharge_main"));

		coinText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_recharge_coin"));

		TextView sumText1 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_1"));
		TextView sumText2 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_2"));
		TextView sumText3 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_3"));
		TextView sumText4 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_4"));
		TextView sumText5 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_5"));
		TextView sumText6 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_sum_text_6"));

		TextView text1 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_1"));
		TextView text2 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_2"));
		TextView text3 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_3"));
		TextView text4 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_4"));
		TextView text5 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_5"));
		TextView text6 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_text_6"));

		TextView rebateTextView1 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView1"));
		TextView rebateTextView2 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView2"));
		TextView rebateTextView3 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView3"));
		TextView rebateTextView4 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView4"));
		TextView rebateTextView5 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView5"));
		TextView rebateTextView6 = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "rebateTextView6"));

		monthInfoLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "monthInfoLayout"));

		otherSumEdit = (EditText) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_other_sum"));
		adText = (TextView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_ad"));
		adLayout = (LinearLayout) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xysdk_ad_layout"));
		moreInfoImage = (ImageView) findViewById(ResourceUtils.getResId(getApplicationContext(), "id", "xyMoreInfoImageView"));

		// The order of these adds fixes the tile index used everywhere else, and must match
		// `presetAmounts`.
		amountLayouts.add(linear1);
		amountLayouts.add(linear2);
		amountLayouts.add(linear3);
		amountLayouts.add(linear4);
		amountLayouts.add(linear5);
		amountLayouts.add(linear6);

		amountTexts.add(sumText1);
		amountTexts.add(sumText2);
		amountTexts.add(sumText3);
		amountTexts.add(sumText4);
		amountTexts.add(sumText5);
		amountTexts.add(sumText6);

		bonusTexts.add(text1);
		bonusTexts.add(text2);
		bonusTexts.add(text3);
		bonusTexts.add(text4);
		bonusTexts.add(text5);
		bonusTexts.add(text6);

		rebateTexts.add(rebateTextView1);
		rebateTexts.add(rebateTextView2);
		rebateTexts.add(rebateTextView3);
		rebateTexts.add(rebateTextView4);
		rebateTexts.add(rebateTextView5);
		rebateTexts.add(rebateTextView6);

		otherSumEdit.clearFocus();

		// Restores the saved amount in hundredths: "10000" shows as "100.00个".
		amount = Integer.parseInt(GlobalState.payType);
		paymentInfo.setAmount(amount);
		coinText.setText(decimalFormat.format(amount / 100.0) + "个");

		// `presetSelected` is still true at this point, so the text watcher ignores this restore
		// and `amount` keeps the value read above.
		otherSumEdit.setText(GlobalState.appToken);

		mainScroll.setFocusable(true);
		mainScroll.setFocusableInTouchMode(true);
		mainScroll.requestFocus();

		// The field starts unfocusable so the keyboard does not open with the screen. The touch
		// listener below makes it focusable on the first touch.
		otherSumEdit.setFocusable(false);
		otherSumEdit.setFocusableInTouchMode(false);

		// A tile is highlighted only when no custom text was saved and the saved amount is one of
		// the six presets; any other amount highlights nothing.
		if ("".equals(GlobalState.appToken)) {
			switch (amount) {
			case 2000:
				linear1.setSelected(true);
				sumText1.setTextColor(Color.parseColor("#ffffff"));
				text1.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 10000:
				linear2.setSelected(true);
				sumText2.setTextColor(Color.parseColor("#ffffff"));
				text2.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 30000:
				linear3.setSelected(true);
				sumText3.setTextColor(Color.parseColor("#ffffff"));
				text3.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 50000:
				linear4.setSelected(true);
				sumText4.setTextColor(Color.parseColor("#ffffff"));
				text4.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 100000:
				linear5.setSelected(true);
				sumText5.setTextColor(Color.parseColor("#ffffff"));
				text5.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 200000:
				linear6.setSelected(true);
				sumText6.setTextColor(Color.parseColor("#ffffff"));
				text6.setTextColor(Color.parseColor("#ffffff"));
				break;
			}
		}

		otherSumEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				otherSumEdit.setFocusable(true);
				otherSumEdit.setFocusableInTouchMode(true);
				otherSumEdit.requestFocus();
				// Returning false lets the field still handle the touch itself: cursor placement
				// and the click that sets custom mode.
				return false;
			}
		});

		// 隐藏软键盘事件
		bindHideKeyboard(mainScroll);
		// Attached without an amount check, because `payClickListener` validates the range itself.
		payNextButton.setOnClickListener(payClickListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		// Each tile gets a click handler and a keyboard-hiding touch handler. The touch handler
		// returns false, so clicks still fire.
		for (int i = 0; i < amountLayouts.size(); i++) {
			bindAmountClick(amountLayouts.get(i));
			bindHideKeyboard(amountLayouts.get(i));
		}

		otherSumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Edits count only after the field was clicked. This covers the text cleared by
				// tile clicks and the text restored at startup.
				if (presetSelected) {
					return;
				}
				for (int i = 0; i < amountLayouts.size(); i++) {
					amountLayouts.get(i).setSelected(false);
					amountTexts.get(i).setTextColor(Color.parseColor("#333333"));
					bonusTexts.get(i).setTextColor(Color.parseColor("#333333"));
				}
				String str = s.toString();
				// Text that is empty, a lone dot, or any spelling of zero gives 0. Otherwise
				// "12.5" becomes 1250.
				if (!str.equals("") && !str.equals(".") && !str.equals("0") && !str.equals("0.") && !str.equals("0.0") && !str.equals("0.00")) {
					Double amountD = Double.valueOf(str);
					amount = (int) (amountD * 100);
				} else {
					amount = 0;
				}
				coinText.setText(decimalFormat.format((amount / 100.0)) + "个");
				// 充值按钮可用性
				boolean enabled = (amount > 0 && hasCheckedItem());
				// Pay needs a positive amount and a checked channel. Disabling greys the button
				// and removes both its click and touch feedback listeners.
				if (enabled) {
					payNextButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					payNextButton.setOnClickListener(payClickListener);
					ViewHelper.setTouchFeedback(RechargeActivity.this, payNextButton);
				} else {
					payNextButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					payNextButton.setOnClickListener(null);
					payNextButton.setOnTouchListener(null);
				}

				// Keeps the shared `paymentInfo` and the rebate line in step with the typed sum.
				paymentInfo.setAmount(amount);
				updateRebateInfo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				// 最多允许小数点后两位
				int index = editable.indexOf(".");
				// Drops the third decimal: "1.234" becomes "1.23". The deletion re-enters the
				// watcher. A leading dot (index 0) is not checked.
				if (index > 0) {
					if (editable.length() - index - 1 > 2) {
						s.delete(index + 3, index + 4);
					}
				}
			}
		});
		otherSumEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first click on the field switches to custom mode, so later edits drive
				// `amount`.
				presetSelected = false;
			}
		});
		moreInfoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this, RechargeInfoDialog.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Switches back to preset mode. `presetSelected` is set before the field is cleared so the
	 * watcher ignores the clearing. Then the tapped tile is highlighted and its fixed amount is
	 * applied.
	 */
	private void bindAmountClick(final LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presetSelected = true;
				otherSumEdit.setText("");
				for (int i = 0; i < amountLayouts.size(); i++) {
					if (amountLayouts.get(i) == layout) {
						amountLayouts.get(i).setSelected(true);
						amountTexts.get(i).setTextColor(Color.parseColor("#ffffff"));
						bonusTexts.get(i).setTextColor(Color.parseColor("#ffffff"));
						// Index to hundredths: 0→2000, 1→10000, 2→30000, 3→50000, 4→100000,
						// 5→200000.
						switch (i) {
						case 0:
							amount = 2000;
							break;
						case 1:
							amount = 10000;
							break;
						case 2:
							amount = 30000;
							break;
						case 3:
							amount = 50000;
							break;
						case 4:
							amount = 100000;
							break;
						case 5:
							amount = 200000;
							break;
						}
					} else {
						amountLayouts.get(i).setSelected(false);
						amountTexts.get(i).setTextColor(Color.parseColor("#333333"));
						bonusTexts.get(i).setTextColor(Color.parseColor("#333333"));
					}
				}
				paymentInfo.setAmount(amount);
				coinText.setText(decimalFormat.format((amount / 100.0)) + "个");
				updateRebateInfo();
				// 充值按钮可用性
				boolean enabled = hasCheckedItem();
				if (enabled) {
					payNextButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					payNextButton.setOnClickListener(payClickListener);
					ViewHelper.setTouchFeedback(RechargeActivity.this, payNextButton);
				} else {
					payNextButton.setBackgroundResource(ResourceUtils.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					payNextButton.setOnClickListener(null);
					payNextButton.setOnTouchListener(null);
				}
			}
		});
	}

	/**
	 * 触摸时隐藏软键盘，并让滚动区域获取焦点
	 */
	private void bindHideKeyboard(final View view) {
		// Returns false so the touch still reaches scrolling and click handling after the keyboard
		// is hidden.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager) RechargeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mainScroll.setFocusable(true);
				mainScroll.setFocusableInTouchMode(true);
				mainScroll.requestFocus();
				return false;
			}
		});
	}

	/**
	 * Validates the range, then dispatches the checked channel to `PaymentTask`. Replies come back
	 * to `handler` as the `HANDLE_CHARGE_*` messages.
	 */
	View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 进行支付
			ReportHelper.reportClick(RechargeActivity.this, (parentName + "-charge"), "14", "");
			paymentInfo.setCustomInfo(customInfo);

			final PaymentTask task = new PaymentTask(handler);
			// Accepts 1.00 through 20000.00 in hundredths; 50 (0.50) gets the range hint instead.
			if (amount != 0 && amount >= 100 && amount <= 2000000) {
				loadingDialog.showMessage(1, 4, "正在转向支付页面");
				PayItem item = getCheckedItem();
				// With no usable checked channel, the loading dialog closes and nothing is sent.
				if (item == null || item.getDesc() == null) {
					loadingDialog.dismiss();
					return;
				}
				// QR channels go through `doQrPay`, WeChat through `doWxH5Pay`, and the rest
				// through `doMobilePay`. The matched description also sets `payChannel`, which the
				// handler's QR case reads.
				if (item.getDesc().equals("支付宝")) {
					payChannel = "alipay";
					task.doMobilePay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("银联手机支付")) {
					payChannel = "upacp";
					task.doMobilePay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("支付宝扫码支付")) {
					payChannel = "alipay_qr";
					task.doQrPay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("微信扫码支付")) {
					payChannel = "wx_pub_qr";
					task.doQrPay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("QQ钱包")) {
					payChannel = "qpay";
					task.doMobilePay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("百度钱包")) {
					payChannel = "bfb";
					task.doMobilePay(payChannel, paymentInfo);
				} else if (item.getDesc().equals("微信支付")) {
					payChannel = "wx_wap";
					task.doWxH5Pay(payChannel, paymentInfo);
				}
			} else {
				hintDialog.showTimed(0, "请填选1~20000.00内的充值金额", 1500, new Task() {
					@Override
					public void execute() {
					}
				});
			}
		}
	};
}
