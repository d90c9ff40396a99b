/*
 * Shows the user's point bill as a list that pages in more entries as the user scrolls, on a
 * layout whose ll_tab view it hides. findViews binds the views. setupViews wires the adapter, the
 * spacing and a load-more listener that calls loadData. loadData requests the next page at an
 * offset equal to the number of bills already held. The loading flag keeps one request in flight
 * at a time, while totalCount and reachedEnd are set from each reply and stop further requests
 * once the end is reached. Every view change made from a reply is posted through the current
 * activity's runOnUiThread.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.view.LoadRecyclerView;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.PointBillAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;

public class SdkUserPointsBillFragment extends PageFragment {

    /**
     * Created in setupViews. Its data size is used as the paging offset, so it should hold only
     * bills received from getPointBill.
     */
    PointBillAdapter adapter;
    LoadRecyclerView listView;

    private LoadingView loadingView;
    private TextView titleView;

    /**
     * True while a bill request is in flight. It is set before the request and cleared in both
     * callbacks, so a failed page can be retried by scrolling again.
     */
    private boolean loading;
    /**
     * Count reported by the last successful reply; -1 means no page has arrived yet.
     */
    private int totalCount = -1;
    /**
     * Set once a reply shows there is no further page. Nothing here clears it, so this instance
     * stops requesting from then on.
     */
    private boolean reachedEnd = false;

    @Override
    protected void setupViews() {
        adapter = new PointBillAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new SpaceItemDecoration(getContext(),
                getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_10")),
                LinearLayoutManager.VERTICAL));
        titleView.setText(getResources().getString(ResourceUtils.getStringId(getContext(), "xy_integral_detail")));

        // The load-more callback feeds straight into loadData, whose guards keep it from starting
        // a second request while one is running.
        listView.setLoadingData(new LoadRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    @Override
    protected void findViews(View v) {
        listView = v.findViewById(ResourceUtils.getViewId(context, "rcv_coupons"));
        titleView = v.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        View tabView = v.findViewById(ResourceUtils.getViewId(context, "ll_tab"));
        tabView.setVisibility(View.GONE);
        loadingView = v.findViewById(ResourceUtils.getViewId(context, "loading_view"));
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_coupons");
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // On the first call totalCount is -1, so the check passes. Later calls pass only while
        // reachedEnd is still false.
        if (!loading && (totalCount == -1 || !reachedEnd)) {
            loading = true;
            loadingView.showLoading();
            // the number of bills already shown is the offset of the next page
            ApiClient.getPointBill(adapter.getData().size() + "", new ApiCallback<PointBillResultBean>() {
                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // A failure switches the loading view to its network error state, and bills
                    // already shown stay in the adapter.
                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showNetworkError();
                        }
                    });
                    loading = false;
                }

                @Override
                public void onSuccess(final PointBillResultBean result) {
                    super.onSuccess(result);
                    // Only rc 0 updates the paging state and appends bills. Any other rc leaves
                    // both as they are and falls through to the empty-or-hide step below.
                    if (0 == result.getRc()) {
                        totalCount = result.getCount();
                        // an empty or short page means there is nothing more to load
                        if (!result.getData().isEmpty()) {
                            // For example, with a count of 10, a page of 7 bills gives 7 % 10 = 7
                            // and ends loading, while a page of 10 gives 0 and keeps it open.
                            if (result.getData().size() % totalCount != 0) {
                                reachedEnd = true;
                            }
                        } else {
                            reachedEnd = true;
                        }
                        ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending grows adapter.getData(), which the next loadData call
                                // uses as its offset.
                                adapter.addData(result.getData());
                            }
                        });
                    }

                    // Runs on every successful reply and is posted after the append above, so the
                    // empty check already sees the new bills.
                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getData().isEmpty())
                                loadingView.showNoData("xy_tips_no_bill_records", "");
                            else
                                loadingView.hide();
                        }
                    });

                    loading = false;
                }
            });
        }
    }
}
