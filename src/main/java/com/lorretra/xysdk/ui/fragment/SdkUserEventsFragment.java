/*
 * Lists welfare activities for the host app's package, reusing the coupons page layout with its
 * tab row hidden. loadData stores the fetched list in events and passes it to
 * WelfareActivityAdapter through refreshAdapter, then shows either the list or an empty state.
 * Tapping an activity entry opens its URL in a web-view page pushed on fragmentHost. updateViews
 * is empty, so it never triggers a reload.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.BaseLevelAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;
import com.lorretra.xysdk.ui.adapter.WelfareActivityAdapter;

public class SdkUserEventsFragment extends PageFragment {
    private TextView titleView;
    private LoadingView loadingView;
    /**
     * Found under the coupons list id from the shared layout and cast to LoadRecyclerView.
     */
    LoadRecyclerView eventList;
    WelfareActivityAdapter eventAdapter;
    View tabLayout;

    /**
     * Last list received; it starts empty and keeps its old contents when a request fails.
     */
    private List<WelfareActivityBean.Info> events = new ArrayList<>();
    /**
     * True from sending a request until either callback runs; refreshAdapter does nothing during
     * that time.
     */
    private boolean loading = false;

    public SdkUserEventsFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void readArguments(Bundle args) {
    }

    @Override
    protected void setupViews() {
        tabLayout.setVisibility(View.GONE);
        // The adapter, layout manager, spacing and click listener are attached only when the list
        // has no adapter yet; the title is set on every call.
        if (eventList.getAdapter() == null) {
            eventAdapter = new WelfareActivityAdapter(getContext());
            eventList.setAdapter(eventAdapter);
            eventList.setLayoutManager(new LinearLayoutManager(getContext()));

            int space = getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12"));
            eventList.addItemDecoration(new SpaceItemDecoration(getContext(), space, 1));

            eventAdapter.setItemClickListener(new BaseLevelAdapter.ItemClickListener<WelfareActivityBean.Info>() {
                @Override
                public void onItemClick(View convertView, int index, WelfareActivityBean.Info data) {
                    // Only "activity" and "activityEx" entries react: their URL opens in a web
                    // page pushed on the host. Other types do nothing.
                    if (convertView == null) {
                        return;
                    }
                    String type = data.getType();
                    switch (type) {
                        case "activity":
                        case "activityEx": {
                            // Each tap builds a new web page from the entry's URL and title and
                            // gives it this fragment's host before pushing it.
                            PageFragment fragment = SdkCommonWebViewFragment.newWithUrlAndTitle(data.getActivityUrl(), data.getTitle());
                            fragment.setFragmentHost(fragmentHost);
                            fragmentHost.pushFragment(fragment);
                            break;
                        }
                    }
                }
            });
        }
        titleView.setText(getResources().getString(ResourceUtils.getStringId(getContext(), "xy_hot")));
    }

    @Override
    protected void findViews(View view) {
        tabLayout = view.findViewById(ResourceUtils.getViewId(context, "ll_tab"));
        eventList = (LoadRecyclerView) view.findViewById(ResourceUtils.getViewId(context, "rcv_coupons"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        loadingView = (LoadingView) view.findViewById(ResourceUtils.getViewId(context, "loading_view"));
    }

    /**
     * Both callbacks clear loading on the UI thread just before calling this, so their calls
     * always reach setData.
     */
    private void refreshAdapter() {
        if (loading) {
            return;
        }

        List<WelfareActivityBean.Info> entryList = events;
        eventAdapter.setData(entryList, true);
    }

    @Override
    protected void loadData() {
        // Loads only when the page is visible and isFirstLoad is set. isFirstLoad is cleared as soon
        // as the request is sent, not when it returns, so a second call meanwhile sends nothing.
        if (!visibleToUser || !isFirstLoad) {
            return;
        }
        loading = true;
        loadingView.showLoading();
        // The host application's package name is sent with the request.
        String packageName = context.getApplicationContext().getPackageName();
        ApiClient.getWelfareActivities(packageName, new ApiCallback<WelfareActivityBean>() {
            @Override
            public void onSuccess(final WelfareActivityBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // The server list replaces events before refreshAdapter, so both the
                        // adapter and the empty check see the new list.
                        events = result.getList();
                        refreshAdapter();
                        if (events == null || events.isEmpty()) {
                            loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                        } else {
                            loadingView.hide();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // On failure events is not replaced, so the adapter gets the list from the
                        // last success, or the initial empty list, and the empty state follows
                        // from that.
                        refreshAdapter();
                        if (events == null || events.isEmpty()) {
                            loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                        } else {
                            loadingView.hide();
                        }
                    }
                });

            }
        });

        isFirstLoad = false;
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateViews() {

    }
}
