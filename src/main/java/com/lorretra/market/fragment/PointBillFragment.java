/*
 * Shows a paged list of point bill records for one module. createAndShow puts the module in the
 * arguments and hands the fragment to the current host activity. createView inflates and caches
 * the layout, and initViews wires the list and sends the first request. Later pages are requested
 * when OverScrollView reports a load-more pull, using the number of records the adapter already
 * holds as the offset. pageSize and allLoaded are shared between the response handler and
 * loadData, which stops requesting once a response has signalled the end.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.PointBillAdapter;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.xysdk.bean.PointBillResultBean;

import java.util.ArrayList;

import com.lorretra.market.view.VerticalDividerDecoration;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

public class PointBillFragment extends BaseFragmentNoOnTouch {
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private OverScrollView overScrollView;
    private String module = " ";

    private int pageSize = -1;

    private PointBillAdapter adapter;

    private boolean allLoaded = false;

    /**
     * Returns null without showing anything when module is null or empty. If the current activity
     * is neither MainActivity nor FragmentContainerActivity, the fragment is still built and
     * returned but not shown.
     */
    public static Fragment createAndShow(String module) {
        if(TextUtils.isEmpty(module)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        final Fragment f = new PointBillFragment();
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
        titleText.setText("积分明细");
        adapter = new PointBillAdapter(new ArrayList<>());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.dividerHeight, 1));
        recyclerView.setAdapter(adapter);
        loadData();
        overScrollView.setLoadingData(new OverScrollView.OnOverScrollLoadListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        loadingView.showLoading();
    }

    @Override
    protected String getPageName() {
        return module+ "-app_user_center";
    }

    @Override
    protected View createView() {
        // The inflated view is kept across calls, so view lookups and header setup happen only on
        // the first call; later calls return the cached root.
        if(rootView == null) {
            setCacheView(true);
            rootView = View.inflate(getContext(), R.layout.fragment_point_bill, null);
            overScrollView = rootView.findViewById(R.id.overView);
            recyclerView = rootView.findViewById(R.id.recycleView);
            overScrollView.setHeaderView(rootView.findViewById(R.id.header));
            loadingView  = rootView.findViewById(R.id.loadingView);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // pageSize stays -1 until the first successful response, so the first call always goes
        // through; after that, a true allLoaded stops further requests.
        if(pageSize != -1 && allLoaded) {
            return;
        }

        // The offset sent is the count of records the adapter already holds, e.g. 20 rows shown
        // requests from 20.
        ApiClient.getPointBill(String.valueOf(adapter.getRecords().size()), new ApiCallback<PointBillResultBean>() {

            private void showRecords(PointBillResultBean resultBean) {
                adapter.setData(resultBean.getData());
                if(adapter.getItemCount() == 0) {
                    loadingView.showEmpty("暂无记录");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
            }

            @Override
            public void onSuccess(PointBillResultBean result) {
                super.onSuccess(result);
                // Only rc 0 is handled; any other code leaves the list, pageSize and allLoaded
                // unchanged.
                if(result.getRc() == 0) {
                    pageSize = result.getCount();
                    // Paging ends when the data is empty or its size is not a multiple of the
                    // server count: with count 20, 20 rows keep paging open while 13 rows set
                    // allLoaded.
                    if(result.getData().isEmpty() ||
                        result.getData().size() % pageSize != 0) {
                        allLoaded = true;
                    }
                    // Records are applied on the UI thread of the current activity because the
                    // adapter and loading view are view state.
                    DimenUtils.getCurrentActivity().runOnUiThread(()->showRecords(result));
                }
            }
        });
    }
}
