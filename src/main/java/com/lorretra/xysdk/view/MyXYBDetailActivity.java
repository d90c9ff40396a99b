/*
 * Shows a paged list of coin detail entries under a summed total, with every screen change driven
 * by messages to one Handler. onResume posts message 4 (start the loading image) and message 1
 * (draw from what BillParser already holds). It also requests a page from ApiClient when
 * BillParser.needXybDetails() is true. JSON replies (2017, 2021) are parsed into BillParser's
 * static xybDetails and xybTotal, and then message 1 fills DetailAdapter and switches between the
 * sum, the list, the "more" footer and the empty or no-network views. Paging state lives in the
 * static SdkConfig.xybDetailPage and xybDetailPageCount, which initViews resets to 0, so it is
 * shared with any other code that reads those fields.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.BillParser;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.TipsCallback;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXYBDetailActivity extends Activity {

    private TextView moreText;

    private LinearLayout backButton;

    private ListView detailList;

    private LinearLayout moreLayout;

    private LinearLayout loadingLayout;

    private LinearLayout noRecordsLayout;

    private LinearLayout noNetworkLayout;

    private Animation loadingAnimation;

    private ImageView loadingImage;

    /**
     * Created only by message 1 while pageType is 1; it reads BillParser.xybDetails on every call
     * and holds no data of its own.
     */
    private DetailAdapter adapter;

    private TextView moneyText;

    private DisplayMetrics metrics;

    private HintDialog hintDialog;

    /**
     * Set to 1 by initViews and by a 2017 reply, and to 0 by a 2021 reply; when it is 0, message 1
     * keeps the existing adapter and leaves the total text as it is.
     */
    private int pageType;

    private LinearLayout detailSumLayout;

    private LinearLayout detailListLayout;

    /**
     * The caller's "parent" extra, used as the prefix of reported ids, e.g. "home" gives
     * "home-xybdetail".
     */
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read before the report below so the report can use it; a missing extra becomes the text
        // "null" when later joined into ids by string concatenation.
        parentId = getIntent().getStringExtra("parent");
        ReportHelper.reportDetail(MyXYBDetailActivity.this,"xybdetail",parentId);
        setContentView(ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_xybdetail_dialog"));
        metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimation != null && loadingAnimation.hasStarted()) {
            handler.sendEmptyMessage(5);
        }
        // The dialog created by message 3018 is dismissed here as the activity is destroyed.
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0), so a held key does not report
        // twice; returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Messages run in the order sent, so the loading image starts first, then the list is
        // redrawn from cached BillParser data; if that data is empty, message 1 changes nothing
        // and the loading image stays until a reply arrives.
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessage(1);
        if (BillParser.needXybDetails()) {
            // Asks for the current SdkConfig.xybDetailPage with a last argument of 1, while the
            // "more" footer sends 0.
            ApiClient.requestXybDetails(handler, SdkConfig.xybDetailPage, 1);
        }
        super.onResume();
    }

    private void reportAndFinish(){
        // Shared by the back key and the back button: reports "<parent>-xybdetail" with code "98",
        // then closes.
        ReportHelper.reportClick(MyXYBDetailActivity.this,parentId + "-xybdetail","98","");
        finish();
    }

    public void initViews() {
        pageType = 1;

        moreText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_more_text"));
        backButton = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
        detailList = (ListView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_xybdetail_list"));
        noNetworkLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_network"));
        moreLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_more"));
        noRecordsLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_no_records"));
        moneyText = (TextView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_detail_xymoney"));
        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_loading_animation"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_loading_image"));
        detailListLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_detail_list_layout"));
        detailSumLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_detail_sum_layout"));
        // Resets the shared paging counters so each new instance starts at page 0; with page 0,
        // message 2 treats an empty reply as "no records" rather than as the end of paging.
        SdkConfig.xybDetailPageCount = 0;
        SdkConfig.xybDetailPage = 0;
        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is hidden while the next page loads; message 1 shows it again if more
                // pages remain.
                moreText.setVisibility(View.GONE);
                ApiClient.requestXybDetails(handler, SdkConfig.xybDetailPage, 0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportAndFinish();
            }
        });

    }

    /**
     * Adapter over the static BillParser.xybDetails list, whose entries are looked up by key
     * ("fromcategory", "enddate", "amount"); size and items follow that list at call time, so a
     * change shows only after setAdapter or notifyDataSetChanged.
     */
    class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BillParser.xybDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return BillParser.xybDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across refreshes that reorder
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemHolder holder = null;
            // View-holder reuse: a new row is inflated and its child views cached in the tag once;
            // recycled rows take the cached holder instead of searching again.
            if (convertView == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(MyXYBDetailActivity.this).inflate(
                        ResourceUtils.getIdentifier(getApplicationContext(), "layout", "xysdk_xybdetail_item"), null);
                holder.titleText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_xybdetail_text"));
                holder.amountText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_xybdetail_amount"));
                holder.validityText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_period_of_validity"));
                holder.iconImage = (ImageView) view.findViewById(ResourceUtils.getIdentifier(getApplicationContext(), "id", "xysdk_xybicon"));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // An empty category shows a fixed default label instead.
            if (BillParser.xybDetails.get(position).get("fromcategory").equals("")) {
                holder.titleText.setText("逍遥币");
            } else {
                holder.titleText.setText(BillParser.xybDetails.get(position).get("fromcategory"));
            }
            // Entries with an end date expire and show a clock icon plus the validity period
            if (BillParser.xybDetails.get(position).get("enddate") != null && !BillParser.xybDetails.get(position).get("enddate").equals("")) {
                holder.iconImage.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_clock"));
                holder.validityText.setVisibility(View.VISIBLE);
            } else {
                holder.iconImage.setBackgroundResource(ResourceUtils.getIdentifier(getApplicationContext(), "drawable", "xysdk_calendar"));
                holder.validityText.setVisibility(View.GONE);
            }
            holder.amountText.setText(BillParser.xybDetails.get(position).get("amount"));
            // Set on every row, even where the line above hides it, so a recycled row always
            // carries the current entry's text.
            holder.validityText.setText("（有效期至 " + BillParser.xybDetails.get(position).get("enddate") + "）");
            return view;
        }

        private class ItemHolder {
            private TextView titleText;

            private TextView amountText;

            private TextView validityText;

            private ImageView iconImage;
        }
    }

    /**
     * Single dispatch point for screen updates: negative and small codes are internal steps, 2017
     * and 2021 carry JSON reply strings in obj, and 3001 and 3018 lead to the no-network view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Passes the obj string on as message 2, so code -1 ends in the empty-result
                // handling; obj must be non-null here.
                case -1:

                    String jsonStr = msg.obj.toString();
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = jsonStr;
                    handler.sendMessage(message);
                    break;
                case 1:
                    // Show the loaded detail list
                    if (BillParser.xybDetails != null && BillParser.xybDetails.size() != 0 && BillParser.xybTotal > -1) {
                        // Requires at least one entry and xybTotal of 0 or more; otherwise this
                        // case does nothing at all.
                        handler.sendEmptyMessage(5);
                        if (pageType == 1) {
                            DecimalFormat format = new DecimalFormat("######0.00");
                            // The total is kept in hundredths; "######0.00" always keeps a leading
                            // digit and two decimals, e.g. 12345 gives "123.45" and 7 gives
                            // "0.07".
                            moneyText.setText(format.format(BillParser.xybTotal / 100.0));
                            if (SdkConfig.xybDetailPage < SdkConfig.xybDetailPageCount) {
                                detailList.setOnScrollListener(null);
                            }
                            adapter = new DetailAdapter();
                        }
                        // The footer shows only while the current page is below the page count,
                        // e.g. page 1 of 3 shows it and page 3 of 3 hides it.
                        if (SdkConfig.xybDetailPage < SdkConfig.xybDetailPageCount) {
                            moreText.setVisibility(View.VISIBLE);
                            moreLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }
                        noRecordsLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                        detailSumLayout.setVisibility(View.VISIBLE);
                        detailListLayout.setVisibility(View.VISIBLE);
                        detailList.setVisibility(View.VISIBLE);
                        // While the page does not exceed the count, the adapter is set on the list
                        // again; only when the page is past the count is the current adapter told
                        // its data changed.
                        if (SdkConfig.xybDetailPage <= SdkConfig.xybDetailPageCount) {
                            detailList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    // Empty result: show the sum and either the "no records" view or stop paging
                    handler.sendEmptyMessage(5);
                    DecimalFormat sumFormat = new DecimalFormat("######0.00");
                    moneyText.setText(sumFormat.format(BillParser.xybTotal / 100.0));
                    // Page 0 means nothing has loaded yet, so an empty reply shows the no-records
                    // view; on a later page it only ends paging by hiding the footer.
                    if (SdkConfig.xybDetailPage == 0) {
                        noRecordsLayout.setVisibility(View.VISIBLE);
                        detailList.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        detailList.setOnScrollListener(null);
                    }
                    break;
                case 3:
                    // Network failure: the loading image is stopped and both the list and the
                    // no-records view give way to the no-network view.
                    handler.sendEmptyMessage(5);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    noRecordsLayout.setVisibility(View.GONE);
                    detailList.setVisibility(View.GONE);
                    break;
                case 4:
                    // Starts the loading animation only if none has been started yet, so repeated
                    // message 4 does not restart it.
                    if (loadingAnimation == null || !loadingAnimation.hasStarted()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                ResourceUtils.getIdentifier(getApplicationContext(), "anim", "xysdk_loading_animation"));
                        loadingImage.startAnimation(loadingAnimation);
                        loadingImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    // Stops the loading display; sent by most result paths and by onDestroy.
                    loadingImage.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 2017:
                    // First-page reply: parse into BillParser, then redraw with message 1; if the
                    // JSON is malformed the exception is dropped and no redraw is posted.
                    pageType = 1;
                    try {
                        String jsonDetailStr = msg.obj.toString();
                        BillParser.parseXybDetails(new JSONObject(jsonDetailStr));
                        Message detailMsg = handler.obtainMessage();
                        detailMsg.what = 1;
                        detailMsg.obj = jsonDetailStr;
                        handler.sendMessage(detailMsg);
                    } catch (JSONException e) {
                    }
                    break;
                case 2021:
                    // pageType 0 makes message 1 keep the current adapter and total; a parse
                    // failure prints the stack trace and posts nothing.
                    pageType = 0;
                    try {
                        String jsonDetailStr = msg.obj.toString();
                        BillParser.parseXybDetails(new JSONObject(jsonDetailStr));
                        Message detailMsg = handler.obtainMessage();
                        detailMsg.what = 1;
                        detailMsg.obj = jsonDetailStr;
                        handler.sendMessage(detailMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3001:
                    handler.sendEmptyMessage(3);
                    break;

                case 3018:
                    // Kept in a field so onDestroy can dismiss it; shows a timed hint of type 3
                    // with a fixed message for 1500 ms, with an empty finish callback, then shows
                    // the no-network view.
                    hintDialog = new HintDialog(MyXYBDetailActivity.this, "XYSDKHintDialog");
                    hintDialog.showTimed(3, "未知错误", 1500L, new TipsCallback() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
                    handler.sendEmptyMessage(3);
                    break;
            }
        };
    };
}
