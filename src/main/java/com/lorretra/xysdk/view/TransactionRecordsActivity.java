/*
 * Shows a paged list of the user's payment records, fetched from the account server on a
 * background thread and rendered through a list adapter. Each fetch sends a signed request whose
 * start offset is loadedCount, then posts a message whose what code tells the main-thread handler
 * to show records, an empty view, an error tip or a no-network view. Parsed rows are appended to
 * the shared records list that RecordAdapter reads, and the adapter also keeps each row's expanded
 * state in that list. Paging continues through a footer shown when the list is scrolled to its
 * last row. It stops once loadedCount reaches the server's maxcount or a page comes back empty.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpClient;
import com.lorretra.xysdk.tools.NameValue;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lorretra.xysdk.tools.NameValuePair;

public class TransactionRecordsActivity extends Activity {
	private LinearLayout backButton;
	private TextView moreText;
	private LinearLayout noNetworkLayout;
	private LinearLayout noRecordsLayout;
	private LinearLayout xybBillButton;
	private LinearLayout moreLayout;
	private LinearLayout loadingLayout;
	private LinearLayout loadingBottomLayout;
	private ImageView loadingImage;
	private ImageView loadingImageBottom;
	private LinearLayout loadingMoreLayout;
	/**
	 * Used as the "start" offset of the next request and only grown by the fetch thread, so each
	 * page continues after the rows already shown.
	 */
	private int loadedCount = 0;// 累计已经加载的订单数量
	/**
	 * Refreshed from "maxcount" on every parsed page and compared with loadedCount to decide when
	 * paging ends.
	 */
	private int maxCount = 0;// 服务器上的订单总数量
	/**
	 * Read once in onCreate and reused by the adapter, so rows and page use the layout for the
	 * same orientation.
	 */
	private int orientation;

	private ListView recordList;
	/**
	 * Backing list shared by parseRecords, which appends, and RecordAdapter, which reads it and
	 * writes each row's "open" flag.
	 */
	private ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	// 记录列表的适配器
	private RecordAdapter adapter;
	private HintDialog hintDialog;
	private Animation loadingAnimation;
	/**
	 * Caller tag taken from the launching intent, sent with every report and forwarded to the bill
	 * page.
	 */
	private String parent;
	/**
	 * Runs on the main thread and owns all view changes; the fetch thread only posts what codes
	 * here (-100, -1, 0 or 404), while the activity posts 1, 2 and 3 for the spinners.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -100: // 未知错误
				// Each result case first posts 2 so the top and bottom spinners are hidden
				// whatever the outcome.
				handler.sendEmptyMessage(2);
				hintDialog = new HintDialog(TransactionRecordsActivity.this,
						"XYSDKHintDialog");
				// The tip's finish callback does nothing, so the page stays open with all content
				// views hidden behind the message.
				hintDialog.showTimed(3, "未知错误",
						1500, new TipsCallback() {
							@Override
							public void onTipsFinished() {

							}
						});
				noNetworkLayout.setVisibility(View.GONE);
				noRecordsLayout.setVisibility(View.GONE);
				recordList.setVisibility(View.GONE);
				break;
			case -1: // 无账单
				handler.sendEmptyMessage(2);
				// With nothing loaded yet, the empty-records view replaces the list; after at
				// least one page, an empty page only means the end was reached, so paging is
				// switched off and the list kept.
				if (loadedCount == 0) {
					noRecordsLayout.setVisibility(View.VISIBLE);
					recordList.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
				} else {// 上拉加载数据，没有新数据
					moreLayout.setVisibility(View.GONE);
					recordList.setOnScrollListener(null);
					loadingMoreLayout.setVisibility(View.GONE);
				}
				break;
			case 0:// 有账单
				handler.sendEmptyMessage(2);
				// Created lazily so the adapter exists only once the first page with data arrives.
				if (adapter == null) {
					adapter = new RecordAdapter();
				}
				moreLayout.setVisibility(View.GONE);
				loadingMoreLayout.setVisibility(View.GONE);
				String result = (String) msg.obj;
				// Must run before the adapter is attached or refreshed, because it appends the new
				// rows that the list will read.
				parseRecords(result);
				noRecordsLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				recordList.setVisibility(View.VISIBLE);
				// Attaches the adapter on the first page and refreshes the attached one for later
				// pages.
				if (recordList.getAdapter() == null) {
					recordList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1: // 开始加载
				// Starts the top spinner only when no animation has begun yet, so repeated start
				// messages do not restart it.
				if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadingAnimation = AnimationUtils
							.loadAnimation(
									getApplicationContext(),
									ResourceUtils
											.getResourceId(getApplicationContext(),
													"anim",
													"xysdk_loading_animation"));
					loadingImage.startAnimation(loadingAnimation);
					loadingImage.setVisibility(View.VISIBLE);
				}
				break;
			case 2: // 隐藏加载动画
				loadingImage.setVisibility(View.GONE);
				loadingImage.clearAnimation();
				loadingLayout.setVisibility(View.GONE);
				loadingBottomLayout.setVisibility(View.GONE);
				loadingImageBottom.setVisibility(View.GONE);
				loadingImageBottom.clearAnimation();
				break;
			case 3:// 底部开始加载
				// The bottom spinner reuses the shared animation and loads it only if missing,
				// then shows the footer spinner unconditionally.
				if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
					loadingAnimation = AnimationUtils
							.loadAnimation(
									getApplicationContext(),
									ResourceUtils
											.getResourceId(getApplicationContext(),
													"anim",
													"xysdk_loading_animation"));
				}
				loadingBottomLayout.setVisibility(View.VISIBLE);
				loadingImageBottom.startAnimation(loadingAnimation);
				loadingImageBottom.setVisibility(View.VISIBLE);
				break;
			case 404: // 无网络
				handler.sendEmptyMessage(2);
				noNetworkLayout.setVisibility(View.VISIBLE);
				recordList.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
		// Captured once here; the layout and every row inflated later follow this value.
		orientation = getResources().getConfiguration().orientation;
		parent = getIntent().getStringExtra("parent");
		// Reports the page view with the caller tag before any layout work.
		ReportHelper.reportDetail(TransactionRecordsActivity.this,
				"rmbbill", parent);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			this.setContentView(ResourceUtils.getResourceId(getApplicationContext(),
					"layout", "xysdk_transaction_dialog_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			this.setContentView(ResourceUtils.getResourceId(getApplicationContext(),
					"layout", "xysdk_transaction_dialog_landscape"));
		}
		initViews();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (loadingAnimation != null && loadingAnimation.hasStarted()) {
			// Hides any running spinner through the handler, the same way the result cases do.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key leaves the page, reporting the exit first;
		// repeated events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Shows the top spinner, then fetches on a new thread, so each resume requests the page
		// starting at the current loadedCount.
		handler.sendEmptyMessage(1);
		new Thread(fetchRunnable).start();
		super.onResume();
	}

	private void exitPage() {
		// Reports the exit with the caller tag plus "-rmbbill" before finishing.
		ReportHelper.reportClick(TransactionRecordsActivity.this,
				parent + "-rmbbill", "98", "");
		finish();
	}

	/**
	 * Looks up every view by name through ResourceUtils and wires the click and scroll listeners;
	 * must run after setContentView, since it finds views in the content set there.
	 */
	public void initViews() {
		recordList = (ListView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_transaction_list"));
		xybBillButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_xybbill_btn"));
		moreText = (TextView) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_back_btn"));
		noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				getApplicationContext(), "id", "xysdk_no_records"));
		loadingLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				this.getApplicationContext(), "id",
				"xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtils.getResourceId(
				this.getApplicationContext(), "id", "xysdk_loading_image"));
		loadingBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				this.getApplicationContext(), "id",
				"xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(ResourceUtils.getResourceId(
				this.getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				this.getApplicationContext(), "id",
				"xysdk_loading_more_layout"));

		// Switches to the bill page, passing the same caller tag, and closes this one.
		xybBillButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(TransactionRecordsActivity.this,
						parent + "-rmbbill_xybill", "", "");
				Intent intent = new Intent(TransactionRecordsActivity.this,
						MyBillActivity.class);
				intent.putExtra("parent", parent);
				startActivity(intent);
				finish();
			}
		});
		// Manual "load more": hides the footer text, shows the bottom spinner and fetches the next
		// page from loadedCount.
		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreText.setVisibility(View.GONE);
				handler.sendEmptyMessage(3);
				new Thread(fetchRunnable).start();
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});

		recordList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the load-more footer only when the last row is visible; on an empty list
				// getCount() - 1 is -1, and the first check keeps a -1 position from matching it.
				if (view.getLastVisiblePosition() >= 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadingMoreLayout.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	// 解析消费记录数据
	public void parseRecords(String data) {
		// Turns one response page into display maps appended to records; on malformed JSON it logs
		// and keeps the rows appended before the error.
		JSONArray jsonArray;
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonArray = jsonObject.getJSONArray("record");
			maxCount = jsonObject.getInt("maxcount");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.opt(i);
				HashMap<String, String> singleRecord = new HashMap<String, String>();
				singleRecord.put("order_id",
						object.getString("orderno").toString());
				// Maps the "channel" code to a display label; a code matching no branch stores no
				// "pay_way" entry, so that row's lookup returns null.
				if (object.getString("channel").toString().equals("alipay")
						|| object.getString("channel").toString()
								.equals("alipay_qr")) {
					singleRecord.put("pay_way", "支付宝");
				} else if (object.getString("channel").toString()
						.equals("wx_pub_qr")) {
					singleRecord.put("pay_way", "微信支付");
				} else if (object.getString("channel").toString()
						.equals("upacp")) {
					singleRecord.put("pay_way", "银联");
				} else if (object.getString("channel").toString()
						.equals("qpay")) {
					singleRecord.put("pay_way", "QQ钱包");
				} else if (object.getString("channel").toString().equals("bfb")) {
					singleRecord.put("pay_way", "百度钱包");
				}

				// "amount" is divided by 100 and shown with two decimals, e.g. "1999" becomes
				// "19.99" and "5" becomes "0.05".
				DecimalFormat df = new DecimalFormat("######0.00");// 保留两位小数
				singleRecord.put(
						"transaction_money",
						df.format(Integer.parseInt(object.getString("amount")
								.toString()) / 100.0));
				// "createdtime" is read as seconds and multiplied by 1000 because Date expects
				// milliseconds.
				Date date = new Date(Long.parseLong(object
						.getString("createdtime").toString()) * 1000);

				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				singleRecord.put("transaction_dete", format.format(date));
				singleRecord.put("product_name",
						object.getString("subject").toString());
				singleRecord.put("game_name",
						object.getString("appname").toString());
				// optString yields an empty string when "ticket" is missing, which the adapter
				// treats as no discount.
				singleRecord.put("ticket", object.optString("ticket"));
				// Every new row starts collapsed; the adapter toggles this between "0" and "1".
				singleRecord.put("open", "0");
				records.add(singleRecord);
			}
			// loadedCount was already raised by the fetch thread; e.g. maxcount 25 and pages of
			// 10, 10 and 5 make it 25 after the third page, which removes the scroll listener and
			// so stops the load-more footer.
			if (loadedCount >= maxCount) {
				recordList.setOnScrollListener(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One shared instance; its synchronized run makes overlapping fetch threads, such as a resume
	 * and a load-more click, run one after another, the second using the offset the first
	 * advanced.
	 */
	Runnable fetchRunnable = new Runnable() {

		@Override
		public synchronized void run() {
			Message message = handler.obtainMessage();
			try {
				List<NameValue> paras = new ArrayList<NameValue>();
				paras.add(new NameValuePair("action", "paymentrecord"));
				paras.add(new NameValuePair("appid", SdkConfig.gameParams.getAppid()));
				paras.add(new NameValuePair("channel", SdkConfig.payExtra));
				paras.add(new NameValuePair("hostchannel", SdkConfig.payOrderNo));
				paras.add(new NameValuePair("password", AccountStore.getCurrentPassword()));
				paras.add(new NameValuePair("phonenumber", SdkConfig.phoneNumber));
				paras.add(new NameValuePair("start", loadedCount + ""));
				paras.add(new NameValuePair("username", SdkConfig.username));
				// The signature covers only the parameters added so far; "sign" and
				// "clientversion" are appended after it and are outside it.
				String sign = AppUtils.signPairs(paras,
						SdkConfig.gameParams.getAppsecret());
				paras.add(new NameValuePair("sign", sign));
				paras.add(new NameValuePair("clientversion", "516"));
				URI uri = new URI(SdkConfig.accountUrl);
				String result = HttpClient.request(uri, paras);
				// A null body is treated as a network failure (404), a non-zero "rc" as an unknown
				// error (-100), and any exception on the way as a network failure too.
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					int rc = obj.getInt("rc");
					if (rc == 0) {
						JSONArray array = obj.getJSONArray("record");
						// An empty page is reported as -1 and leaves loadedCount unchanged.
						if (array.length() == 0) {
							message.what = -1;
							handler.sendMessage(message);
							return;
						} else {
							// Advanced here, before the message is posted, so parseRecords on the
							// main thread sees the new total when checking against maxcount.
							loadedCount = loadedCount + array.length();
							message.what = 0;
							message.obj = result;
							handler.sendMessage(message);
						}
					} else {
						message.what = -100;
						handler.sendMessage(message);
					}
				} else {
					message.what = 404; // 网络连接失败
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 404; // 网络连接失败
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Renders records as rows and keeps each row's expanded or collapsed discount panel in that
	 * row's "open" flag, so the state survives view recycling.
	 */
	class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RecordViewHolder holder;
			// A new row view is inflated for the saved orientation and its child views cached in a
			// holder set as the tag; recycled views reuse that holder.
			if (convertView == null) {
				holder = new RecordViewHolder();
				if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
					convertView = LayoutInflater.from(
							TransactionRecordsActivity.this).inflate(
							ResourceUtils.getResourceId(getApplicationContext(), "layout",
									"xysdk_transaction_item_portrait"), null);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
					convertView = LayoutInflater.from(
							TransactionRecordsActivity.this).inflate(
							ResourceUtils.getResourceId(getApplicationContext(), "layout",
									"xysdk_transaction_item_landscape"), null);
				}

				holder.money = (TextView) convertView.findViewById(ResourceUtils
						.getResourceId(getApplicationContext(), "id",
								"xysdk_transaction_money"));
				holder.date = (TextView) convertView.findViewById(ResourceUtils
						.getResourceId(getApplicationContext(), "id",
								"xysdk_transaction_dete"));
				holder.productName = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_product_name"));
				holder.gameName = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_game_name"));
				holder.orderId = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_order_id"));
				holder.payWay = (TextView) convertView.findViewById(ResourceUtils
						.getResourceId(getApplicationContext(), "id", "xysdk_pay_way"));
				holder.detailImage = (ImageView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_mybill_detail_image"));
				holder.detailLayout = (RelativeLayout) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_rmb_details"));
				holder.couponType = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_coupon_type"));
				holder.couponContent = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),
								"id", "xysdk_coupon_content"));
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			holder.payWay.setText(records.get(position).get("pay_way"));
			holder.money.setText("￥"
					+ records.get(position).get("transaction_money"));
			holder.date.setText(records.get(position).get("transaction_dete"));
			holder.productName.setText(records.get(position).get(
					"product_name"));
			holder.gameName.setText(records.get(position).get("game_name"));
			holder.orderId.setText(records.get(position).get("order_id"));

			// Any ticket string of two characters or fewer, such as "", "[]" or "{}", counts as no
			// discount and hides both the toggle icon and the panel.
			if (records.get(position).get("ticket").equals("[]")
					|| records.get(position).get("ticket").length() <= 2) {
				holder.detailImage.setVisibility(View.INVISIBLE);
				holder.detailLayout.setVisibility(View.GONE);
			} else {
				// Panel visibility and the toggle icon are restored from the stored flag, since a
				// recycled view may still show another row's state.
				if (records.get(position).get("open").equals("0")) {
					holder.detailImage
							.setBackgroundResource(ResourceUtils.getResourceId(
									getApplicationContext(), "drawable",
									"xysdk_bill_detail_open"));
					holder.detailLayout.setVisibility(View.GONE);
				} else {
					holder.detailImage
							.setBackgroundResource(ResourceUtils.getResourceId(
									getApplicationContext(), "drawable",
									"xysdk_bill_detail_close"));
					holder.detailLayout.setVisibility(View.VISIBLE);
				}
				holder.detailImage.setVisibility(View.VISIBLE);

				try {
					JSONObject object = new JSONObject(records.get(position)
							.get("ticket").toString());
					holder.couponType.setText(object.optString("name"));
					DecimalFormat df = new DecimalFormat("#####0.00");
					// A "coupon" ticket shows its "reduceamount" divided by 100; other tickets
					// show a rate discount, e.g. amount 50.00 with rate 90 gives 50.00 * (100 -
					// 90) / 100 = 5.00.
					if (object.optString("category").equals("coupon")) { // 优惠券
						holder.couponContent.setText("优惠"
								+ df.format(object.optDouble("reduceamount")
										/ (double) 100));
					} else {
						// The amount is read back from the two-decimal text stored by
						// parseRecords, not from the raw server value.
						double amount = df.parse(records
								.get(position).get("transaction_money"), new ParsePosition(0)).doubleValue();
						int rate = object.optInt("rate");
						double totalReduceAmount = amount * (100 - rate)
								/ (double) 100;
						holder.couponContent.setText("优惠"
								+ df.format(totalReduceAmount));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a malformed ticket the row is returned before the click listener below is
					// set.
					return convertView;
				}

				// The listener captures this holder and position; it writes the new "open" flag
				// into records and then refreshes the list so the stored state and the views stay
				// in step.
				final RecordViewHolder finalHolder = holder;
				holder.detailImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (finalHolder.detailLayout.getVisibility() == View.VISIBLE) {
							records.get(position).put("open", "0");
							finalHolder.detailLayout.setVisibility(View.GONE);
							finalHolder.detailImage
									.setBackgroundResource(ResourceUtils.getResourceId(
											getApplicationContext(),
											"drawable",
											"xysdk_bill_detail_open"));
						} else {
							records.get(position).put("open", "1");
							finalHolder.detailLayout.setVisibility(View.VISIBLE);
							finalHolder.detailImage
									.setBackgroundResource(ResourceUtils.getResourceId(
											getApplicationContext(),
											"drawable",
											"xysdk_bill_detail_close"));
						}
						RecordAdapter.this.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches one row's child views so getView looks each up once per inflated view.
		 */
		private class RecordViewHolder {
			private TextView money;
			private TextView date;
			private TextView payWay;
			private TextView productName;
			private TextView gameName;
			private TextView orderId;
			private RelativeLayout detailLayout;
			private TextView couponType;
			private TextView couponContent;
			private ImageView detailImage;
		}
	}
}
