/*
 * Shows the payment or recharge success screen and fills it with amounts, rebates, coupon counts
 * and account-point changes. onCreate picks a layout by orientation, binds the views in initViews,
 * then sends message 1 to messageHandler so the base data appears at once. Depending on the intent
 * extras, it fires ApiClient requests whose replies arrive on the same handler. Reply cases update
 * static AccountState fields or ticketCount and then resend message 1 to redraw. onDestroy clears
 * the rebate fields and, outside recharge mode, reports completion to SdkConfig.payListener.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.RewardToast;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends Activity {
	private int orientation;
	/**
	 * Read from the "SuccessMode" extra; "RechargeActivity" selects the recharge variant of the
	 * screen, and any other value, including null, selects the payment variant.
	 */
	private String successMode;
	private TextView rebateMoney;
	private TextView userName;
	private TextView productName;
	private TextView userPurse;
	private TextView productMoney;
	private TextView expiryDate;//游戏币有效期
	private TextView rechargeRebate;//表明是充值返利还是支付返利
	private TextView xybRule;//充值书规则
	private TextView rechargeProductName;//充值产品名称
	private LinearLayout splitLine3;
	private LinearLayout splitLine2;
	private LinearLayout splitLine0;
	private LinearLayout rechargeLayout;
	private LinearLayout userPurseLayout;
	private LinearLayout userRegisterOut;
	private LinearLayout userNameLayout;
	private LinearLayout productNameLayout;
	private LinearLayout rechargeProductLayout;
	private LinearLayout closeLayout;
	private LinearLayout couponsNotifyLayout;
	private TextView couponsCount;
	private TextView payTitle;
	/**
	 * Pattern "######0.00" always prints two decimals, so 12.5 becomes "12.50" and 0 becomes
	 * "0.00".
	 */
	private DecimalFormat amountFormat;//设置double价格位数 ,保留两位小数
	/**
	 * Starts at -1 and is updated from an intent extra or a 2028 reply; the coupon row is shown
	 * only when the value is above zero.
	 */
	private int ticketCount = -1;
	/**
	 * Set in onDestroy so that handler messages dispatched afterwards are ignored rather than
	 * touching views of a finished screen.
	 */
	private boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		successMode = intent.getStringExtra("SuccessMode");
		orientation = getResources().getConfiguration().orientation;

		// Undefined orientation falls back to the landscape layout, as landscape does.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtils.getResourceId(getApplicationContext(),
					"layout", "xysdk_pay_success_dialog_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtils.getResourceId(getApplicationContext(),
					"layout", "xysdk_pay_success_dialog_landscape"));
		} else if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout",
					"xysdk_pay_success_dialog_landscape"));
		}
		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout.
		initViews();
		//充值和支付填写基本数据
		messageHandler.sendEmptyMessage(1);
		// On the XYPAY path or in recharge mode no charge is created, and only XYPAY takes its
		// coupon count from the intent, with 0 if the extra is missing.
		if ("XYPAY".equals(intent.getStringExtra("paytype"))
				|| "RechargeActivity".equals(successMode)) {
			if ("XYPAY".equals(intent.getStringExtra("paytype"))) {
				ticketCount = intent.getIntExtra("ticketCount", 0);
				messageHandler.sendEmptyMessage(1);//填写基本数据
			}
		} else {
			//支付成功通知
			ApiClient.createCharge(messageHandler);
		}
		//检查账号状态
		ApiClient.queryChargeStatus(messageHandler);
		ApiClient.checkAccountStatus(messageHandler);
		// The flag is set right after the status requests are queued, whatever their outcome.
		AccountState.accountStale = true;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops queued messages; together with the destroyed flag, this keeps late ApiClient
		// replies from redrawing.
		messageHandler.removeCallbacksAndMessages(null);
		//计算出结果之后，再原值返回
		AccountState.rebateAmount = -1;
		AccountState.rebateCategory = null;
		AccountState.rebateEndDate = null;
		// Recharge mode and a null mode do not notify the pay listener; every other mode reports
		// code 202.
		if (successMode != null && !"RechargeActivity".equals(successMode)) {
			SdkConfig.payListener.onPayFinished(202);
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			String info;
			switch (msg.what) {
			// Message 1 redraws the whole screen from the current static state, so sending it
			// again is harmless and shows the latest values.
			case 1:
				//填写基本数据
				if (successMode != null
						&& "RechargeActivity".equals(successMode)) {
					payTitle.setText("充值成功");
					userNameLayout.setVisibility(View.GONE);
					userPurseLayout.setVisibility(View.VISIBLE);
					productNameLayout.setVisibility(View.GONE);
					rechargeProductLayout.setVisibility(View.VISIBLE);
					// Amounts are kept in hundredths, so 1000 gives 10.0, shown as "10.00" in the
					// coin labels and as "￥10.0" in the price label, which does not use
					// amountFormat.
					double amountYuan = SdkConfig.paymentInfo.getAmount() / 100.0;
					rechargeProductName.setText(amountFormat
							.format(amountYuan) + "个逍遥币");
					splitLine3.setVisibility(View.VISIBLE);
					splitLine0.setVisibility(View.GONE);
					productMoney.setText("￥" + amountYuan);
					//充值，则只显示充值的逍遥币
					userPurse.setText(amountFormat.format(amountYuan) + "个逍遥币");
				} else {
					userName.setText(SdkConfig.lastPaymentInfo.getRoleName());
					productName.setText(SdkConfig.lastPaymentInfo
							.getProductName());
					if (GlobalState.isPaying) {
						// With loginState 0 the price is (amount - networkState) / 100; otherwise
						// it is amount * (loginState / 100) / 100, so amount 1000 with loginState
						// 80 shows "￥ 8.0".
						if (GlobalState.loginState == 0) {
							productMoney
									.setText("￥ "
											+ (SdkConfig.lastPaymentInfo
													.getAmount() - GlobalState.networkState) / 100.0);
						} else {
							productMoney
									.setText("￥ "
											+ SdkConfig.lastPaymentInfo
													.getAmount()
													* (GlobalState.loginState / 100.0)
													/ 100.0);
						}
					} else {
						productMoney.setText("￥"
								+ SdkConfig.lastPaymentInfo.getAmount() / 100.0);
					}
				}
				//rebateAmount游戏币数量
				if (AccountState.rebateAmount <= 0) {
					splitLine2.setVisibility(View.GONE);
					rechargeLayout.setVisibility(View.GONE);
					double amountYuan = 0;
					if ("RechargeActivity".equals(successMode)) {
						amountYuan = SdkConfig.paymentInfo.getAmount() / 100.0;
					} else if ("PayActivity".equals(successMode)) {
						amountYuan = SdkConfig.lastPaymentInfo.getAmount() / 100.0;
					}
					userPurse.setText(amountFormat.format(amountYuan) + "个逍遥币");
				} else {
					rechargeLayout.setVisibility(View.VISIBLE);
					splitLine2.setVisibility(View.VISIBLE);
					double amountYuan = AccountState.rebateAmount / 100.0;
					rebateMoney.setText(amountFormat.format(amountYuan) + "个逍遥币");
					// Both null and the empty string hide the expiry text.
					if (AccountState.rebateEndDate != null
							&& !"".equals(AccountState.rebateEndDate)) {
						expiryDate.setVisibility(View.VISIBLE);
						expiryDate.setText("(有效期至"
								+ AccountState.rebateEndDate + ")");
					} else {
						expiryDate.setVisibility(View.GONE);
					}
					if ("pay_rebate".equals(AccountState.rebateCategory)) {//如果是返利，赋值支付返利
						rechargeRebate.setText("支付返利");
						xybRule.setVisibility(View.VISIBLE);
					} else {
						rechargeRebate.setText("充值返利");
						// The purse shows the paid amount plus the rebate, so 1000 and 200 give
						// "12.00". The "pay_rebate" branch leaves the purse text as set earlier.
						double amountYuanAll =  (SdkConfig.paymentInfo.getAmount()+AccountState.rebateAmount) / 100.0;
						userPurse.setText(amountFormat.format(amountYuanAll) + "个逍遥币");
					}
				}
				//设置通用升级卡显示
				if (ticketCount > 0) {
					couponsNotifyLayout.setVisibility(View.VISIBLE);
					couponsCount.setText("" + ticketCount);
				}
				break;
			case 2004:// 账号状态返回，显示积分和经验变化
				info = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(info);

					// The old values are saved before applyAccountInfo overwrites them, so the
					// toast shows only the gain, for example points going from 50 to 80 shows 30.
					int oldPoints = AccountState.points;
					int oldExperience = AccountState.experience;
					AccountState.applyAccountInfo(jsonObject);
					RewardToast.showToast(PaySuccessActivity.this, "支付成功",
							(AccountState.points - oldPoints),
							(AccountState.experience - oldExperience),
							ticketCount);

				} catch (JSONException e) {
				}
				break;
			case 2011:// 支付创建完成 ,获取逍遥币数量和过期时间AccountState.rebateEndDate
				info = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(info);
					// If parsing fails, the rebate fields keep their values, but the screen is
					// still redrawn below.
					AccountState.parsePresentRebate(jsonObject);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 2028:// 对比资费使用 , 处理通用卡券使用情况
				info = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(info);
					// optInt gives 0 when "count" is missing, which hides the coupon row on
					// redraw.
					ticketCount = jsonObject.optInt("count");
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			// Carries no payload; it only triggers a redraw.
			case 3012:
				messageHandler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initViews() {
		amountFormat = new DecimalFormat("######0.00");//设置double价格位数 ,保留两位小数
		payTitle = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_pay_success"));
		rebateMoney = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_rebate_money"));
		userPurse = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_userpurse"));
		expiryDate = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_expiry_date"));
		userName = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_user_name"));
		productName = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_product_name"));
		productMoney = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_product_money"));
		rechargeRebate = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_rebate"));
		xybRule = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_xyb_rule"));
		rechargeProductName = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_product_name"));
		splitLine3 = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line3"));
		splitLine2 = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line2"));
		splitLine0 = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line0"));
		rechargeLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_layout"));
		userPurseLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_userpurse_layout"));
		userRegisterOut = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_out"));
		userNameLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_user_name_layout"));
		productNameLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_product_name_layout"));
		rechargeProductLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_product_layout"));
		closeLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_paysuccess_close"));
		couponsNotifyLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_notify"));
		couponsCount = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_count"));
		// Both the register-out area and the close area only finish the activity, so the cleanup
		// and listener call in onDestroy run on either path.
		userRegisterOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
