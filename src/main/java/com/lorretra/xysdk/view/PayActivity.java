/*
 * Shows the payment screen for the pending order in SdkConfig.lastPaymentInfo. The user pays
 * either from the SDK coin balance or through one of several external channels, optionally with a
 * coupon. onCreate picks a landscape or portrait layout, then init binds the views, builds the
 * channel list and queues a coupon message. onResume shows a loading dialog and asks ApiClient for
 * account and pay data; those replies, like PaymentTask results, arrive as numbered messages on
 * handler. handler switches between coin view and channel view, enables the pay button and routes
 * results to QR, web, plugin or success screens. Coupon state lives in static AppSession fields
 * that broadcasts from other screens update.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.AppSession;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.view.common.PayItemList;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

	private LinearLayout pay_next, recharge_btn, xycoin_layout,
			xycoin_split_line1, xycoin_split_line2, selected_layout,
			unselected_layout, coin_notifi_layout, more_ways,
			pay_coupons_layout, user_register_out;
	private TextView product_subject, product_price, current_coin, xycoin_text,
			xysdk_deduct_xycoin, chosen_coupons, actual_price, discount_amount,
			pay_coupons_text, coupons_description;

	/**
	 * loading_data is rebuilt in every onResume; the other three dialogs are created once in init.
	 */
	private HintDialog dialog_info, dialog_error, loading_dialog, loading_data;
	private MyGridView gridView;
	private PayItemAdapter adapter;
	/**
	 * True when the pay button charges the coin balance through doXYPay instead of an external
	 * channel; only handler sets it.
	 */
	private boolean isXYPay;
	private int orientation;
	/**
	 * Channel code of the last external pay request, read by handler when a QR reply arrives.
	 */
	private String currPayChannel;
	private PayActivityFinishBroad payActivityFinishBroad;
	/**
	 * Request code for the external payment activity started on message 2002, matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private DisplayMetrics px;
	/**
	 * Message codes this activity posts to its own handler; the other codes handled there come
	 * from ApiClient and PaymentTask, which receive the handler.
	 */
	private final int REFRESH = 1, REFRESH_COUPONS = 2, CLOSE_STATUS = 3,
			RESET_COUPONS = 4;
	/**
	 * Set by the refresh-coupons broadcast and cleared by the reset broadcast; while true,
	 * showRMBPayView keeps the recharge entry hidden.
	 */
	private boolean useCoupons = false;
	/**
	 * Built by initPayList and shared by reference with the adapter, so checked flags set by a
	 * grid click are what getPayWay reads.
	 */
	private ArrayList<PayItem> payWayList;

	/**
	 * Reports the exit click before finishing; the back key, the cancel row, CLOSE_STATUS and the
	 * success paths all leave through here.
	 */
	private void back() {
		ReportHelper.reportClick(this, "pay", "98", "");
		finish();
	}

	/**
	 * True if any channel is checked; initPayList and the adapter click each leave exactly one
	 * item checked.
	 */
	private boolean checkPayWay() {
		for (PayItem item : payWayList) {
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first checked channel, or null when none is checked.
	 */
	private PayItem getPayWay() {
		for (PayItem item : payWayList) {
			if (item.isChecked()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Fills payWayList from the static PayItemList.items, filtered by account type, then moves the
	 * last-used channel to the front and checks it.
	 */
	private void initPayList() {
		payWayList = new ArrayList<PayItem>();
		payWayList.clear();
		// Ordinary accounts drop items whose where is 2; special accounts drop items whose where
		// is 1.
		if (!SdkConfig.isSpecialAccount()) {
			for (int i = 0; i < PayItemList.items.length; i++) {
				if (PayItemList.items[i].getWhere() != 2) {
					payWayList.add(PayItemList.items[i]);
				}
			}
		} else {
			for (int i = 0; i < PayItemList.items.length; i++) {
				if (PayItemList.items[i].getWhere() != 1) {
					payWayList.add(PayItemList.items[i]);

				}
			}
		}
			// payAlways holds the description saved by pay_btn; if several items match, the last
			// index wins because the loop keeps overwriting selected.
			String payAlways = PreferenceHelper.getXYString(this, "payAlways", "");
			int selected = -1, i;
			for (i = 0; i < payWayList.size(); i++) {
				if (payAlways.equals(payWayList.get(i).getDesc())) {
					selected = i;
				}
				// Every flag is cleared first, because the PayItem objects are shared static items
				// and may still carry a check from an earlier screen.
				payWayList.get(i).setChecked(false);
			}
			// The remembered channel is moved to index 0, so it stays within the four items the
			// adapter shows before "more" is tapped.
			if (selected != -1) {
				PayItem item = payWayList.remove(selected);
				item.setChecked(true);
				payWayList.add(0, item);

			} else {
				payWayList.get(0).setChecked(true);
			}
	}

	/**
	 * One receiver instance handles every action, so onDestroy needs only one unregisterReceiver
	 * call.
	 */
	private void setReceiver() {
		payActivityFinishBroad = new PayActivityFinishBroad();
		IntentFilter filter = new IntentFilter();
		// The system package-added broadcast carries the package name in a "package" data URI, so
		// the filter needs that scheme to match.
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(payActivityFinishBroad, filter);

		filter = new IntentFilter("XYSDK_PayActivity_Finish");
		// SDK-internal actions are registered as not exported, so only this app can trigger
		// finish, coupon changes or the payment-done action.
		registerAppReceiver(filter);

		filter = new IntentFilter("XYSDK_PayActivity_Refresh_Coupons");
		registerAppReceiver(filter);

		filter = new IntentFilter("XYSDK_PayActivity_Reset_Coupons");
		registerAppReceiver(filter);

		filter = new IntentFilter("XYSDK_WXPAY_FINISH");
		registerAppReceiver(filter);

	}

	/**
	 * From API 33 the RECEIVER_NOT_EXPORTED flag is used; on older versions a permission named
	 * after the package is required, so only senders holding it are delivered.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(payActivityFinishBroad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payActivityFinishBroad, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * Channel view: balance is in hundredths, so 12345 shows "123.45 个"; a negative balance shows
	 * "？个" instead of a number.
	 */
	private void showRMBPayView(int balance) {
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		String coin;

		if (balance >= 0) {
			coin = decimalFormat.format(balance / 100.0) + " 个";
		} else {
			coin = "？个";
		}
		current_coin.setText(coin);
		xysdk_deduct_xycoin.setVisibility(View.GONE);
		xycoin_layout.setVisibility(View.GONE);
		xycoin_split_line1.setVisibility(View.GONE);
		xycoin_split_line2.setVisibility(View.GONE);
		coin_notifi_layout.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		// The "more" link is shown again only while the adapter still hides items, so a list
		// already expanded stays expanded.
		if(payWayList.size() > 4 && adapter.getHaveHide()){
			more_ways.setVisibility(View.VISIBLE);
		}
		// The recharge entry and its notice appear only when phone binding is allowed and no
		// coupon is in use.
		if (SdkConfig.canBindPhone && !useCoupons) {
			recharge_btn.setVisibility(View.VISIBLE);
			coin_notifi_layout.setVisibility(View.VISIBLE);
		} else {
			recharge_btn.setVisibility(View.GONE);
			coin_notifi_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Coin view: balance 500 shows "(5.00)" and an amount of 1999 shows "- 19.99" as the
	 * deduction; the channel grid, "more" link and recharge entry are hidden.
	 */
	private void showXYPayView(int balance) {

		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		xycoin_text.setText("(" + decimalFormat.format(balance / 100.0) + ")");
		xysdk_deduct_xycoin
				.setText("- " + (double) SdkConfig.lastPaymentInfo.getAmount() / 100.0);
		coin_notifi_layout.setVisibility(View.GONE);
		xycoin_layout.setVisibility(View.VISIBLE);
		xysdk_deduct_xycoin.setVisibility(View.VISIBLE);
		xycoin_split_line1.setVisibility(View.VISIBLE);
		xycoin_split_line2.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		more_ways.setVisibility(View.GONE);
		recharge_btn.setVisibility(View.GONE);
	}

	public void init() {
		setReceiver();

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog_error = new HintDialog(this, "XYSDKHintDialog");
		loading_dialog = new HintDialog(this, "XYSDKHintDialog");
		dialog_info = new HintDialog(this, "XYSDKHintDialog");

		product_subject = (TextView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "id", "xysdk_product_subject"));
		product_price = (TextView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "id", "xysdk_product_price"));
		user_register_out = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_user_register_out"));
		pay_next = (LinearLayout) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "id", "xysdk_pay_next"));
		recharge_btn = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_recharge_btn"));
		xycoin_text = (TextView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "id", "xysdk_xycoin_text"));
		xysdk_deduct_xycoin = (TextView) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_deduct_xycoin"));
		xycoin_split_line1 = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_xycoin_split_line1"));
		xycoin_split_line2 = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_xycoin_split_line2"));
		xycoin_layout = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_xycoin_layout"));
		current_coin = (TextView) findViewById(ResourceUtils.getIdentifier(
				getApplicationContext(), "id", "xysdk_current_coin"));
		coin_notifi_layout = (LinearLayout) findViewById(ResourceUtils
				.getIdentifier(getApplicationContext(), "id",
						"xysdk_coin_notifi_layout"));
		pay_coupons_layout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_pay_coupons_layout"));
		LinearLayout coupon_line = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_coupon_line"));
		// The coupon row and its divider are shown only when SdkConfig.payLimited is set.
		if(SdkConfig.payLimited){
			pay_coupons_layout.setVisibility(View.VISIBLE);
			coupon_line.setVisibility(View.VISIBLE);
		}else{
			pay_coupons_layout.setVisibility(View.GONE);
			coupon_line.setVisibility(View.GONE);
		}
		
		chosen_coupons = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_chosen_coupons"));
		actual_price = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_actual_price"));
		pay_coupons_text = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_pay_coupons_text"));
		discount_amount = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_discount_amount"));
		selected_layout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_selected_layout"));
		unselected_layout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_unselected_layout"));
		coupons_description = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_description"));

		product_subject.setText(SdkConfig.lastPaymentInfo.getProductName());
		// Amounts are in hundredths, so 1999 displays as "￥ 19.99".
		product_price.setText("￥ " + (double) SdkConfig.lastPaymentInfo.getAmount() / 100.0);
		// A coupon counts as chosen only if its rate is set, its name is non-empty and its id is
		// not "0". The message is posted rather than handled here, so it runs after init returns,
		// once gridView, adapter and more_ways exist for showRMBPayView and showXYPayView.
		if(AppSession.ticketRate != -1 && !"".equals(AppSession.ticketName) && !"0".equals(AppSession.ticketId)){
			handler.sendEmptyMessage(REFRESH_COUPONS);
		}else{
			handler.sendEmptyMessage(RESET_COUPONS);
		}
		
		// Must run before the adapter is built, since the adapter reads the list size to decide
		// whether to hide items.
		initPayList();
		gridView = (MyGridView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_pay_way_list"));
		adapter = new PayItemAdapter(this,payWayList);
		// Selection is already handled inside the adapter's own click handler; this listener adds
		// nothing.
		adapter.setItemClickListener(new GridViewItemClickListener() {
			
			@Override
			public void click(int position) {
			}
		});
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		more_ways = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_pay_more_ways"));
		// With more than four channels, the link is sized to two-thirds of the screen width, and
		// tapping it expands the grid and hides the link.
		if(payWayList.size() > 4){
			more_ways.setVisibility(View.VISIBLE);
			more_ways.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels*2/3;
			more_ways.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter.showAllPayWays();
					more_ways.setVisibility(View.GONE);
				}
			});
		}else{
			more_ways.setVisibility(View.GONE);
		}
			
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Session state is reset before opening the recharge screen; onResume reloads
				// account data when the user comes back.
				AppSession.reset();
				AppSession.showRecharge = false;
				ReportHelper.reportClick(PayActivity.this, "pay-charge", "", "");
				Intent intent = new Intent(PayActivity.this,
						RechargeActivity.class);
				intent.putExtra("parent", "pay");
				intent.putExtra("Category", "recharge");
				startActivity(intent);

			}
		});

		pay_next.setOnClickListener(pay_btn);
		// The cancel row reports result 203 to the game listener before closing, the same code the
		// back key sends.
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SdkConfig.payListener
						.onPayFinished(203);
				back();
			}
		});

	}

	View.OnClickListener pay_btn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			ReportHelper.reportClick(PayActivity.this, "pay", "14", "");
			PaymentTask task = new PaymentTask(handler);
			// The channel path maps the checked item's description to a channel code and calls the
			// matching PaymentTask method; replies come back on handler.
			if (!isXYPay) {
				loading_dialog.showMessage(1, 4,
						"正在转向支付页面");
				PayItem payWay = getPayWay();
				// With no checked channel or no description there is nothing to pay with, so the
				// loading dialog closes and nothing is sent.
				if(payWay == null || payWay.getDesc() == null){
					loading_dialog.dismiss();
					return;
				}
				// The current coupon id goes with every channel request; "0" means no coupon, as
				// set by RESET_COUPONS.
				String ticketId = AppSession.ticketId;
				if ("支付宝".equals(payWay.getDesc())) {
					currPayChannel = "alipay";
					task.doMobilePay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("银联手机支付".equals(payWay.getDesc())){
					currPayChannel = "upacp";
					task.doMobilePay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("支付宝扫码支付".equals(payWay.getDesc())){
					currPayChannel = "alipay_qr";	
					task.doQrPay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("微信扫码支付".equals(payWay.getDesc())){
					currPayChannel = "wx_pub_qr";	
					task.doQrPay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("QQ钱包".equals(payWay.getDesc())){
					currPayChannel = "qpay";
					task.doMobilePay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("百度钱包".equals(payWay.getDesc())){
					currPayChannel = "bfb";
					task.doMobilePay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				} else if("微信支付".equals(payWay.getDesc())){
					currPayChannel = "wx_wap";
					task.doWxH5Pay(currPayChannel, SdkConfig.lastPaymentInfo, SdkConfig.gameParams.getAppid(), ticketId);
				}
				// The chosen description is saved so initPayList puts this channel first next
				// time.
				PreferenceHelper.saveXYString(PayActivity.this, "payAlways", payWay.getDesc() == null ? "":payWay.getDesc());
			} else {
				loading_dialog.showMessage(1, 4,
						"正在发起逍遥支付");
				// Coin payment needs no channel; its success arrives as message 2003.
				task.doXYPay(SdkConfig.lastPaymentInfo);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// REFRESH recomputes the mode after data arrives: coin pay only if binding is allowed,
			// the balance covers the amount and no coupon is selected.
			case REFRESH:
				loading_data.dismiss();
				if (SdkConfig.canBindPhone
						&& BillParser.balance >= SdkConfig.lastPaymentInfo.getAmount() && !AppSession.couponSelected) {
					isXYPay = true;
					showXYPayView(BillParser.balance);
				} else {
					isXYPay = false;
					showRMBPayView(BillParser.balance);
					// The balance covers the price but the channel view is used, for example
					// because a coupon is chosen, so the recharge prompt is pointless and hidden.
					if (BillParser.balance >= SdkConfig.lastPaymentInfo.getAmount()) {
						coin_notifi_layout.setVisibility(View.GONE);
						recharge_btn.setVisibility(View.GONE);

					}
				}
				// In channel mode the pay button is enabled only with a checked channel and a
				// positive amount. With a checked channel and an amount of zero or less, the
				// button keeps whatever state it had.
				if(!isXYPay){
					if(checkPayWay()){
						if(SdkConfig.lastPaymentInfo.getAmount() > 0){
							pay_next.setBackgroundResource(ResourceUtils.getIdentifier(PayActivity.this,"drawable","xysdk_shape_green_solid"));
							pay_next.setOnClickListener(pay_btn);
							ViewHelper.setTouchFeedback(PayActivity.this,pay_next);}
											
					}else{
						pay_next.setBackgroundResource(ResourceUtils.getIdentifier(PayActivity.this,"drawable","xysdk_shape_green_solid_gray"));
						pay_next.setOnClickListener(null);
						pay_next.setOnTouchListener(null);
					}
				}else{
					pay_next.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(),"drawable","xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					ViewHelper.setTouchFeedback(PayActivity.this,pay_next);
				}
				// Coupon count comes from the parsed bill; with 3 coupons the text shows "3张可用" in
				// red.
				if (BillParser.couponCount > 0) {					
					pay_coupons_text.setTextColor(Color.parseColor("#DE4A42"));
					pay_coupons_text.setText(BillParser.couponCount + "张可用");
				} else {
					pay_coupons_text.setText("无可用券");
				}
				// The listener is reattached on every refresh; it opens the coupon picker, which
				// reports back through the coupon broadcasts.
				pay_coupons_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReportHelper.reportClick(PayActivity.this, "pay-paycoupons", "", "");	
						Intent intent = new Intent(PayActivity.this,CouponsFromAppActivity.class);
						intent.putExtra("parent", "pay");
						startActivity(intent);
					}
				});

				break;
			// Shows the chosen coupon and forces channel mode, since coupons are not combined with
			// coin payment here.
			case REFRESH_COUPONS:
				AppSession.couponSelected = true;
				unselected_layout.setVisibility(View.GONE);
				selected_layout.setVisibility(View.VISIBLE);
				coupons_description.setVisibility(View.VISIBLE);
				// Discount example: rate 85 shows "8.5折"; with amount 1000, ceil(1000*0.85)=850
				// gives "￥8.5" to pay and (1000-850)/100 gives "-￥1.5" off. The label takes the
				// first two digits of the rate, so it assumes a two-digit rate.
				if ("discount".equals(AppSession.ticketCategory)) {
					String rate = AppSession.ticketRate + "";
					chosen_coupons.setText(AppSession.ticketName + " "
							+ rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
					double d = (double)AppSession.ticketRate / 100;					
					actual_price.setText("￥" + Math.ceil(SdkConfig.lastPaymentInfo.getAmount() * d) / 100);
					discount_amount.setText("-￥" + (SdkConfig.lastPaymentInfo.getAmount() - Math.ceil(SdkConfig.lastPaymentInfo.getAmount() * d)) / 100);
				}else if("coupon".equals(AppSession.ticketCategory)){
					// Fixed-amount coupon: the rate is zeroed, and a reduction of 300 on amount
					// 1000 shows "-￥3.0" off and "￥7.0" to pay.
					AppSession.ticketRate = 0;
					discount_amount.setText("-￥" + (double)AppSession.ticketReduceAmount / 100);
					actual_price.setText("￥" + (double)(SdkConfig.lastPaymentInfo.getAmount() - AppSession.ticketReduceAmount)/100);
					chosen_coupons.setText(AppSession.ticketName);
				}
				isXYPay = false;
				showRMBPayView(BillParser.balance);
				break;
			case RESET_COUPONS:
				coupons_description.setVisibility(View.GONE);
				// Id "0" is the value init treats as no coupon.
				AppSession.ticketId = "0";
				isXYPay = true;
				showXYPayView(BillParser.balance);
				actual_price.setText("￥" + (double)SdkConfig.lastPaymentInfo.getAmount() / 100.0);
				AppSession.couponSelected = false;
				unselected_layout.setVisibility(View.VISIBLE);
				selected_layout.setVisibility(View.GONE);
				// The coin view shown just above is provisional; REFRESH then chooses the final
				// view from the balance and binding state.
				handler.sendEmptyMessage(REFRESH);
				break;
			case CLOSE_STATUS:
				back();
				break;
			// The bill JSON is applied to BillParser; a parse failure is ignored and the screen
			// still refreshes with whatever values BillParser holds.
			case 2004:
				try {
					String c = (String) msg.obj;
					BillParser.applyBill(new JSONObject(c));
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			// Request error: both dialogs close, the server text or a default network message
			// shows for 2.5 s, and the view refreshes.
			case 2029:
				loading_dialog.dismiss();
				loading_data.dismiss();
				String errorText = (String) msg.obj;
				if(TextUtils.isEmpty(errorText)){
					errorText = "网络连接失败";
				}
				dialog_error.showTimed(0, errorText, 2500,
						new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				handler.sendEmptyMessage(REFRESH);
				break;
			// Coin payment succeeded: opens the success screen with the count of gift tickets and,
			// when there are any, the raw JSON.
			case 2003:
				Intent intent = new Intent(PayActivity.this,
						PaySuccessActivity.class);
				intent.putExtra("SuccessMode", "PayActivity");
				intent.putExtra("paytype", "XYPAY");
				try {
					String ticketParams = (String) msg.obj;
					JSONObject object = new JSONObject(ticketParams);
					loading_dialog.dismiss();
				
					ArrayList<HashMap<String, String>> tickets = new ArrayList<HashMap<String, String>>();
					tickets.clear();
					JSONArray ticketsArray = object.getJSONArray("presenttickets");
					for (int i = 0; i < ticketsArray.length(); i++) {

						
						int count = ticketsArray.getJSONObject(i).optInt(
								"count");
						JSONObject ticketObj = ticketsArray.getJSONObject(i)
								.optJSONObject("ticket");
						HashMap<String, String> ticketParam = new HashMap<String, String>();
						ticketParam.put("overamount",
								ticketObj.optInt("overamount") + "");
						ticketParam.put("reduceamount",
								ticketObj.optInt("reduceamount") + "");
						ticketParam.put("category",
								ticketObj.optString("category"));
						ticketParam.put("rate", ticketObj.optInt("rate") + "");
						ticketParam.put("name", ticketObj.optString("name"));
						ticketParam.put("enddate",
								ticketObj.optLong("enddate") + "");
						ticketParam.put("ticketid", ticketObj.optInt("id")	+ "");
						// Each ticket map is added count times, so an entry with count 2 adds two
						// references to the same map and ticketCount sums all counts.
						for (int j = 0; j < count; j++) {
							tickets.add(ticketParam);
						}
					}
					int jsonCount = tickets.size();
					intent.putExtra("ticketCount", jsonCount);
					if (jsonCount > 0) {
						intent.putExtra("tickets", ticketParams);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Runs even if the JSON failed to parse, in which case the success screen gets no
				// ticket extras.
				startActivity(intent);
				back();
				break;
			case 3003:
				loading_dialog.dismiss();
				dialog_error.showTimed(3, "支付失败，请重新尝试",
						1500, new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				break;
			case 3002:
				loading_dialog.dismiss();
				dialog_error.showTimed(3, "支付失败，请联系客服",
						1500, new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				break;
			// 3004 only triggers a refresh of the view.
			case 3004:
				handler.sendEmptyMessage(REFRESH);
				break;
			// The chosen coupon was rejected by the server; the tip shows and loading closes, with
			// the coupon left selected.
			case 3030:
				dialog_info.showTimed(0, "此折扣券已禁用，请稍后尝试",
						1500, new TipsCallback() {

							@Override
							public void onTipsFinished() {

							}
						});
				loading_dialog.dismiss();
				break;
			// Both codes carry a QR payload, which goes to the QR screen for whichever QR channel
			// was last requested.
			case 2000:
			case 2001:
				String alipay_qr = (String) msg.obj;
				loading_dialog.dismiss();
				if(currPayChannel == "alipay_qr"){
					intent = new Intent(PayActivity.this,AlipayQRActivity.class);
					intent.putExtra("from", "PayActivity");
					intent.putExtra("Alipay_qr", alipay_qr);
					startActivity(intent);
				}else if(currPayChannel == "wx_pub_qr"){
					intent = new Intent(PayActivity.this,WeChatQRActivity.class);
					intent.putExtra("from", "PayActivity");
					intent.putExtra("wx_pub_qr", alipay_qr);
					startActivity(intent);
				}
				break;
			// The web charge payload is handed to the in-SDK browser together with a fixed payment
			// page address.
			case 1989:
				String wx_wap = (String)msg.obj;
				loading_dialog.dismiss();
				intent = new Intent(PayActivity.this,XYWebActivity.class);
				intent.putExtra("url", "http://pay.example/sdk/pingpp-js-master/demo/views/wap.html");
				intent.putExtra("h5Charge", wx_wap);
				intent.putExtra("from", "PayActivity");  
				startActivity(intent);
				break;
			// After the failure tip finishes, all pending HTTP requests are cancelled; the view
			// refreshes at once.
			case 3001:
				loading_data.dismiss();
				loading_dialog.dismiss();
				dialog_error.showTimed(3, "网络连接失败", 1500,
						new TipsCallback() {

							@Override
							public void onTipsFinished() {

								HttpClient.cancelAll();
							}
						});
				handler.sendEmptyMessage(REFRESH);
				break;
			// The charge string is passed under the payment library's expected extra key; its
			// outcome returns through onActivityResult.
			case 2002:
				String charge = (String) msg.obj;
				intent = new Intent(PayActivity.this, PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				break;
			// Like 2004, but the bill goes through parseBill; parse failures are only logged.
			case 2026:
				try {
					String c = (String) msg.obj;
					BillParser.parseBill(new JSONObject(c));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			}
		}
	};



	/**
	 * Handles the result of the external payment activity started on message 2002; only RESULT_OK
	 * carries a pay_result to inspect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Success opens the success screen and closes this one; fail, cancel and invalid
				// only show a tip.
				if ("success".equals(result)) {
					Intent intent = new Intent(PayActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("SuccessMode", "PayActivity");
					intent.putExtra("paytype", "PAY");
					startActivity(intent);
					back();
				} else if ("fail".equals(result)) {
					dialog_error.showTimed(3, "支付失败，请重新尝试",
							1500, new TipsCallback() {

								@Override
								public void onTipsFinished() {

								}
							});
				} else if ("cancel".equals(result)) {
					dialog_info.showTimed(0, "取消支付", 1500,
							new TipsCallback() {

								@Override
								public void onTipsFinished() {

								}
							});
				} else if ("invalid".equals(result)) {
					dialog_info.showTimed(0, "未安装支付插件", 1500,
							new TipsCallback() {

								@Override
								public void onTipsFinished() {
									 // The plugin install prompt follows the tip only when the
									 // selected channel is the UnionPay entry.
									 if (getPayWay() != null && "银联手机支付".equals(getPayWay().getDesc())) {
									 UPPayAssistEx.installUPPayPlugin(PayActivity.this);
									 }
								}
							});
				}
				// Every RESULT_OK outcome closes the loading dialog and reattaches the pay
				// handler, so the user can retry.
				loading_dialog.dismiss();
				pay_next.setOnClickListener(pay_btn);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, which runs below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			px = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(px);
			orientation = getResources().getConfiguration().orientation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading the configuration threw, orientation stays 0 and the portrait layout is used.
		setContentView(ResourceUtils.getIdentifier(
				getApplicationContext(),
				"layout",
				orientation == Configuration.ORIENTATION_LANDSCAPE ? "xysdk_pay_dialog_landscape"
						: "xysdk_pay_dialog_portrait"));
		// Coupon and session state from any earlier screen is reset before init reads AppSession.
		AppSession.reset();
		ReportHelper.reportDetail(this, "pay", "game");
		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the single receiver that was registered for all five filters in setReceiver.
		unregisterReceiver(payActivityFinishBroad);
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_info != null) {
			dialog_info.dismiss();
		}

		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if (loading_data != null) {
			loading_data.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not report 203 repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SdkConfig.payListener.onPayFinished(203);
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 重新获取账单
	 */
	@Override
	protected void onResume() {
		// A fresh loading dialog is made on each resume, so returning from recharge or coupon
		// screens reloads data; REFRESH or an error message dismisses it.
		loading_data = new HintDialog(this, "XYSDKHintDialogTransparent");
		loading_data.showMessage(1, 5, "正在获取数据...");
		// Logged-in users get an account status check, whose reply leads to REFRESH; otherwise
		// REFRESH is posted at once. The pay info request is sent in both cases.
		if (BillParser.isLoggedIn()) {
			ApiClient.checkAccountStatus(handler);
		} else {
			handler.sendEmptyMessage(REFRESH);
		}
		ApiClient.requestPayInfo(handler);
		super.onResume();
	}

	/**
	 * Turns broadcasts into handler messages or screen changes; all of them share the one instance
	 * stored in payActivityFinishBroad.
	 */
	private class PayActivityFinishBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("XYSDK_PayActivity_Finish")) {
				handler.sendEmptyMessage(CLOSE_STATUS);
			} else if(action.equals("XYSDK_PayActivity_Refresh_Coupons")){
				// Copies the picked coupon into AppSession; rate and reduceamount arrive as
				// strings and are parsed to int.
				AppSession.ticketId = intent.getStringExtra("ticketid");
				AppSession.ticketName = intent.getStringExtra("name");
				AppSession.ticketCategory = intent.getStringExtra("category");			
				AppSession.ticketRate = Integer.parseInt(intent.getStringExtra("rate"));				
				AppSession.ticketReduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));

				useCoupons = true;

				handler.sendEmptyMessage(REFRESH_COUPONS);		

			} else if(action.equals("XYSDK_PayActivity_Reset_Coupons")){
				useCoupons = false;
				handler.sendEmptyMessage(RESET_COUPONS);
			} else if (action.equals("XYSDK_WXPAY_FINISH")) {
				// The payment-done broadcast opens the success screen only when its username
				// matches the current SDK user.
				String ext = intent.getStringExtra("username");
				if(ext != null){
					if (ext.equals(SdkConfig.username)) {
						Intent mintent = new Intent(PayActivity.this,PaySuccessActivity.class);
						mintent.putExtra("SuccessMode", "PayActivity");
						mintent.putExtra("paytype", "PAY");
						startActivity(mintent);
						back();
					}
				}				
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// When the package named here is installed, payment restarts through
				// SdkConfig.startPay with the same order.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName != null && "com.lorretra.xypay".equals(packageName)) {
					SdkConfig.startPay(PayActivity.this, SdkConfig.lastPaymentInfo);
				}

			}
		}

	}

	/**
	 * Grid adapter over payWayList that shows only four items until showAllPayWays is called, and
	 * keeps a single checked item on click.
	 */
	private class PayItemAdapter extends BaseAdapter {

		private List<PayItem> list;
		private Context context;
		private boolean haveHide;
		private GridViewItemClickListener itemClickListener;

		PayItemAdapter(Context c,List<PayItem> list) {
			this.context = c;
			this.list = list;
			// Hiding starts only when there are more than four items; getCount then reports 4.
			haveHide = list.size() > 4;
		}
		
		private void showAllPayWays(){
			haveHide = false;
			notifyDataSetChanged();
		}
		
		private void setItemClickListener(GridViewItemClickListener listener){
			this.itemClickListener = listener;
		}

		@Override
		public int getCount() {
			return haveHide ? 4 : list.size();
		}
		
		boolean getHaveHide(){
			return haveHide;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(context).inflate( ResourceUtils.getIdentifier(  
							getApplicationContext(), "layout","xysdk_pay_item" ), null);
			ImageView icon = (ImageView) v.findViewById(ResourceUtils
					.getIdentifier(getApplicationContext(), "id",
							"xysdk_pay_icon"));
			TextView title = (TextView) v
					.findViewById(ResourceUtils.getIdentifier(
							getApplicationContext(), "id", "xysdk_pay_content"));
			CheckBox check = (CheckBox) v.findViewById(ResourceUtils
					.getIdentifier(getApplicationContext(), "id",
							"xysdk_pay_way"));
			icon.setImageResource(list.get(position).getResId());
			title.setText(list.get(position).getDesc());
			check.setChecked(list.get(position).isChecked());
			// A tap unchecks every item, checks the tapped one and redraws, which keeps exactly
			// one channel checked for getPayWay.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(PayItem item : list){
						item.setChecked(false);
					}
					list.get(position).setChecked(true);
					if(itemClickListener != null){
						itemClickListener.click(position);
					}
					notifyDataSetChanged();
				}
			});
			return v;
		}

	}
	
	/**
	 * Callback for a grid item tap, given the tapped position.
	 */
	private interface GridViewItemClickListener{
		void click(int position);
	}

}
