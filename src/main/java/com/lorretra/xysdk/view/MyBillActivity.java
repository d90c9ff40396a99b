/*
 * Shows the user's bill history in a fullscreen list, loads it in batches through ApiClient and
 * renders grouped entries that expand into their individual records. Responses arrive as
 * HANDLER_ACCOUNT_BILL_RETURN messages carrying JSON text. parseBills merges consecutive records
 * that share an event id and a group key into BillRecord groups and appends them to groupedBills.
 * HANDLER_REFRESH then binds those groups to BillAdapter, and each row lists its own records
 * through DetailAdapter. Every visibility and spinner change passes through the handler, and one
 * shared loadingAnimation field serves both the top spinner and the bottom spinner.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.tools.BillRecord;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.MyListView;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillActivity extends Activity {
	/**
	 * Message codes for the handler. Only 1, 3, 4, 5, 6 and 2015 do work themselves: 3001 and 3016
	 * just re-post 3 and 1, and 2015 expects the JSON response text in msg.obj.
	 */
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_NO_NETWORK = 3;
	private static final int HANDLER_ANIM_START = 4;
	private static final int HANDLER_ANIM_STOP = 5;
	private static final int HANDLER_ANIM_START_BOTTOM = 6;
	private static final int HANDLER_ACCOUNT_BILL_RETURN = 2015;
	// forwarded to HANDLER_NO_NETWORK
	private static final int HANDLER_SHOW_NO_NETWORK = 3001;
	// forwarded to HANDLER_REFRESH
	private static final int HANDLER_SHOW_REFRESH = 3016;

	private ListView billList;
	/**
	 * Records from the latest response only; each successful parse replaces this list.
	 */
	private ArrayList<BillRecord> rawRecords;
	private DisplayMetrics displayMetrics;
	private BillAdapter billAdapter;
	private LinearLayout backButton;
	private Dialog dialog;
	/**
	 * Read once in onCreate; it picks both the page layout and the row layout in BillAdapter.
	 */
	private int orientation;

	private LinearLayout noNetworkView;
	private LinearLayout moreLayout;
	private LinearLayout noRecordsView;
	private LinearLayout rmbBillButton;

	private LinearLayout loadingLayout, loadingMoreLayout, loadingBottomLayout;
	private ImageView loadingImage, loadingImageBottom;
	/**
	 * Shared by the top and bottom spinners; HANDLER_ANIM_STOP clears it to null, and the start
	 * cases test it to avoid restarting a spinner that is already running.
	 */
	private Animation loadingAnimation;
	private TextView moreText;
	/**
	 * Taken from the "parent" intent extra; it prefixes report keys and is passed on to
	 * TransactionRecordsActivity.
	 */
	private String parentId;
	/**
	 * Also sent as the argument of every requestBills call, so each request carries the number of
	 * groups already held.
	 */
	private int groupCount = 0;// 分组后的bill总数
	private int totalCount = 0;// 未分组的bill总数
	/**
	 * Accumulates groups across all responses and is never cleared in this class; BillAdapter
	 * holds this same list instance, so appended groups appear after a notify.
	 */
	private ArrayList<BillRecord> groupedBills = new ArrayList<BillRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		orientation = this.getResources().getConfiguration().orientation;// 获取屏幕方向
		parentId = getIntent().getStringExtra("parent");
		ReportHelper.reportDetail(this,"xybill",parentId);
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(ResourceUtils.getResourceId(getApplicationContext(),"layout","xysdk_mybill_dialog_portrait"));
        }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(ResourceUtils.getResourceId(getApplicationContext(),"layout","xysdk_mybill_dialog_landscape"));
        }
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (loadingAnimation != null && loadingAnimation.hasStarted()) {
			handler.sendEmptyMessage(HANDLER_ANIM_STOP);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key press closes the page, so holding the key reports the
		// close once; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate when groupCount is 0. Each
		// resume therefore shows the top spinner and requests again, and the new groups are
		// appended to those already loaded.
		handler.sendEmptyMessage(HANDLER_ANIM_START);
		ApiClient.requestBills(handler, groupCount);
		super.onResume();
	}

	/**
	 * report the close event and finish the page.
	 */
	private void closePage() {
		// The close click is reported before finish so it is sent while the activity is still
		// alive.
		ReportHelper.reportClick(this,parentId+"-xybill","98","");
		finish();
	}

	/**
	 * initiate views.
	 */
	public void initViews() {
		displayMetrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		moreText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_more_text"));
		backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_back_btn"));
		billList = (ListView) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_list"));
		noNetworkView = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_more"));
		noRecordsView = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_no_records"));
		rmbBillButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_rmbbill_btn"));

		loadingLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_loading_image"));
		loadingImageBottom = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_loading_more_layout"));
		loadingBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_loading_animation_bottom"));
        //进入人名币消费账单
		rmbBillButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportHelper.reportClick(MyBillActivity.this,parentId+"-xybill_rmbbill","","");
				// The same parent id is forwarded, and this page finishes, so going back from the
				// transaction page does not return here.
				Intent intent = new Intent(MyBillActivity.this,TransactionRecordsActivity.class);
				intent.putExtra("parent", parentId);
				startActivity(intent);
				MyBillActivity.this.finish();
			}
		});
		//查看更多
		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is hidden while the bottom spinner runs; the footer itself stays until
				// HANDLER_REFRESH hides it.
				moreText.setVisibility(View.GONE);
				handler.sendEmptyMessage(HANDLER_ANIM_START_BOTTOM);
				ApiClient.requestBills(handler, groupCount);
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});




		billList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int s){
		}
			@Override
			public void onScroll(AbsListView v, int f, int v2, int c){
				// The footer shows only when the last adapter item is visible. On an empty list
				// getLastVisiblePosition is -1 and getCount()-1 is also -1, so the >= 0 check
				// stops the footer from appearing with no rows.
				if(v.getLastVisiblePosition() >= 0 && v.getLastVisiblePosition() == v.getCount() -1){
					moreLayout.setVisibility(View.VISIBLE);
					loadingMoreLayout.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.VISIBLE);
				}else{
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * parse bill records from json data
	 *
	 * @param result json response
	 */
	public void parseBills(String result) {
		// getJSONArray throws when "recorders" is absent, and the empty catch then drops the whole
		// response: totalCount, rawRecords and groupedBills keep their previous values.
		try {
			JSONObject ob = new JSONObject(result);
			ob.getJSONArray("recorders");
			// Overwritten by each response; HANDLER_REFRESH compares it with groupCount and
			// loadedRecordCount.
			totalCount = ob.getInt("count");
			rawRecords = BillParser.parseBillRecords(ob);

			// Each pass decides where record i+1 goes. Example with A(e1,k1), B(e1,k1), C(e2,k1):
			// i=0 seeds group [A] and appends B to it, giving [A,B]; i=1 sees that B and C differ
			// and starts [C]; i=2 is the last record and does nothing. The result is 2 groups.
			for(int i = 0; i < rawRecords.size(); i++){
				// The first record of every response opens a new group, even when it matches the
				// last group left by an earlier response.
				if(i == 0){// 第一条记录直接添加
					BillRecord r = new BillRecord();
					Map<String,String> brDetail = new HashMap<String, String>();
					brDetail.put("eventid", rawRecords.get(i).getEventId());
					brDetail.put("appname", rawRecords.get(i).getAppName());
					brDetail.put("createtime",rawRecords.get(i).getCreateTime());
					brDetail.put("subject",rawRecords.get(i).getSubject());
					brDetail.put("amount",rawRecords.get(i).getAmount()+"");
					brDetail.put("xybno",rawRecords.get(i).getXybNo());
					brDetail.put("billno",rawRecords.get(i).getBillNo());
					r.addDetail(brDetail);
					groupedBills.add(r);
				}
				// 不是最后一条并且与下一条的eventid相同就归为一组
				if(i != rawRecords.size()-1&&rawRecords.get(i).getEventId().equals(rawRecords.get(i+1).getEventId())&&rawRecords.get(i).getGroupKey().equals(rawRecords.get(i+1).getGroupKey())){
					BillRecord r = groupedBills.get(groupedBills.size()-1);// 最后一组
					Map<String,String> brDetail = new HashMap<String, String>();
					brDetail.put("eventid", rawRecords.get(i+1).getEventId());
					brDetail.put("appname", rawRecords.get(i+1).getAppName());
					brDetail.put("createtime",rawRecords.get(i+1).getCreateTime());
					brDetail.put("subject",rawRecords.get(i+1).getSubject());
					brDetail.put("amount",rawRecords.get(i + 1).getAmount()+"");
					brDetail.put("xybno",rawRecords.get(i+1).getXybNo());
					brDetail.put("billno",rawRecords.get(i+1).getBillNo());
					r.addDetail(brDetail);
				}else if(i != rawRecords.size()-1){
					BillRecord r = new BillRecord();
					Map<String,String> brDetail = new HashMap<String, String>();
					brDetail.put("eventid", rawRecords.get(i+1).getEventId());
					brDetail.put("appname", rawRecords.get(i+1).getAppName());
					brDetail.put("createtime",rawRecords.get(i+1).getCreateTime());
					brDetail.put("subject",rawRecords.get(i+1).getSubject());
					brDetail.put("amount",rawRecords.get(i+1).getAmount()+"");
					brDetail.put("xybno",rawRecords.get(i+1).getXybNo());
					brDetail.put("billno",rawRecords.get(i+1).getBillNo());
					r.addDetail(brDetail);
					groupedBills.add(r);
				}
			}
			// Counts the groups from all responses so far, not just this one.
			groupCount = groupedBills.size();

		} catch (JSONException e) {
		}
	}

	/**
	 * count the ungrouped records loaded so far.
	 */
	private int loadedRecordCount() {
		int count = 0;
		for (BillRecord r : groupedBills) {
			count += r.getDetails().size();
		}
		return count;
	}

	/**
	 * bill list adapter
	 *
	 */
	class BillAdapter extends BaseAdapter {
		private ArrayList<BillRecord> bills;

		public BillAdapter(ArrayList<BillRecord> bills) {
			this.bills = bills;
		}

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			BillViewHolder viewHolder;
			// New rows are inflated and their child views looked up once; the holder is stored as
			// the tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewHolder = new BillViewHolder();
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    convertView = LayoutInflater.from(MyBillActivity.this)
                            .inflate(ResourceUtils.getResourceId(getApplicationContext(),"layout","xysdk_mybill_item_portrait"), null);
                }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    convertView = LayoutInflater.from(MyBillActivity.this)
                            .inflate(ResourceUtils.getResourceId(getApplicationContext(),"layout","xysdk_mybill_item_landscape"), null);
                }

				viewHolder.categoryText = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_bill_category_text"));

				viewHolder.amountText = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_bill_amount"));
				viewHolder.createTimeText = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_bill_createtime"));

				viewHolder.subjectText = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_bill_subject"));
				viewHolder.detailButton = (LinearLayout) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_detail_btn"));
				viewHolder.detailList = (MyListView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_detail_list"));
				viewHolder.detailImage = (ImageView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_detail_image"));
				viewHolder.orderIdText = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_order_id"));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BillViewHolder) convertView.getTag();
			}
			// At least one integer digit and exactly two decimals, for example 1.5 becomes "1.50".
			DecimalFormat format = new DecimalFormat("######0.00");
			// The row header comes from the group's first record. Every group built by parseBills
			// starts with one record, so index 0 exists.
			if (bills.get(position).getDetails().get(0)
					.get("appname")==null) {
				viewHolder.categoryText.setVisibility(View.GONE);

			}else{
				viewHolder.categoryText.setText(bills.get(position).getDetails().get(0)
						.get("appname"));
			}

			viewHolder.createTimeText.setText(bills.get(position).getDetails().get(0)
					.get("createtime"));

			//添加订单号
			if(bills.get(position).getDetails().get(0).get("billno") != null){
				viewHolder.orderIdText.setText(bills.get(position).getDetails().get(0).get("billno"));
			}else{
				viewHolder.orderIdText.setText("");
			}

			// Known subject codes map to fixed labels and any other value is shown as it is; a
			// null or empty subject hides the line.
			if (bills.get(position).getDetails().get(0).get("subject") != null && !bills.get(position).getDetails().get(0).get("subject").equals("")) {
				viewHolder.subjectText.setVisibility(View.VISIBLE);
				if(bills.get(position).getDetails().get(0).get("subject").equals("recharge_rebate")){
					viewHolder.subjectText.setText("逍遥币充值返利");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("recharge")){
					viewHolder.subjectText.setText("逍遥币充值");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("xypay")){
					viewHolder.subjectText.setText("逍遥币支付");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("overdue")){
					viewHolder.subjectText.setText("逍遥币过期");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("points_convert")){
					viewHolder.subjectText.setText("积分兑换逍遥币");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("retroactive")){
					viewHolder.subjectText.setText("补签到");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("month_recharge_rebate")){
					viewHolder.subjectText.setText("月首充返利");
				}else if(bills.get(position).getDetails().get(0).get("subject").equals("pay_rebate")){
					viewHolder.subjectText.setText("消费返利");
				}else {
					viewHolder.subjectText.setText(bills.get(position).getDetails().get(0).get("subject"));
				}

			} else {
				viewHolder.subjectText.setVisibility(View.GONE);
			}
			// Groups built by parseBills always hold at least one record, so the detail toggle is
			// shown for each of them.
			if (bills.get(position).getDetails().size() > 0) {
				viewHolder.detailButton.setVisibility(View.VISIBLE);
				viewHolder.detailImage.setVisibility(View.VISIBLE);
                viewHolder.detailImage.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(),"drawable","xysdk_bill_detail_open"));
				viewHolder.detailList.setVisibility(View.GONE);
				// A fresh DetailAdapter is bound on every bind, because a recycled row may now
				// show a different group.
				viewHolder.detailList.setAdapter(new DetailAdapter(bills
						.get(position).getDetails()));

				// A final copy of the holder is needed so the click listener can reach this row's
				// views.
				final BillViewHolder holderRef = viewHolder;
				viewHolder.detailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ReportHelper.reportClick(MyBillActivity.this,"xybill","","");

						// The expanded flag lives on the BillRecord and not on the view. The
						// notify in updateBills re-binds the rows, and the block at the end of
						// getView reapplies the flag, so a recycled row always shows the state of
						// the group it now displays.
						if (bills.get(position).isExpanded()) {
							holderRef.detailList.setVisibility(View.GONE);
                            holderRef.detailImage.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(),"drawable","xysdk_bill_detail_open"));
							bills.get(position).setExpanded(false);
						} else {
							holderRef.detailList.setVisibility(View.VISIBLE);
                            holderRef.detailImage.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(),"drawable","xysdk_bill_detail_close"));
							bills.get(position).setExpanded(true);
						}
						updateBills(bills);
					}
				});
			} else {
				viewHolder.detailImage.setVisibility(View.GONE);
				viewHolder.detailButton.setVisibility(View.GONE);
				viewHolder.detailList.setVisibility(View.GONE);
			}

			// Amounts are stored as integer strings in hundredths and summed before scaling. For
			// example "150" and "-50" sum to 100 and show "+1.00", while -250 shows "-2.50"; a sum
			// of zero gets the "+" prefix.
			int sumAmount = 0;
			for (int i = 0; i < bills.get(position).getDetails().size(); i++) {
				sumAmount += Integer.parseInt(bills.get(position).getDetails().get(i)
						.get("amount"));
			}
			if (sumAmount<0) {
				viewHolder.amountText.setText(format.format(sumAmount/100.0));
			} else {
				viewHolder.amountText.setText("+" + format.format(sumAmount/100.0));
			}
			if (!bills.get(position).isExpanded()) {
				viewHolder.detailList.setVisibility(View.GONE);
                viewHolder.detailImage.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(),"drawable","xysdk_bill_detail_open"));
			} else {
				viewHolder.detailList.setVisibility(View.VISIBLE);
                viewHolder.detailImage.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(),"drawable","xysdk_bill_detail_close"));
			}
			return convertView;
		}

		/**
		 * update bills list
		 */

		private void updateBills(ArrayList<BillRecord> bills) {
			this.bills = bills;
			notifyDataSetChanged();
		}
	}

	private class BillViewHolder {
		private TextView categoryText;
		private TextView amountText;
		private TextView createTimeText;
		private TextView subjectText;
		private LinearLayout detailButton;
		private ImageView detailImage;
		private MyListView detailList;
		private TextView orderIdText;
	}

	/**
	 * detail list adapter
	 *
	 */
	class DetailAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> items;

		public DetailAdapter(ArrayList<Map<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row returns 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			DetailViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new DetailViewHolder();
				convertView = LayoutInflater.from(MyBillActivity.this)
						.inflate(ResourceUtils.getResourceId(getApplicationContext(),"layout","xysdk_mybill_detail_list_item"), null);

				viewHolder.categoryView = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_detail_category"));
				viewHolder.amountView = (TextView) convertView
						.findViewById(ResourceUtils.getResourceId(getApplicationContext(),"id","xysdk_mybill_detail_amount"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DetailViewHolder) convertView.getTag();
			}
			DecimalFormat format = new DecimalFormat("######0.00");
			// The xybno value is shown after a fixed label prefix.
			String category = items.get(position).get("xybno");
			// A single amount is formatted the same way as a group sum in BillAdapter: divided by
			// 100 with two decimals, and "+" when it is not negative.
			int tempAmount = Integer.parseInt(items.get(position).get("amount"));
			String amount;
			if (tempAmount < 0) {
				amount = format.format(tempAmount/100.0);
			} else {
				amount = "+" + format.format(tempAmount/100.0);
			}
			viewHolder.categoryView.setText("逍遥币ID："+category);
			viewHolder.amountView.setText(amount);
			return convertView;
		}

		private class DetailViewHolder {
			private TextView categoryView;
			private TextView amountView;
		}

	}

	// handler use to refresh bill list.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ACCOUNT_BILL_RETURN:
				// Parsing and grouping happen before the refresh is queued, so HANDLER_REFRESH
				// sees the updated groupedBills and counts.
				String result = msg.obj.toString();
				parseBills(result);
				handler.sendEmptyMessage(HANDLER_REFRESH);
				break;

			case HANDLER_SHOW_NO_NETWORK:
				handler.sendEmptyMessage(HANDLER_NO_NETWORK);
				break;

			case HANDLER_SHOW_REFRESH:
				handler.sendEmptyMessage(HANDLER_REFRESH);
				break;

			case HANDLER_REFRESH:
				// The spinner is stopped before the views are switched, whether or not any groups
				// were loaded.
				handler.sendEmptyMessage(HANDLER_ANIM_STOP);
				if (groupedBills.size() != 0) {
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
					noRecordsView.setVisibility(View.GONE);
					noNetworkView.setVisibility(View.GONE);
					billList.setVisibility(View.VISIBLE);

					// When groupCount exceeds totalCount, the adapter that already wraps
					// groupedBills is only notified. Otherwise a new adapter over the same list is
					// set, which rebuilds the list view.
					if (groupCount > totalCount) {
						billAdapter.notifyDataSetChanged();
					} else {
						billAdapter = new BillAdapter(groupedBills);
						billList.setAdapter(billAdapter);
					}
					// Once the records loaded across all responses reach "count", the scroll
					// listener is removed, so the "more" footer no longer reappears on scrolling.
					if (loadedRecordCount() >= totalCount) {
						billList.setOnScrollListener(null);
						moreLayout.setVisibility(View.GONE);
						loadingMoreLayout.setVisibility(View.GONE);
					}
				}else{
					// Reached only when no groups have been loaded from any response, so a later
					// empty response does not hide rows already shown.
					noNetworkView.setVisibility(View.GONE);
					billList.setVisibility(View.GONE);
					noRecordsView.setVisibility(View.VISIBLE);
				}
				break;

			case HANDLER_NO_NETWORK:
				// Both the list and the empty view are hidden so that only the no-network view
				// remains.
				handler.sendEmptyMessage(HANDLER_ANIM_STOP);
				noNetworkView.setVisibility(View.VISIBLE);
				billList.setVisibility(View.GONE);
				noRecordsView.setVisibility(View.GONE);
				break;

			case HANDLER_ANIM_START:
				// The check keeps a running spinner from being restarted when resumes or requests
				// overlap.
				if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
					loadingLayout.setVisibility(View.VISIBLE);

					loadingAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), ResourceUtils.getResourceId(getApplicationContext(),"anim","xysdk_loading_animation"));
					loadingImage.startAnimation(loadingAnimation);
					loadingImage.setVisibility(View.VISIBLE);
				}
				break;

			case HANDLER_ANIM_STOP:
				loadingImage.setVisibility(View.GONE);
				loadingImage.clearAnimation();
				loadingLayout.setVisibility(View.GONE);
				loadingBottomLayout.setVisibility(View.GONE);
				loadingImageBottom.setVisibility(View.GONE);
				loadingImageBottom.clearAnimation();
				// Clearing the field makes the next start case load a new animation instead of
				// reusing a finished one.
				loadingAnimation = null;
				break;

			case HANDLER_ANIM_START_BOTTOM:
				// An animation that has already started, such as the top spinner's, is reused for
				// the bottom image; otherwise a new one is loaded.
				if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
					loadingAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), ResourceUtils.getResourceId(getApplicationContext(),"anim","xysdk_loading_animation"));
				}
				loadingBottomLayout.setVisibility(View.VISIBLE);
				loadingImageBottom.startAnimation(loadingAnimation);
				loadingImageBottom.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
