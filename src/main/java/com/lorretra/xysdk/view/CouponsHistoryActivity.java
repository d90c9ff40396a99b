/*
 * Shows a paged grid of the user's used or expired coupons. onCreate picks the layout and item
 * size by orientation. onResume and the "more" button call ApiClient.queryOrderList with this
 * activity's handler and loadedCount, the number of tickets already held. The handler parses a
 * 2022 reply into ticketList, then switches between the grid, no-records, no-network and loading
 * views. ticketList, loadedCount, totalCount and pageCount are shared by the handler, the scroll
 * listener and the adapter, which reads ticketList directly.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 优惠记录页面。
 * */
public class CouponsHistoryActivity extends Activity {

	/**
	 * Layouts whose visibility the handler and scroll listener toggle to show one state at a time.
	 */
	private LinearLayout backButton, noNetworkLayout, moreLayout, noRecordsLayout, loadingAnimationLayout, 
	loadingAnimationBottomLayout, loadingMoreLayout, couponsLayout;

	private ImageView loadingImage, loadingImageBottom;

	private TextView moreText;

	private GridView couponsList;

	private Animation loadAnimation;

	private DecimalFormat priceFormat;

	/**
	 * Tickets from every page received so far, one map of string fields per ticket; parseTickets
	 * only appends to it.
	 */
	private ArrayList<Map<String, String>> ticketList = new ArrayList<Map<String, String>>();

	/**
	 * loadedCount mirrors ticketList.size() after each parse, totalCount is the reply's "count" (0
	 * if absent), and pageCount is the size of the last page's tickets array.
	 */
	private int orientation, loadedCount = 0, totalCount = 0, pageCount = 0, itemWidth, itemHeight;

	private DisplayMetrics metrics;

	private String parentSource;

	private CouponsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		orientation = getResources().getConfiguration().orientation;
		metrics = new DisplayMetrics();
		// Always prints two decimals with at least one integer digit, so 1500 / 100.0 becomes
		// "15.00".
		priceFormat = new DecimalFormat("######0.00");
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		parentSource = getIntent().getStringExtra("parent");
		// 统计
		ReportHelper.reportDetail(this, "couponhistory", parentSource);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// A 1080-pixel-wide portrait screen gives itemWidth 1080 / 1.12 = 964 and itemHeight
			// 964 / 2.8 = 344.
			itemWidth = (int) (metrics.widthPixels / 1.12);
			itemHeight = (int) (itemWidth / 2.8);
			setContentView(ResourceUtils.getResourceId(this.getApplicationContext(),
					"layout", "xysdk_coupons_history_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏.参数加载横屏布局
			// Landscape uses twice the divisor, so a 1920-pixel width gives 857 by 306.
			itemWidth = (int) (metrics.widthPixels / 2.24);
			itemHeight = (int) (itemWidth / 2.8);
			setContentView(ResourceUtils.getResourceId(this.getApplicationContext(), "layout", "xysdk_coupons_history_landscape"));
		}
		initViews();
	}

	@Override
	protected void onDestroy() {

		// Posts LOADING_HIDE so both loading images drop their animation when the screen goes
		// away.
		if (loadAnimation != null && loadAnimation.hasStarted()) {
			handler.sendEmptyMessage(LOADING_HIDE);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on the first key event makes a held back key call goBack once; returning
		// true keeps the default handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// The centered spinner stays up until the handler receives the reply and posts
		// LOADING_HIDE.
		handler.sendEmptyMessage(LOADING_SHOW);
		ApiClient.queryOrderList(handler, loadedCount, SdkConfig.invalidStatus);
		super.onResume();
	}

	private void initViews() {

		adapter = new CouponsAdapter();
		// Every view id is resolved from its type and name strings through ResourceUtils, not from
		// a generated R class.
		moreText = (TextView) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_back_btn"));
		noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_no_records"));
		loadingAnimationLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_image"));
		loadingAnimationBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_more_layout"));
		couponsList = (GridView) findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_coupons_list"));
		couponsLayout = (LinearLayout) this.findViewById(ResourceUtils.getResourceId(this.getApplicationContext(), "id", "xysdk_coupons_layout"));
		// Opens CouponsActivity with the same parent value and finishes this page, so back from
		// there does not return here.
		couponsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点统计
				ReportHelper.reportClick(CouponsHistoryActivity.this, parentSource + "-couponhistory_coupon", "", "");
				Intent intent = new Intent(CouponsHistoryActivity.this, CouponsActivity.class);
				intent.putExtra("parent", parentSource);
				startActivity(intent);
				finish();
			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the "more" text for the bottom spinner while the next page is requested
				// from offset loadedCount.
				moreText.setVisibility(View.GONE);
				handler.sendEmptyMessage(LOADING_SHOW_BOTTOM);
				ApiClient.queryOrderList(handler, loadedCount, SdkConfig.invalidStatus);
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		couponsList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItm, int visibleCount, int totalCount) {

				// The >= 0 check matters on an empty grid, where both the last visible position
				// and getCount() - 1 are -1 and would otherwise match. Reaching the final item
				// shows the "more" footer.
				if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					moreLayout.setVisibility(View.VISIBLE);
					loadingMoreLayout.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 返回上层页面
	 * */
	private void goBack() {

		// 埋点统计
		ReportHelper.reportClick(this, parentSource + "-couponhistory", "98", "");
		// Reports the back action with the code "98" before closing.
		finish();
	}

	/**
	 * Handler() binds to the looper of the thread building the activity, the main thread, so every
	 * branch may touch views. Several branches post another code instead of acting directly, so
	 * each state change runs as its own message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 2022:
					try {
						String ticketString = (String) msg.obj;
						JSONObject stringObject = new JSONObject(ticketString);
						// pageCount counts only this reply's tickets; the JSONException catch
						// swallows a malformed reply, and REQUEST_SUCCESS is still posted so the
						// screen reflects whatever ticketList already holds.
						pageCount = stringObject.getJSONArray("tickets").length();
						totalCount = stringObject.optInt("count");
						parseTickets(stringObject);
					} catch (JSONException e) {
					}
					handler.sendEmptyMessage(REQUEST_SUCCESS);
					break;
				// Shows the no-records layout and hides the grid and the no-network layout.
				case REQUEST_NO_TOKEN:
					handler.sendEmptyMessage(LOADING_HIDE);
					noNetworkLayout.setVisibility(View.GONE);
					couponsList.setVisibility(View.GONE);
					noRecordsLayout.setVisibility(View.VISIBLE);
					break;
				// Shows the no-network layout in place of the grid.
				case 3001:
					handler.sendEmptyMessage(LOADING_HIDE);
					noNetworkLayout.setVisibility(View.VISIBLE);
					couponsList.setVisibility(View.GONE);
					noRecordsLayout.setVisibility(View.GONE);
					break;
				// Leads to the same no-records screen as REQUEST_NO_TOKEN.
				case 3025:
					handler.sendEmptyMessage(REQUEST_NO_TOKEN);
					break;
				case REQUEST_SUCCESS:
					handler.sendEmptyMessage(LOADING_HIDE);
					// With nothing loaded the no-records screen is shown, and return leaves
					// handleMessage before the grid is shown.
					if (ticketList == null || ticketList.size() == 0) {
						handler.sendEmptyMessage(REQUEST_NO_TOKEN);
						return;
					}
					handler.sendEmptyMessage(LOADING_HIDE);
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);

					noRecordsLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					couponsList.setVisibility(View.VISIBLE);
					// The adapter reads ticketList directly, so it is attached once and then only
					// refreshed, and the grid keeps its scroll position.
					if (couponsList.getAdapter() == null) {
						couponsList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// 没有更多可加载
					if(ticketList.size() >= totalCount || pageCount == 0){
						couponsList.setOnScrollListener(null);
						moreLayout.setVisibility(View.GONE);
						loadingMoreLayout.setVisibility(View.GONE);
					}
					break;
				case LOADING_SHOW:
					// A new animation starts only if none is running, so repeated LOADING_SHOW
					// messages do not restart the spinner.
					if (loadAnimation == null || !loadAnimation.hasStarted()) {
						loadingAnimationLayout.setVisibility(View.VISIBLE);
						loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
										ResourceUtils.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));
						loadingImage.startAnimation(loadAnimation);
						loadingImage.setVisibility(View.VISIBLE);
					}
					break;
				// Clears both spinners and nulls loadAnimation so the next show loads a fresh
				// animation.
				case LOADING_HIDE:
					loadingImage.setVisibility(View.GONE);
					loadingImage.clearAnimation();
					loadingAnimationLayout.setVisibility(View.GONE);
					loadingAnimationBottomLayout.setVisibility(View.GONE);
					loadingImageBottom.setVisibility(View.GONE);
					loadingImageBottom.clearAnimation();
					loadAnimation = null;
					break;
				case LOADING_SHOW_BOTTOM:
					// Reuses a running animation, so the bottom spinner shares the same Animation
					// object as the centered one.
					if (loadAnimation == null || !loadAnimation.hasStarted()) {
						loadAnimation = AnimationUtils.loadAnimation(
								getApplicationContext(),
								ResourceUtils.getResourceId(getApplicationContext(), "anim",
										"xysdk_loading_animation"));
					}
					loadingAnimationBottomLayout.setVisibility(View.VISIBLE);
					loadingImageBottom.startAnimation(loadAnimation);
					loadingImageBottom.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * Codes this handler posts to itself; the literal codes 2022, 3001 and 3025 are matched
	 * directly in the switch.
	 */
	private static final int LOADING_SHOW = 3;
	private static final int LOADING_HIDE = 5;
	private static final int LOADING_SHOW_BOTTOM = 4;
	private static final int REQUEST_NO_TOKEN = 2;
	private static final int REQUEST_SUCCESS = 1;

	/**
	 * Appends each element of "tickets" to ticketList as strings. optInt and optLong turn missing
	 * numbers into "0", so a ticket without usedid shows as expired. JSON "id" is stored under
	 * "ticketid". loadedCount is reset to the list size even when parsing stops early, so the next
	 * request starts after the tickets actually kept.
	 */
	public void parseTickets(JSONObject ticketString) {

		Map<String, String> ticketsMap;
		try {
			JSONArray tickets = ticketString.getJSONArray("tickets");
			for (int i = 0; i < tickets.length(); i++) {
				ticketsMap = new HashMap<String, String>();
				JSONObject jsonObject = (JSONObject) tickets.opt(i);
				ticketsMap.put("overamount", jsonObject.optInt("overamount") + "");
				ticketsMap.put("reduceamount", jsonObject.optInt("reduceamount") + "");
				ticketsMap.put("category", jsonObject.optString("category"));
				ticketsMap.put("name", jsonObject.optString("name"));
				ticketsMap.put("rate", jsonObject.optInt("rate") + "");
				ticketsMap.put("enddate", jsonObject.optLong("enddate") + "");
				ticketsMap.put("ticketid", jsonObject.optInt("id") + "");
				ticketsMap.put("usedid", jsonObject.optInt("usedid") + "");
				ticketList.add(ticketsMap);
			}
		} catch (JSONException e) {
		}
		loadedCount = ticketList.size();
	}

	/**
	 * Rows come straight from ticketList, so appending tickets and calling notifyDataSetChanged is
	 * enough to show new pages; getItemId gives 0 for every row.
	 */
	class CouponsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ticketList.size();
		}

		@Override
		public Object getItem(int position) {
			return ticketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String category = ticketList.get(position).get("category");
			ViewHolder holder = null;
			// A fresh row is inflated and its child views cached in a ViewHolder tag; recycled
			// rows reuse that holder and keep the width and height set here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CouponsHistoryActivity.this).inflate(
						ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_discount_history_item"), null);
				holder.rateFirst = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_rate_first"));
				holder.rateSecond = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				holder.reduceAmountText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_reduceamount"));
				holder.overAmountText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_overamount"));
				holder.couponLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				holder.discountLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_discount_layout_item"));
				holder.itemLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_item"));

				holder.itemLayout.getLayoutParams().height = itemHeight;
				holder.itemLayout.getLayoutParams().width = itemWidth;

				holder.validityDate = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_validity_dete"));
				holder.title = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_title"));
				holder.typeImage = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_type"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// rate is read as digits: 85 shows "8" and ".5折", so it needs at least two digits.
			if (category.equals("discount")) {//折扣券
				holder.discountLayout.setVisibility(View.VISIBLE);
				holder.couponLayout.setVisibility(View.GONE);
				String rate = ticketList.get(position).get("rate");
				holder.rateFirst.setText(rate.substring(0, 1));
				holder.rateSecond.setText("." + rate.substring(1, 2) + "折");
				holder.rateFirst.setTextColor(Color.parseColor("#555555"));
				holder.rateSecond.setTextColor(Color.parseColor("#555555"));
			} else if (category.equals("coupon")) {//现金或者代金钱
				holder.discountLayout.setVisibility(View.GONE);
				holder.couponLayout.setVisibility(View.VISIBLE);
				// Amounts are stored in hundredths: overamount 5000 and reduceamount 500 show
				// "￥5.00" and "消费满50.00元可使用".
				int overAmount = Integer.parseInt(ticketList.get(position).
						get("overamount"));
				int reduceAmount = Integer.parseInt(ticketList.get(position).
						get("reduceamount"));
				holder.reduceAmountText.setText("￥" + priceFormat.format(reduceAmount / 100.0));
				holder.overAmountText.setText("消费满" + priceFormat.format(overAmount / 100.0) + "元可使用");
				holder.reduceAmountText.setTextColor(Color.parseColor("#555555"));
				holder.overAmountText.setTextColor(Color.parseColor("#555555"));
			}
			//优惠券已使用或已过期逻辑
			String usedId = ticketList.get(position).get("usedid");
			// A positive usedid gets the used stamp and any other number gets the expired stamp.
			if (usedId != null && usedId.length() != 0) {
				if (Integer.parseInt(usedId) > 0) { // 已使用
					holder.typeImage.setImageResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_coupon_used"));
				} else { // 已过期
					holder.typeImage.setImageResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_coupon_expire")
							);
				}
			}
			// Every row gets the expired background whatever its category.
			holder.itemLayout.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
			holder.title.setText(ticketList.get(position).get("name"));
			// enddate holds seconds, so it is multiplied by 1000 to make the milliseconds Date
			// expects, then formatted in the default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = dateFormat.format(new Date(Long.parseLong(ticketList.get(position).get("enddate")
					.toString()) * 1000l));
			holder.validityDate.setText("有效期至" + date);
			return convertView;
		}

		/**
		 * Holds a row's child views so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			private TextView rateFirst, rateSecond, reduceAmountText, overAmountText, title, validityDate;
			private LinearLayout discountLayout, couponLayout, itemLayout;
			private ImageView typeImage;
		}
	}
}
