/*
 * Shows the coupons a payer can apply to the pending payment, split into a usable grid and an
 * unusable grid, and broadcasts the chosen one back. onCreate sizes the rows for the current
 * orientation, wires the views in initViews and asks ApiClient.queryTickets for the first page at
 * offset 0, passing the handler. Results come back through the handler as numbered messages, and
 * those messages drive the UI. A successful page (2024) is parsed by parseTickets into a per-page
 * buffer and then sorted by filterTickets into validList and invalidList. Those two lists grow
 * across pages and are the same lists the two adapters read, so message 1 only has to notify the
 * adapters. Scrolling to the bottom reveals a load-more control whose request uses the number of
 * coupons already held as its offset.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.tools.MyScrollView;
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

public class CouponsFromAppActivity extends Activity implements MyScrollView.ScrollListener {
    /**
     * Grows across pages because filterTickets appends to it and nothing here clears it.
     * validAdapter holds this same list, so its size plus invalidList's is both the next page
     * offset and the count compared with totalCount.
     */
    private ArrayList<Map<String, String>> validList;       // 可用优惠券
    private ArrayList<Map<String, String>> invalidList;     // 不可用优惠券
    /**
     * Holds only the latest page: parseTickets clears it before refilling, so filterTickets sees
     * each coupon of a response once.
     */
    private ArrayList<Map<String, String>> tickets = new ArrayList();
    private MyScrollView scrollView;
    private RelativeLayout splitLine;
    private MyGridView validGrid;
    private MyGridView invalidGrid;
    private TicketAdapter validAdapter;
    private TicketAdapter invalidAdapter;
    private TextView moreText;
    private Animation loadingAnimation;
    private LinearLayout loadingMoreLayout;
    private LinearLayout noRecordsLayout;
    private LinearLayout noNetworkLayout;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadingLayout;
    private LinearLayout loadingBottomLayout;
    private LinearLayout cancelLayout;
    private LinearLayout backButton;
    private ImageView loadingImage;
    private ImageView loadingImageBottom;
    /**
     * Taken from the response's count field, or 0 when absent; message 1 stops paging only when
     * this is positive and has been reached.
     */
    private int totalCount = 0;
    private int ticketCount = 0;
    /**
     * Row size in pixels, computed in onCreate from the screen width and applied to every row by
     * TicketAdapter.getView.
     */
    private int itemWidth;
    private int itemHeight;
    private int orientation;
    /**
     * Value of the parent extra; it prefixes every report tag sent from this page and is passed on
     * to the detail page.
     */
    private String parentTag;
    /**
     * Formats hundredths divided by 100 with exactly two decimals, e.g. 500 / 100.0 gives 5.00.
     */
    private DecimalFormat priceFormat;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientation = getResources().getConfiguration().orientation;
        this.priceFormat = new DecimalFormat("######0.00");
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // 获取父组件传递的值
        this.parentTag = getIntent().getStringExtra("parent");
        // 数据上报
        ReportHelper.reportDetail(CouponsFromAppActivity.this, "paycoupons", parentTag);
        // Portrait rows take most of the width: on a 1080-pixel-wide screen, 1080 / 1.12 gives 964
        // and 964 / 2.8 gives a height of 344. Landscape divides the width by 2.24 instead, so a
        // width of 1920 gives rows of 857 by 306.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_from_app_portrait"));
            this.itemWidth = (int) (this.displayMetrics.widthPixels / 1.12);
            this.itemHeight = (int)(this.itemWidth / 2.8);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.itemWidth = (int)(this.displayMetrics.widthPixels / 2.24);
            this.itemHeight = (int)(this.itemWidth / 2.8);
            setContentView(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_from_app_landscape"));
        }
        // Must follow setContentView, since every findViewById in initViews runs against that
        // layout. Message 3 then message 1 are queued before the query is sent; message 1 finds
        // both lists empty and changes nothing, so the spinner stays up until a response arrives.
        initViews();

        // 显示加载动画
        handler.sendEmptyMessage(3);
        // 刷新列表显示
        handler.sendEmptyMessage(1);
        // 获取可用的优惠券列表
        ApiClient.queryTickets(handler, 0, SdkConfig.requestParam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press, so repeats from a held key fall
        // through to the default handling. closePage reports the close and finishes the page in
        // place of the default Back action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass call.
        super.onResume();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Both lists must exist before the adapters below are built, because each adapter keeps a
        // reference to its list rather than a copy made here.
        validList = new ArrayList<Map<String, String>>();
        invalidList = new ArrayList<Map<String, String>>();

        moreText = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_more_text"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
        noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_no_network"));
        loadMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_more"));
        noRecordsLayout = (LinearLayout) this.findViewById(ResourceUtils.getResourceId(CouponsFromAppActivity.this.getApplicationContext(), "id", "xysdk_no_records"));
        loadingLayout = (LinearLayout) this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation"));
        loadingImage = (ImageView) this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_image"));

        loadingBottomLayout = (LinearLayout) this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
        loadingImageBottom = (ImageView) this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));

        loadingMoreLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout"));
        cancelLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_cancel"));

        scrollView = (MyScrollView) CouponsFromAppActivity.this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_scoll_coupons"));
        scrollView.setScrollViewListener(this);
        splitLine = (RelativeLayout) this.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_split_line"));

        // 优惠券列表
        validGrid = (MyGridView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list_valid"));
        invalidGrid = (MyGridView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list_invalid"));
        // The boolean picks the row background: true for the usable grid, false for the
        // expired-style unusable grid.
        validAdapter = new TicketAdapter(this, validList, true);
        invalidAdapter = new TicketAdapter(this, invalidList, false);
        validGrid.setAdapter(validAdapter);
        invalidGrid.setAdapter(invalidAdapter);

        // The next page's offset is the count already sorted into both lists, e.g. 10 usable plus
        // 5 unusable requests from 15. Message 4 shows the bottom spinner while the request runs.
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreText.setVisibility(View.GONE);
                // 显示加载动画
                handler.sendEmptyMessage(4);
                // 加载更多数据
                ApiClient.queryTickets(handler, validList.size()+invalidList.size(), SdkConfig.requestParam);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // item点击监听，选中优惠券返回
        validGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the usable grid reacts to clicks. position indexes validList directly
                // because validAdapter shows that list in order. The chosen coupon's fields go out
                // under the refresh action, and then closePage reports the close and finishes.
                Intent intent = new Intent();
                intent.setAction("XYSDK_PayActivity_Refresh_Coupons");
                intent.putExtra("index", position);
                intent.putExtra("ticketid", validList.get(position).get("ticketid"));
                intent.putExtra("name", validList.get(position).get("name"));
                intent.putExtra("category", validList.get(position).get("category"));
                intent.putExtra("rate", validList.get(position).get("rate"));
                intent.putExtra("reduceamount", validList.get(position).get("reduceamount"));
                sendBroadcast(intent);
                closePage();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel broadcasts the reset action and reports code 22, then finishes directly,
                // so the 98 report in closePage is not sent on this path.
                Intent intent = new Intent();
                intent.setAction("XYSDK_PayActivity_Reset_Coupons");
                sendBroadcast(intent);
                ReportHelper.reportClick(CouponsFromAppActivity.this, parentTag+"-paycoupons", "22", "");
                CouponsFromAppActivity.this.finish();
            }
        });
    }

    /**
     * Shared exit for the Back key, the back button and a coupon choice: it reports code 98 under
     * the parent-derived tag and then finishes.
     */
    private void closePage() {
        ReportHelper.reportClick(CouponsFromAppActivity.this, parentTag+"-paycoupons", "98", "");
        finish();
    }

    /**
     * Left empty; only onScrolled acts on scrolling.
     */
    @Override
    public void onScrollEdge(int scrollState) {

    }

    /**
     * The view counts as at its bottom when the scroll offset plus the visible height reaches the
     * content height. For example, y 600 with a visible height of 800 and content of 1400 gives
     * 1400 >= 1400, so the load-more controls are shown; at y 599 they are hidden again. moreText
     * is made visible only here, which undoes the hide done when load-more is tapped.
     */
    @Override
    public void onScrolled(MyScrollView scrollView, int x, int y, int oldx, int oldy, int scrollViewMeasuredHeight, int contentHeight) {
        // 滚动到底部时显示“加载更多”
        if (y + scrollViewMeasuredHeight >= contentHeight) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadingMoreLayout.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
            loadingMoreLayout.setVisibility(View.GONE);
        }
    }
    /**
     * PayActivity Coupons
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is being constructed and has no looper
            // argument, so it runs on that thread's looper. Codes 1 to 5 are sent from within this
            // class, while 2024, 3001 and 3027 are not; the handler leaves this class only through
            // ApiClient.queryTickets. Several cases queue further codes rather than doing the work
            // inline, so each follow-up runs after the current message finishes.
            switch (msg.what) {
                // 显示加载动画
                case 3:
                    // Starts the full-page spinner only when no animation is stored or the stored
                    // one has not started; otherwise it returns, so a repeated 3 does not restart
                    // it.
                    if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceUtils.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));
                        loadingImage.startAnimation(loadingAnimation);
                        loadingImage.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                    break;
                // 关闭加载动画
                case 5:
                    // Hides and stops both spinners, whichever of them was showing.
                    loadingImage.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                    loadingBottomLayout.setVisibility(View.GONE);
                    loadingImageBottom.setVisibility(View.GONE);
                    loadingImageBottom.clearAnimation();
                    break;
                // 加载更多优惠券列表动画
                case 4:
                    // Reuses the stored animation if it has already started, so the bottom spinner
                    // may share one Animation object with the top one. Unlike case 3, this case
                    // always shows the bottom spinner.
                    if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceUtils.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));
                    }
                    loadingBottomLayout.setVisibility(View.VISIBLE);
                    loadingImageBottom.startAnimation(loadingAnimation);
                    loadingImageBottom.setVisibility(View.VISIBLE);
                    break;
                // 网络链接失败时显示
                case 3001:
                    // Queues 5 to stop the spinners, then replaces the list area with the
                    // no-network view and hides cancel.
                    handler.sendEmptyMessage(5);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    noRecordsLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    break;
                // 优惠券查询支付加载优惠券详情成功返回
                case 2024:
                    try {
                        // msg.obj must be the response JSON as a String. A missing tickets array
                        // throws on the next step and lands in the catch before parseTickets runs.
                        String ticketJson = (String) msg.obj;
                        JSONObject totalObject = new JSONObject(ticketJson);
                        // 获取优惠券列表
                        JSONArray ticketArray = totalObject.getJSONArray("tickets");
                        ticketCount = ticketArray.length();
                        totalCount = totalObject.optInt("count"); // 优惠券总数
                        // parseTickets rebuilds the page buffer, and then filterTickets appends
                        // its contents to the two lists, so a second page adds to the first rather
                        // than replacing it.
                        parseTickets(totalObject);
                        filterTickets(tickets);
                    } catch (JSONException e) {
                        // 解析失败且列表为空时显示无记录
                        if (validList.size() <= 0 && invalidList.size() <= 0) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    // Queued on both paths so that message 1 redraws. When parsing left the lists
                    // empty, message 2 was queued ahead of this one, so the no-records view
                    // appears and message 1 leaves it alone.
                    handler.sendEmptyMessage(1);
                    break;
                // Shows the no-records view in place of the list, no-network and load-more views.
                // It returns rather than breaks, which has the same effect at the end of
                // handleMessage.
                case 2:
                    handler.sendEmptyMessage(5);
                    noNetworkLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    noRecordsLayout.setVisibility(View.VISIBLE);
                    return;
                case 3027:
                    // 优惠券查询加载失败
                    handler.sendEmptyMessage(2);
                    break;
                case 1:
                    // 优惠券加载成功时显示
                    if (validList != null && invalidList != null && (validList.size() > 0 || invalidList.size() > 0)) {
                        handler.sendEmptyMessage(5);
                        loadMoreLayout.setVisibility(View.GONE);
                        loadingMoreLayout.setVisibility(View.GONE);
                        noRecordsLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                        cancelLayout.setVisibility(View.VISIBLE);

                        if (validList.size() > 0) {
                            if (scrollView.getVisibility() != View.VISIBLE) {
                                scrollView.setVisibility(View.VISIBLE);
                            }
                            validGrid.setVisibility(View.VISIBLE);
                            validAdapter.notifyDataSetChanged();
                        }
                        if (invalidList.size() > 0) {
                            if (scrollView.getVisibility() != View.VISIBLE) {
                                scrollView.setVisibility(View.VISIBLE);
                            }
                            // 显示分割线
                            splitLine.setVisibility(View.VISIBLE);
                            invalidGrid.setVisibility(View.VISIBLE);
                            invalidAdapter.notifyDataSetChanged();
                        } else {

                            splitLine.setVisibility(View.GONE);
                        }
                        // This detaches the scroll listener for good, since only initViews
                        // attaches it. It happens only once every counted ticket is listed.
                        if (totalCount > 0 && (validList.size()+invalidList.size()) >= totalCount) {
                            // validList+invalidList.size() >= totalCount => 已加载全部优惠券，不再加载更多
                            scrollView.setScrollViewListener(null);
                            // Hidden here too, because onScrolled may have just shown these views
                            // and can no longer hide them. With a count of 12, a first page of 10
                            // keeps paging and a second page that brings the total to 12 ends it.
                            // When count is absent (0), paging never ends this way.
                            loadMoreLayout.setVisibility(View.GONE);
                            loadingMoreLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 对优惠券分类
     * @param list 全部的优惠列表
     */
    private void filterTickets(ArrayList<Map<String, String>> list) {
        // Sorts each coupon of the latest page. useable 1 with category discount is always usable.
        // useable 1 with category coupon is usable only when the last payment's amount reaches its
        // overamount. Any other category or useable value goes to the unusable list. For example,
        // overamount 10000 is usable for an amount of 10000 and unusable at 9999.
        for (int i =0; i<list.size(); i++) {
            // 状态  1-已发放可使用 0-失效
            if (list.get(i).get("useable").equals("1")) {
                // 类型  coupon-现金券 discount-折扣券 ( coupon需要判断overamount是否大于总价判断是否可用)
                if (list.get(i).get("category").equals("discount")) { // 折扣卷直接放入可用列表
                    validList.add(list.get(i));
                } else if (list.get(i).get("category").equals("coupon") && SdkConfig.lastPaymentInfo.getAmount() >= Integer.parseInt(list.get(i).get("overamount"))) { // 现金卷需要判断金额是否大于
                    validList.add(list.get(i));
                } else {
                    invalidList.add(list.get(i));
                }
            } else {
                // 不可使用的优惠券 放入不可用列表
                invalidList.add(list.get(i));
            }
        }
        // Checks the lists' totals rather than this page alone, so an empty later page does not
        // replace coupons that are already shown.
        if (validList.size() <= 0 && invalidList.size() <= 0) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 解析携带的数据
     * @param objectData http请求返回数据
     */
    public void parseTickets(JSONObject objectData) {
        // Copies each entry of tickets into a map of strings. Numeric fields go through optInt or
        // optLong and become decimal text, with "0" for an absent field; text fields become empty
        // strings when absent. The id field is stored under the key ticketid.
        JSONObject ticket;
        try {
            JSONArray tickets_array = objectData.getJSONArray("tickets");
            // 每次加载前清空list
            tickets.clear();
            for (int j = 0; j < tickets_array.length(); j++) {
                Map<String, String> newTicket = new HashMap();
                ticket = (JSONObject)tickets_array.opt(j);
                // 解析优惠券信息（折扣和使用条件优惠金额）
                newTicket.put("overamount", "" + ticket.optInt("overamount"));
                newTicket.put("reduceamount", "" + ticket.optInt("reduceamount"));
                newTicket.put("category", ticket.optString("category"));
                newTicket.put("name", ticket.optString("name"));
                newTicket.put("rate", "" + ticket.optInt("rate"));
                // Kept as seconds in text form; getView multiplies it by 1000 to build a Date.
                newTicket.put("enddate", "" + ticket.optLong("enddate"));
                newTicket.put("ticketid", "" + ticket.optInt("id"));
                newTicket.put("useable", "" + ticket.optInt("useable"));
                tickets.add(newTicket);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 优惠券适配器
     */
    class TicketAdapter extends BaseAdapter {

        /**
         * This field shadows the activity's page buffer of the same name. Inside the adapter,
         * tickets means whichever of validList or invalidList was passed in.
         */
        private ArrayList<Map<String, String>> tickets;
        private Context context;
        /**
         * True for the usable grid; getView uses it only to choose the row background.
         */
        private boolean effective;

        public TicketAdapter(Context context, ArrayList<Map<String, String>> tickets, boolean effective) {
            this.context = context;
            this.tickets = tickets;
            this.effective = effective;
        }
        @Override
        public int getCount() {
            return this.tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return this.tickets.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. It is then sized to itemWidth
            // by itemHeight through its existing layout params, and its child views are cached in
            // a ViewHolder stored as the view's tag. Recycled rows reuse that holder, so the
            // background, listener and texts below are set again on each call.
            ViewHolder viewHolder;
            View view = convertView;
            String category = this.tickets.get(position).get("category");
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(getApplicationContext(), "layout", "xysdk_discount_item"), null);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_item"));
                viewHolder.itemLayout.getLayoutParams().height = itemHeight;
                viewHolder.itemLayout.getLayoutParams().width = itemWidth;
                viewHolder.validityDate = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_validity_dete"));
                viewHolder.title = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_title"));
                // 折扣
                viewHolder.rateFirst = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_rate_first"));
                viewHolder.rateText = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
                viewHolder.couponLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
                viewHolder.discountLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_discount_layout_item"));
                // 现金券
                viewHolder.overAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_overamount"));
                viewHolder.reduceAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_reduceamount"));
                viewHolder.detailButton = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), "id", "xysdk_show_detail"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (effective == false) {
                viewHolder.itemLayout.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
            } else {
                viewHolder.itemLayout.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_coupons_effective_bg"));
            }
            // A new listener is attached on each bind because it captures this call's position. It
            // reports the tap with that position and opens CouponsDetailDialog with the coupon's
            // fields and the parent tag extended by -paycoupons.
            viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 数据上报
                    ReportHelper.reportClick(CouponsFromAppActivity.this, parentTag+"-paycoupons_coupondetail", "", ""+position);
                    String ticketId = tickets.get(position).get("ticketid");
                    // 展示详情
                    Intent intent = new Intent(CouponsFromAppActivity.this, CouponsDetailDialog.class);
                    intent.putExtra("ticketId", ticketId);
                    intent.putExtra("category",tickets.get(position).get("category"));
                    intent.putExtra("name",tickets.get(position).get("name"));
                    intent.putExtra("rate",tickets.get(position).get("rate"));
                    intent.putExtra("reduceamount",tickets.get(position).get("reduceamount"));
                    intent.putExtra("overamount",tickets.get(position).get("overamount"));
                    intent.putExtra("enddate", tickets.get(position).get("enddate"));
                    intent.putExtra("parent", parentTag+"-paycoupons");
                    startActivity(intent);
                }
            });
            viewHolder.title.setText(this.tickets.get(position).get("name"));

            // enddate 以秒为单位
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // enddate holds seconds, so it is multiplied by 1000 for the millisecond Date
            // constructor, e.g. 86400 becomes 86400000. SimpleDateFormat then renders it in the
            // device's default time zone.
            String d = Long.parseLong(this.tickets.get(position).get("enddate").toString()) * 1000 + "";
            long millis = Long.valueOf(d);
            Date date = new Date(millis);
            String dateText = sdf.format(date);
            viewHolder.validityDate.setText("有效期至" + dateText);
            if (category.equals("discount")) {
                viewHolder.discountLayout.setVisibility(View.VISIBLE);
                viewHolder.couponLayout.setVisibility(View.GONE);
                // Splits the stored rate into its first digit and the digit after it, e.g. 85
                // shows as 8 and .5折. The rate text must therefore have at least two characters.
                String rateRmount = this.tickets.get(position).get("rate");
                viewHolder.rateFirst.setText(rateRmount.substring(0, 1));
                viewHolder.rateText.setText("." + rateRmount.substring(1, 2) + "折");
            } else if (category.equals("coupon")) {
                viewHolder.discountLayout.setVisibility(View.GONE);
                viewHolder.couponLayout.setVisibility(View.VISIBLE);
                // Amounts are in hundredths and are shown with two decimals, e.g. reduceamount 500
                // gives ￥5.00 and overamount 10000 gives 消费满100.00元可使用.
                int overAmount = Integer.parseInt(this.tickets.get(position).get("overamount"));
                int reduceAmount = Integer.parseInt(this.tickets.get(position).get("reduceamount"));
                viewHolder.reduceAmount.setText("￥" + priceFormat.format(reduceAmount / 100.0d));
                viewHolder.overAmount.setText("消费满" + priceFormat.format(overAmount / 100.0d) + "元可使用");
            }
            return view;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById; one instance lives
         * in each inflated row's tag.
         */
        private class ViewHolder {
            private TextView validityDate;
            private TextView title;
            private TextView rateFirst;
            private TextView rateText;
            private TextView overAmount;
            private TextView reduceAmount;
            private LinearLayout itemLayout;
            private LinearLayout couponLayout;
            private LinearLayout discountLayout;
            private LinearLayout detailButton;
        }
    }
}
