/*
 * Shows bill records in two tabbed lists, one filled from fetchXybBills and one from
 * fetchRmbBills, which share a single loading view and load-more container. loadData starts both
 * first pages, and afterwards a load-more pull fetches the next page only for the visible list.
 * Each list has its own in-flight flag and end flag; both are checked before a request and updated
 * in the response on the UI thread of ActivityHolder.currentActivity. The loading view state
 * follows the visible tab whenever a response arrives or the tab is switched.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.RmbBillAdapter;
import com.lorretra.market.adapter.XybBillAdapter;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;

import com.lorretra.xysdk.helper.DataConverter;

import com.lorretra.market.view.VerticalDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

public class UserBillFragment extends BaseFragmentNoOnTouch {
    private RecyclerView firstList;
    private RecyclerView secondList;
    private TextView firstTab;
    private TextView secondTab;

    private LoadingView loadingView;
    private OverScrollView overScrollView;
    private String module = " ";

    private XybBillAdapter firstAdapter;
    private RmbBillAdapter secondAdapter;

    /**
     * Set before a request and cleared in both callbacks, so each list has at most one request
     * pending.
     */
    private boolean xybLoading = false;
    private boolean rmbLoading = false;

    /**
     * Once true, load calls for that list return immediately; nothing in this fragment resets
     * them.
     */
    private boolean xybAllLoaded = false;
    private boolean rmbAllLoaded = false;

    /**
     * Returns null for an empty module. With a host that is neither MainActivity nor
     * FragmentContainerActivity, the fragment is built but not shown.
     */
    public static Fragment createAndShow(String module) {
        if(TextUtils.isEmpty(module)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        final Fragment f = new UserBillFragment();
        f.setArguments(bundle);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity) {
            MainActivity.getInstance().showFragment(f);
        } else if (activity instanceof FragmentContainerActivity) {
            ((FragmentContainerActivity) activity).showFragment(f);
        }
        return f;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        module = bundle.getString("module");
    }

    @Override
    protected void initViews() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("账单明细");
        firstAdapter = new XybBillAdapter(new ArrayList<>());
        firstList.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        firstList.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.dividerHeight, 1));
        firstList.setAdapter(firstAdapter);

        secondAdapter = new RmbBillAdapter(new ArrayList<>());
        secondList.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        secondList.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.dividerHeight, 1));
        secondList.setAdapter(secondAdapter);
        // Both lists start loading together, so a tab switch later finds data already requested.
        loadData();
        firstTab.setOnClickListener(v-> showFirstTab(v));
        secondTab.setOnClickListener(v-> showSecondTab(v));
        overScrollView.setLoadingData(new OverScrollView.OnOverScrollLoadListener() {
            @Override
            public void onLoadMore() {
                // Only the visible list pages; a hidden list keeps its offset until its tab is
                // shown and pulled.
                if(firstList.getVisibility() == View.VISIBLE) {
                    loadXybRecords();
                } else if (secondList.getVisibility() == View.VISIBLE) {
                    loadRmbRecords();
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        // module is a single space until initArguments replaces it with the bundle value.
        return module + "-app_user_center";
    }

    @Override
    protected View createView() {
        // The root view is inflated once and cached; the loading state is shown only on that first
        // inflate.
        if(rootView == null) {
            setCacheView(true);
            rootView = View.inflate(getContext(), R.layout.fragment_user_bill, null);
            overScrollView = rootView.findViewById(R.id.overView);
            firstTab = rootView.findViewById(R.id.xyb);
            secondTab = rootView.findViewById(R.id.rmb);
            firstList = rootView.findViewById(R.id.rec_xyb);
            secondList = rootView.findViewById(R.id.rec_rmb);
            overScrollView.setHeaderView(rootView.findViewById(R.id.header));
            loadingView  = rootView.findViewById(R.id.loadingView);
            loadingView.showLoading();
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadXybRecords();
        loadRmbRecords();
    }


    /**
     * Swaps visibility, drawables and text colors between the tabs. The loading view then shows
     * the empty message if this list has no items, and is hidden otherwise. No request is started
     * here.
     */
    private void showFirstTab(View v) {
        firstList.setVisibility(View.VISIBLE);
        secondList.setVisibility(View.GONE);
        firstTab.setBackgroundResource(R.drawable.bg_bill_tab_left_selected);
        secondTab.setBackgroundResource(R.drawable.bg_bill_tab_right_un);
        firstTab.setTextColor(getResources().getColor(R.color.tab_un));
        secondTab.setTextColor(getResources().getColor(R.color.tab_selected));
        if(firstAdapter.getItemCount()==0) {
            loadingView.showEmpty("暂无记录");
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showFirstTab for the second list.
     */
    private void showSecondTab(View v) {
        firstList.setVisibility(View.GONE);
        secondList.setVisibility(View.VISIBLE);
        secondTab.setBackgroundResource(R.drawable.bg_bill_tab_left_selected);
        firstTab.setBackgroundResource(R.drawable.bg_bill_tab_right_un);
        secondTab.setTextColor(getResources().getColor(R.color.tab_un));
        firstTab.setTextColor(getResources().getColor(R.color.tab_selected));
        if(secondAdapter.getItemCount()==0) {
            loadingView.showEmpty("暂无记录");
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadXybRecords() {
        // A pending request or a finished list returns early, so repeated pulls do not send
        // duplicate fetches.
        if(xybLoading || xybAllLoaded) {
            return;
        }
        xybLoading = true;
        // The offset is the number of rows already shown, e.g. 20 rows fetch from 20.
        ApiClient.fetchXybBills(firstAdapter.getItemCount(), new ApiCallback<XYBBillResultBean>() {
            @Override
            public void onError(int errorCode, String msg) {
                // The in-flight flag is cleared on the UI thread so the next pull can retry; the
                // error view appears only when this tab is visible and still empty.
                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xybLoading = false;
                        if (firstList.getVisibility() == View.VISIBLE && firstAdapter.getItemCount() == 0) {
                            loadingView.showError();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(XYBBillResultBean xybBillResultBean) {
                // The response is applied on the UI thread because the adapter and loading view
                // are view state.
                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xybLoading = false;
                        List<XYBBillResultBean.Record> records = xybBillResultBean.getRecorders();
                        // Data is applied when the response has records or the list already holds
                        // rows; an empty first response instead leads to the empty message.
                        if((records != null && !records.isEmpty()) ||
                            firstAdapter.getItemCount() != 0) {
                            List<XYBBillUIData> items = DataConverter.xybBillsToUi(records);
                            firstAdapter.setData(items);
                            // The end flag compares the converted items with the server count:
                            // with count 20, 15 items set xybAllLoaded and stop further requests,
                            // while 20 items keep paging open.
                            xybAllLoaded = items.size() < xybBillResultBean.getCount();
                            if(firstList.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                        } else {
                            if (firstList.getVisibility() == View.VISIBLE && firstAdapter.getItemCount() == 0) {
                                loadingView.showEmpty("暂无记录");
                            }
                        }
                    }
                });
            }
        });
    }
    private void loadRmbRecords() {
        if(rmbLoading || rmbAllLoaded) {
            return;
        }
        rmbLoading = true;
        // Uses the same offset rule as the first list, based on the rows already in the second
        // adapter.
        ApiClient.fetchRmbBills(secondAdapter.getItemCount(), new ApiCallback<RMBBillResultBean>() {
            @Override
            public void onError(int errorCode, String msg) {
                // Unlike the first list, an error here only clears the flag and leaves the loading
                // view untouched.
                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rmbLoading = false;
                    }
                });
            }

            @Override
            public void onSuccess(RMBBillResultBean rmbBillResultBean) {
                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rmbLoading = false;
                        List<RMBBillResultBean.Record> records = rmbBillResultBean.getRecord();
                        if ((records != null && !records.isEmpty()) ||
                                secondAdapter.getItemCount() != 0) {
                            List<RMBBillUIData> items = DataConverter.rmbBillsToUi(records);
                            secondAdapter.setData(items);
                            // Here the end flag uses getMaxcount: e.g. maxcount 20 with 15 items
                            // sets rmbAllLoaded.
                            rmbAllLoaded = items.size() < rmbBillResultBean.getMaxcount();
                            if (secondList.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                } else {
                    // Like the first list, an RMB response with no records at all shows the
                    // empty message.
                    if(secondList.getVisibility() == View.VISIBLE && secondAdapter.getItemCount() == 0) {
                        loadingView.showEmpty("暂无记录");
                    }
                }
                    }
                });
            }
        });
    }
}
