/*
 * Shows the coupons queried with SdkConfig.validStatus in a grid and pages through them from the
 * server. onCreate sizes the grid cells from the screen and orientation, binds the views, shows
 * the full-page spinner and asks ApiClient for the first page, passing the handler as the
 * callback; replies come back as handler messages. A success reply is parsed into the shared
 * tickets list, whose size becomes the offset of the next request. Message 1 then redraws the grid
 * or the empty state. Scrolling to the last cell reveals a load-more control until all coupons are
 * loaded, and tapping a cell opens the detail screen with that coupon's fields.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
 * @description 优惠券列表
 */
public class CouponsActivity extends Activity {

	/**
	 * The pattern keeps two decimals and at least one integer digit, so 5 / 100.0 prints 0.05 and
	 * 1999 / 100.0 prints 19.99.
	 */
	private DecimalFormat priceFormat;// 优惠券金额小数
	/**
	 * Set once in onCreate from the screen width and applied to each inflated cell in getView; in
	 * portrait on a 1080-pixel-wide screen it is (int)(1080 / 1.12) = 964.
	 */
	private int itemWidth;// item 宽度
	/**
	 * Derived from itemWidth at a 2.8 ratio and truncated: 964 / 2.8 gives 344.
	 */
	private int itemHeight;// item 高度 
	private Animation loadingAnimation;// 加载动画
	/**
	 * Mirrors tickets.size() after each parse and is passed to ApiClient.queryOrderList with every
	 * request; it is 0 for the first page.
	 */
	private int loadedCount = 0;// 已加载的item数量
	/**
	 * Total count from the last reply; paging stops once tickets.size() reaches it.
	 */
	private int totalCount = 0;// 服务器返回的count值
	/**
	 * Size of the last reply's tickets array; a zero here also stops paging, even if fewer than
	 * totalCount coupons were received.
	 */
	private int pageTicketCount = 0;// 本次返回的优惠券数量
    private int orientation;//页面方向
    private DisplayMetrics displayMetrics;// 屏幕解析度
    
    /**
     * Read from the 'parent' extra; it is used in every report and forwarded to the screens opened
     * from here.
     */
    private String parentTag;// 上一级点击标签
    
    /**
     * One map per coupon, with every value stored as a string. parseTickets only appends to it and
     * nothing clears it. Both the adapter and the item click listener read it by position.
     */
    private ArrayList<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
    
//    ==================================控件==================================
    private CouponAdapter adapter;
    
//  信息显示区
    private LinearLayout noRecordsLayout;
    private LinearLayout noNetworkLayout;
    
//  正在加载区
	private LinearLayout loadingAnimationLayout;
	private ImageView loadingImage;

	private LinearLayout loadingAnimationBottom;
	private ImageView loadingImageBottom;
	
	private LinearLayout loadingMoreLayout;
	
//  加载更多
	private LinearLayout moreLayout;
	private TextView moreText;
    
//  其他操作
	private LinearLayout backButton;
	private GridView couponsList;
    private LinearLayout historyLayout;// 历史优惠券布局
        
//  ===================================Handlers===================================
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 3001:
				
				// Posted rather than run inline, so the spinners are hidden on a later pass of the
				// message loop.
				handler.sendEmptyMessage(5);

				// Shows the no-network panel in place of both the grid and the empty-records
				// panel.
				noNetworkLayout.setVisibility(View.VISIBLE);
				couponsList.setVisibility(View.GONE);
				noRecordsLayout.setVisibility(View.GONE);
				break;
			
			case 3025:
				// 请求失败，显示无记录
				handler.sendEmptyMessage(2);
				break;
			
			case 2:
				
				handler.sendEmptyMessage(5);

				noNetworkLayout.setVisibility(View.GONE);
				couponsList.setVisibility(View.GONE);
				noRecordsLayout.setVisibility(View.VISIBLE);
				break;
			
			case 2022:
				
				handler.sendEmptyMessage(5);
				
				try {
                    // obj is expected to hold the raw JSON reply string. If its tickets array is
                    // missing, getJSONArray throws before parseTickets runs, and the grid is
                    // redrawn from the tickets already held.
                    String jsonStr = (String)msg.obj;
                    JSONObject jsonData = new JSONObject(jsonStr);
                    pageTicketCount = jsonData.getJSONArray("tickets").length();
                    // optInt yields 0 when count is absent, which makes the stop check in message
                    // 1 end paging at once.
                    totalCount = jsonData.optInt("count");
                    parseTickets(jsonData);							
				} catch (JSONException e) {
				}
				
				// Sent whether or not parsing succeeded, so the screen leaves the loading state
				// either way.
				handler.sendEmptyMessage(1);
				break;
			case 1:
				
				// An empty list means no coupon has been received so far, since tickets only
				// grows; the else branch then shows the empty-records panel.
				if(tickets.size() != 0){
					handler.sendEmptyMessage(5);

					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
					
					noRecordsLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					couponsList.setVisibility(View.VISIBLE);
					
					
					// The adapter reads tickets directly, so after the first page a change
					// notification is enough to show appended rows.
					if(adapter == null){
						adapter = new CouponAdapter();
						couponsList.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// 没有更多可加载
					if(tickets.size() >= totalCount || pageTicketCount == 0){
						// 禁用listView滚动监听功能
						couponsList.setOnScrollListener(null);
						// Removing the scroll listener above is what keeps these hidden: with
						// count 25, after pages of 20 and 5 the check 25 >= 25 holds and onScroll
						// no longer shows them again.
						moreLayout.setVisibility(View.GONE);
						loadingMoreLayout.setVisibility(View.GONE);
					}
				}else{
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
					
					noRecordsLayout.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.GONE);
					couponsList.setVisibility(View.GONE);
				}
				break;
			case 5:
				// 更新页面中loading动画
				loadingImage.setVisibility(View.GONE);
				loadingImage.clearAnimation();
				loadingAnimationLayout.setVisibility(View.GONE);
                
				// 更新list中loading动画
				loadingAnimationBottom.setVisibility(View.GONE);
				loadingImageBottom.setVisibility(View.GONE);
				loadingImageBottom.clearAnimation();
				break;
			case 3:
				// Starts the full-page spinner only when no animation object exists yet or it has
				// not started, so a repeated message 3 does not restart it.
				if(loadingAnimation== null || !loadingAnimation.hasStarted()){
					loadingAnimationLayout.setVisibility(View.VISIBLE);
					// loading动画
					loadingAnimation= AnimationUtils.loadAnimation(getApplicationContext(), 
							ResourceUtils.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));
					loadingImage.startAnimation(loadingAnimation);
					loadingImage.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				
				// Reuses the animation object from message 3 once it has started, so both spinners
				// can run the same Animation instance; the bottom spinner is started in every
				// case.
				if(loadingAnimation == null || !loadingAnimation.hasStarted()){
					// 底部加载动画
					loadingAnimation= AnimationUtils.loadAnimation(getApplicationContext(), 
							ResourceUtils.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));
				}
					
				loadingAnimationBottom.setVisibility(View.VISIBLE);
				// 显示底部动画
				loadingImageBottom.startAnimation(loadingAnimation);// 启动动画
				loadingImageBottom.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
//	================================Lifecycle=====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is called further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        
        // Read once at creation; it picks both the layout and the cell size.
        orientation = this.getResources().getConfiguration().orientation;// 获取页面方向
        
        displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);// 获取屏幕尺寸
        
        priceFormat = new DecimalFormat("######0.00");// 小数点后保留两位数
        
        // 获取上级点击标签
        parentTag = getIntent().getStringExtra("parent");
        
        // 上报统计代码
        ReportHelper.reportDetail(CouponsActivity.this, "coupon", parentTag);
        
        // Portrait uses the wide cell: a 1080-pixel-wide screen gives cells 964 by 344.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            itemWidth = (int) (displayMetrics.widthPixels / 1.12);// item宽度为手机宽度/1.12
            itemHeight = (int) (itemWidth / 2.8);// 长宽比例为2.8
            setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_portrait"));
            
        }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape cells are half as wide as portrait ones: 1920 px gives (int)(1920 / 2.24)
            // = 857, then 857 / 2.8 gives 306 high.
            itemWidth = (int) (displayMetrics.widthPixels / 2.24);// item宽度为手机宽度/2.24
            itemHeight = (int) (itemWidth / 2.8);// 长宽比例为2.8
            setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_landscape"));
        }
        
        // Must run after setContentView so that findViewById finds the chosen layout's views.
        bindViews();// 绑定控件
        
        // loadedCount is still 0 here, so the first page is requested from offset 0 while the
        // spinner shows.
        handler.sendEmptyMessage(3);// 显示加载动画
        ApiClient.queryOrderList(handler, loadedCount, SdkConfig.validStatus);// 向服务器端发射获取优惠券请求
    }
    
    @Override
	protected void onDestroy() {
		// Queues message 5 to hide the spinners only when the loading animation was started.
		if(loadingAnimation != null && loadingAnimation.hasStarted()){
		    handler.sendEmptyMessage(5);
		}
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first event of a held key, so goBack reports and
        // finishes once.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	goBack();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
//  ===============================自定义的方法====================================
	private void bindViews() {
		// Every id is looked up by name through ResourceUtils, so both layouts must provide these
		// exact names.
		moreText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_more_text"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));// 返回
        
        noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_no_network"));// 无网络提示
    	moreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_more"));// 更多提示
    	
    	noRecordsLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_no_records"));
    	loadingAnimationLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation"));// 加载动画
    	loadingImage = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_image"));
    	
    	// ListView 底部“正在加载”动画区
    	loadingAnimationBottom = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
    	loadingImageBottom = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		
    	loadingMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout"));
        couponsList = (GridView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list"));// 优惠券列表
        historyLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_history"));
        
        // 历史优惠券按钮
        historyLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Reports the click, then opens the history screen with the same parent tag and
                // finishes this one.
                ReportHelper.reportClick(CouponsActivity.this, parentTag + "-coupon_couponhistory", "", "");
                Intent intentHistory = new Intent(CouponsActivity.this, CouponsHistoryActivity.class);
                intentHistory.putExtra("parent", parentTag);
                startActivity(intentHistory);// 进入历史优惠券界面
                finish();// 关闭当前页面
            }
        });
        
    	// 加载更多
        moreLayout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        	    
        	    // Hides the prompt and shows the bottom spinner while the next page is requested
        	    // from offset loadedCount; the reply returns through the same handler path as the
        	    // first page.
        	    moreText.setVisibility(View.GONE);
        		handler.sendEmptyMessage(4);
                ApiClient.queryOrderList(handler, loadedCount, SdkConfig.validStatus);// 向服务器端发射获取优惠券请求
        	}
        });
		
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
        
        /** 列表监听事件 **/
        couponsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动列表到最后一项时
				if(view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() -1){	
					// The guard on getLastVisiblePosition being 0 or more stops an empty grid,
					// where both sides are -1, from showing the load-more panel. Otherwise the
					// panel shows when the last cell is on screen, e.g. cell 19 of 20.
					moreLayout.setVisibility(View.VISIBLE);
                    loadingMoreLayout.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.VISIBLE);
				}else{
					moreLayout.setVisibility(View.GONE);
					loadingMoreLayout.setVisibility(View.GONE);
				}
			}
		});
        
     // 优惠券列表的点击事件
        couponsList .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
									final View view, 
									final int position, 
									long id) {
				
				// position indexes tickets directly, since the adapter's count is the size of
				// tickets.
				String ticketId = tickets.get(position).get("ticketid");// 获取对应优惠券ID
				ReportHelper.reportClick(CouponsActivity.this, parentTag + "-coupon_coupondetail", "", position+"");
				
				Intent intent = new Intent(CouponsActivity.this, CouponsDetailDialog.class);
				// The detail screen gets this tag with '-coupon' appended. Its numeric extras are
				// the decimal strings built by parseTickets, which that screen parses back.
				intent.putExtra("parent", parentTag + "-coupon");
				intent.putExtra("ticketId", ticketId);// 对应优惠券id
				intent.putExtra("category", tickets.get(position).get("category"));// 对应优惠券类型
				intent.putExtra("name", tickets.get(position).get("name"));// 对应优惠券名字
				intent.putExtra("rate", tickets.get(position).get("rate"));// 对应优惠券折扣
				intent.putExtra("reduceamount", tickets.get(position).get("reduceamount"));// 对应代金券减免金额
				intent.putExtra("overamount", tickets.get(position).get("overamount"));// 对应代金券消费规定金额
				intent.putExtra("enddate", tickets.get(position).get("enddate"));// 对应截止日期
				
				startActivity(intent);
			}
		});
    }
	
	/**
	 * Both the back key and the back button call this, so the close is reported before finishing
	 * on either path.
	 */
	private void goBack(){
	    // 上报关闭按钮统计数据
        ReportHelper.reportClick(CouponsActivity.this, parentTag + "-coupon", "98", "");
        finish();
	}
	
	/**
	 * API返回的tickets数据整理
	 * @param jsonData
	 */
	public void parseTickets(JSONObject jsonData){
		try {
            // Appends one map per array element to the existing list, then sets loadedCount to the
            // new size: a second page of 5 after 20 gives 25.
            JSONArray jsonTicketList = jsonData.getJSONArray("tickets");
            for (int i = 0; i < jsonTicketList.length(); i++) {
                Map<String, String> ticket = new HashMap<String, String>();
                JSONObject jsonTicket = (JSONObject) jsonTicketList.opt(i);
                // optInt and optLong give 0 for missing fields, so these values are always numeric
                // strings that getView and the detail screen can parse. The JSON field id is
                // stored under the key ticketid.
                ticket.put("overamount", jsonTicket.optInt("overamount") + "");
                ticket.put("reduceamount", jsonTicket.optInt("reduceamount") + "");
                ticket.put("category", jsonTicket.optString("category"));
                ticket.put("rate", jsonTicket.optInt("rate") + "");
                ticket.put("name", jsonTicket.optString("name"));
                ticket.put("enddate", jsonTicket.optLong("enddate") + "");
                ticket.put("ticketid", jsonTicket.optInt("id") + "");
                
                tickets.add(ticket);// 添加记录
            }
        } catch (JSONException e) {}
        
        loadedCount = tickets.size();// 设置已加载数量
	}
	
	/**
     * @description 优惠券列表适配类
     */
    class CouponAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The grid shows exactly the tickets held, so appended pages appear after
            // notifyDataSetChanged.
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * item的数据设定
         * @param position
         * @param convertView
         * @param parent
         * @return View
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
        	String type = tickets.get(position).get("category");
        	
        	ViewHolder viewHolder = null;
            
            // A cell is inflated only when none is recycled. Its child views are cached in a
            // ViewHolder stored as the tag, and recycled cells reuse them.
            if(convertView == null){
                
            	viewHolder = new ViewHolder();
            	convertView = LayoutInflater.from(CouponsActivity.this)
    					.inflate(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_discount_item"), null);
                
            	viewHolder.itemLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_item"));
            	// Cell size comes from onCreate and is applied once per inflated cell.
            	viewHolder.itemLayout.getLayoutParams().height = itemHeight;
            	viewHolder.itemLayout.getLayoutParams().width = itemWidth;
            	
				viewHolder.rateFirstText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_rate_first"));
				viewHolder.rateSuffixText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				viewHolder.reduceAmountText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_reduceamount"));
				viewHolder.overAmountText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_overamount"));
				viewHolder.validityText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_validity_dete"));
				viewHolder.titleText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_title"));
				viewHolder.couponLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				viewHolder.discountLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_discount_layout_item"));
				convertView.setTag(viewHolder);
            }else{
            	// 获取已保存的布局
            	viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // 优惠券标题
            viewHolder.titleText.setText(tickets.get(position).get("name"));
            
			// enddate holds seconds since the epoch, so it is multiplied by 1000 to get the
			// milliseconds Date expects.
			Date date = new Date(
					Long.parseLong(tickets.get(position).get("enddate").toString()) * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			
            viewHolder.validityText.setText("有效期至" + format.format(date));
            
            // Both sections have their visibility set in either branch, because a recycled cell
            // may still show the other category's section.
            if(type.equals("discount")){
            	viewHolder.discountLayout.setVisibility(View.VISIBLE);
            	viewHolder.couponLayout.setVisibility(View.GONE);
            	String rate = tickets.get(position).get("rate");
            	
            	// rate is split into its first and second characters: 85 shows 8 and .5折, together
            	// reading 8.5折; this needs at least two characters.
            	viewHolder.rateFirstText.setText(rate.substring(0, 1));
            	viewHolder.rateSuffixText.setText("." + rate.substring(1, 2) + "折");
            }else if(type.equals("coupon")){
            	viewHolder.discountLayout.setVisibility(View.GONE);
            	viewHolder.couponLayout.setVisibility(View.VISIBLE);
            	int overAmount = Integer.parseInt(tickets.get(position).get("overamount"));
            	int reduceAmount = Integer.parseInt(tickets.get(position).get("reduceamount"));
            	
            	// Amounts are in hundredths: reduceamount 500 shows ￥5.00 and overamount 5000
            	// shows 消费满50.00元可用.
            	viewHolder.reduceAmountText.setText("￥" + priceFormat.format(reduceAmount / 100.0));
            	viewHolder.overAmountText.setText("消费满" + priceFormat.format(overAmount / 100.0) + "元可用");
            }
            
            return convertView;
        }
        
        /**
         * Holds a cell's child views, so findViewById runs only when the cell is inflated.
         */
        private class ViewHolder {
			private LinearLayout itemLayout;
			private TextView rateFirstText;
			private TextView rateSuffixText;
			private TextView reduceAmountText;
			private TextView overAmountText;
			private TextView validityText;
			private TextView titleText;
			private LinearLayout couponLayout;
			private LinearLayout discountLayout;
        }
    }
}
