/*
 * Shows the detail of one coupon. onCreate takes the name, category, rate, amounts and end date
 * from the intent extras, formats the date, reports the view and asks ApiClient for the coupon's
 * detail, passing the handler as the callback. A reply with what 2023 is parsed by parseDetail
 * into the applicable-apps text, and message 1 then fills the text views. On failure (3026, then
 * 2), a retry message goes into the apps text instead.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 优惠券明细
 */
public class CouponsDetailDialog extends Activity{

//	==================================控件==================================
	private TextView titleText;
	private TextView rateText;
	private TextView validityText;
	private TextView appsText;
	

//	===================================数据===================================
	private String parentTag;
	private String category;// 优惠券种类
	private String rate;// 折扣
	private String endDate;
	private String couponName;
	private String appNames;
	private String limitPrefix;
	private int reduceAmount;// 代金券减免金额
	private int overAmount;// 代金券消费满多少可用
	private DecimalFormat priceFormat;// 小数点后保留两位
	
//	================================Handlers=====================================
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// Message 1 relies on parseDetail having set limitPrefix and appNames, which only the
			// 2023 path does.
			switch(msg.what){
			
			case 3026:
				// 请求失败
				handler.sendEmptyMessage(2);
				break;
				
			case 2:
				handler.sendEmptyMessage(4);
				appsText.setText("未获取到数据，请稍后再试");
				break;
				
			case 2023:
	    		String data = (String) msg.obj;
				parseDetail(data);//解析数据
				handler.sendEmptyMessage(1);// 显示优惠券明细
				break;
				
			case 1:
				handler.sendEmptyMessage(4);
				if(category.equals("discount")){// 折扣券
	    			// Same split as the list screen: rate 85 shows 8.5折.
	    			rateText.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
	    		}else if (category.equals("coupon")){
	    			// Amounts are in hundredths: overAmount 10000 and reduceAmount 1000 give
	    			// 满100.00减10.00.
	    			rateText.setText("满" + priceFormat.format(overAmount / 100.0) + "减" + priceFormat.format(reduceAmount / 100.0));
	    		}
	    		titleText.setText(couponName);
	    		validityText.setText("有效期至" + endDate);
	    		appsText.setText(limitPrefix + appNames);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_detail_dialog"));
		
		Intent intent = this.getIntent();// 获取上个页面传过来的数据
        
		String ticketId = intent.getStringExtra("ticketId");// 获取优惠券id（关键信息）
        category = intent.getStringExtra("category");// 获取优惠券类型（关键信息）
        couponName = intent.getStringExtra("name");// 获取优惠券名字（关键信息）
        rate = intent.getStringExtra("rate");// 获取优惠券折扣（关键信息）
        
        // Integer.parseInt needs digit strings; the list screen builds these with optInt, so
        // absent values arrive as 0.
        reduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));// 代金券减免多少金额（关键信息）
        overAmount = Integer.parseInt(intent.getStringExtra("overamount"));// 代金券消费需满多少金额（关键信息）
        
        // enddate is in seconds; it is formatted once here as yyyy-MM-dd and reused by message 1.
        Date date = new Date(Long.parseLong(intent.getStringExtra("enddate")) * 1000);// 获取优惠券结束时间戳（关键信息）
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 将时间戳转化为日期
        endDate = format.format(date);// 有效期至
        
        priceFormat = new DecimalFormat("######0.00");
        parentTag = intent.getStringExtra("parent");// 获取上层父标签
        
        // 上报统计代码
        ReportHelper.reportDetail(CouponsDetailDialog.this, "coupondetail", parentTag);
        bindViews();// 绑定控件
        
        // 请求优惠券明细
        ApiClient.queryTicketHandler(handler, ticketId);
	}
	
	private void bindViews(){
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_detail_titile"));
		rateText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_detail_rate"));
		validityText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_validity"));
		appsText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_apps"));
	}
	
	
	/**
	 * 优惠券明细解析
	 * @param data
	 */
	private void parseDetail(String data){
		try {
			JSONObject jsonData = new JSONObject(data);
			limitPrefix = "";
			appNames = "";
			// limittype picks the wording: whitelist lists the apps the coupon covers, blacklist
			// the apps it excludes, and full covers all. Any other value leaves both strings
			// empty, so nothing is shown.
			if(jsonData.optString("limittype").equals("whitelist")){
				limitPrefix = "本折扣券适用于";
				JSONArray jsonList = jsonData.getJSONArray("apps");
				for(int i = 0; i < jsonList.length(); i++){
					
					JSONObject jsonArray = (JSONObject) jsonList.opt(i);
					// The last name gets the closing phrase and each earlier name a trailing
					// comma, so apps A and B read as A, then B followed by the closing phrase.
					if(i == jsonList.length() - 1){
						appNames = appNames + "“" + jsonArray.optString("name") + "“等示例平台官方游戏";
					}else{
						appNames = appNames + "”" + jsonArray.optString("name") + "“，";
					}
				}
				
				// An empty apps array replaces the prefix with the retry message and drops the
				// names.
				if(jsonList.length() == 0){
					limitPrefix = "未获取到数据，请稍后再试";
					appNames = "";
				}
			}else if(jsonData.optString("limittype").equals("blacklist")){
				limitPrefix = "本折扣券适用于除";
				JSONArray jsonList = jsonData.getJSONArray("apps");
				
				for(int i = 0; i < jsonList.length(); i++){
					JSONObject jsonArray = (JSONObject) jsonList.opt(i);
					if(i == jsonList.length() - 1){
						appNames = appNames + "”" + jsonArray.optString("name") + "“以外的示例平台官方游戏";
					}else{
						appNames = appNames + "”" + jsonArray.optString("name") + "“，";
					}
				}
				
				if(jsonList.length() == 0){
					limitPrefix = "未获取到数据，请稍后再试";
					appNames = "";
				}
			}else if(jsonData.optString("limittype").equals("full")){
				limitPrefix = "本折扣券适用于所有示例平台官方游戏";
				appNames = "";
			}
		
		} catch (JSONException e) {
			// A parse error, including a missing apps array, also shows the retry message.
			limitPrefix = "未获取到数据，请稍后再试";
			appNames = "";
		}
	}
}
