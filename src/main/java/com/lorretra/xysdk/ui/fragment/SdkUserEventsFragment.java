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

import o1.ActivityHolder;
import o1.ApiClient;

import x1.ApiCallback;

import y1.BaseLevelAdapter;
import y1.SpaceItemDecoration;
import y1.WelfareAdapter;

/**
 * Lists welfare activities. It reuses the coupons layout, which is why it looks up ids like
 * rcv_coupons and hides ll_tab.
 */
public class SdkUserEventsFragment extends PageFragment {
    private TextView titleView;
    private LoadingView loadingView;
    LoadRecyclerView eventList;
    WelfareAdapter eventAdapter;
    View tabLayout;

    private List<WelfareActivityBean.Info> events = new ArrayList<>();
    private boolean loading = false;

    public SdkUserEventsFragment() {
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void initArgs(Bundle args) {
    }

    @Override
    protected void setupViews() {
        tabLayout.setVisibility(View.GONE);
        if (eventList.getAdapter() == null) {
            eventAdapter = new WelfareAdapter(getContext());
            eventList.setAdapter(eventAdapter);
            eventList.setLayoutManager(new LinearLayoutManager(getContext()));

            int space = getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12"));
            eventList.addItemDecoration(new SpaceItemDecoration(getContext(), space, 1));

            eventAdapter.setItemClickListener(new BaseLevelAdapter.ItemClickListener<WelfareActivityBean.Info>() {
                @Override
                public void onItemClick(View convertView, int index, WelfareActivityBean.Info data) {
                    // Only "activity" and "activityEx" entries react: their URL opens in a web
                    // page pushed on pageStack. Other types do nothing.
                    if (convertView == null) {
                        return;
                    }
                    String type = data.getType();
                    switch (type) {
                        case "activity":
                        case "activityEx": {
                            PageFragment fragment = SdkCommonWebViewFragment.newWithUrlAndTitle(data.getActivityUrl(), data.getTitle());
                            fragment.setPageStack(pageStack);
                            pageStack.push(fragment);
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
        tabLayout = view.findViewById(ResourceUtils.getViewId(activity, "ll_tab"));
        eventList = (LoadRecyclerView) view.findViewById(ResourceUtils.getViewId(activity, "rcv_coupons"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "tv_title"));
        loadingView = (LoadingView) view.findViewById(ResourceUtils.getViewId(activity, "loading_view"));
    }

    private void refreshAdapter() {
        // Skipped while a request is in flight. Both callbacks clear the flag before calling this.
        if (loading) {
            return;
        }

        List<WelfareActivityBean.Info> entryList = events;
        eventAdapter.setData(entryList, true);
    }

    @Override
    protected void loadData() {
        // Loads only when the page is visible and needsLoad is set. needsLoad is cleared as soon
        // as the request is sent, not when it returns, so a second call meanwhile sends nothing.
        if (!visibleToUser || !needsLoad) {
            return;
        }
        loading = true;
        loadingView.showLoading();
        String packageName = activity.getApplicationContext().getPackageName();
        ApiClient.getWelfareActivities(packageName, new ApiCallback<WelfareActivityBean>() {
            @Override
            public void onSuccess(final WelfareActivityBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // Replaced by whatever the response holds, which may be null. The empty
                        // check below treats null as empty.
                        events = result.getList();
                        refreshAdapter();
                        if (events == null || events.isEmpty()) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.showContent();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the previous events stay shown. The empty view appears only
                        // when nothing was loaded before.
                        loading = false;
                        refreshAdapter();
                        if (events == null || events.isEmpty()) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.showContent();
                        }
                    }
                });

            }
        });

        needsLoad = false;
    }

    @Override
    protected String getPageTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void refreshData() {

    }
}
