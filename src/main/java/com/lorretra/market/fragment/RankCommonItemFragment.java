/*
 * A vertical list of apps for one ranking tab, fetched in pages of 40. The arguments action,
 * category and vendor choose the list, and module becomes pageName. onLazyLoad asks
 * AppListPresenter for the first page at offset 0. The presenter answers through the AppListView
 * callbacks: onDataLoaded appends a page and records the total count. When LoadRecyclerView calls
 * onLoadMore, the next offset is worked out from pageIndex, the footer is shown and the request is
 * sent 500 ms later. showLoading hides the footer and clears loadingMore, and that is what allows
 * the next page to be requested.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppAdapter;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.AppListPresenter;
import com.lorretra.market.presenter.PointReportCallback;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;

import java.util.List;

public class RankCommonItemFragment extends BaseFragment implements MarketView.AppListView, LoadRecyclerView.OnLoadListener {

    private String action;
    private String category;
    private String vendor;

    private AppAdapter appAdapter;

    private LoadRecyclerView recyclerView;
    private LoadingView loadingView;

    /**
     * pageIndex counts the pages received. totalCount holds the total most recently reported in
     * onDataLoaded.
     */
    private int pageIndex;
    private int totalCount;
    private PointReportCallback commonPresenter;
    /**
     * This flag is true from startLoadMore until showLoading. While it is set, further onLoadMore
     * calls are ignored, so only one page request is pending at a time.
     */
    private boolean loadingMore = false;

    @Override
    protected void initArguments(Bundle bundle) {
        action = bundle.getString("action");
        category = bundle.getString("category");
        vendor = bundle.getString("vendor");
        pageName = bundle.getString("module");
    }

    @Override
    protected String getPageName() {
        return pageName;
    }

    @Override
    protected void initViews() {
        // The counters restart at zero each time the views are initialised, which matches the
        // offset-0 request that onLazyLoad sends at the end of this method.
        pageIndex = 0;
        totalCount = 0;
        appAdapter = new AppAdapter(pageName);
        appAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<AppBean.AppInfo>() {
            @Override
            public void onItemClick(View v, int pos, AppBean.AppInfo data) {
                // The click point carries the adapter source, "1", the app's name, package, id and
                // origin, and the clicked position as a string.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(appAdapter.getSource(), "1",
                        data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(pos)));
                AppDetailsFragment.newInstance(data.getId(), data.getFrom(), appAdapter.getSource());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(appAdapter);
        recyclerView.setLoadingData(this);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                onLazyLoad();
            }
        });
        onLazyLoad();
    }

    @Override
    protected View createView() {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_common_load, null);
            recyclerView = (LoadRecyclerView) contentView.findViewById(R.id.rank_common_recyclerview);
            loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
        }
        return contentView;
    }

    /**
     * Creates the presenter on first use. Every call requests the first 40 items from offset 0,
     * whether it comes from the initial load or from a retry click.
     */
    @Override
    protected void onLazyLoad() {
        if (commonPresenter == null) {
            commonPresenter = new AppListPresenter(this);
        }
        commonPresenter.loadAppList(action, category, vendor, 0, 40);
    }

    public static Fragment newInstance(String action, String category, String vendor, String module) {
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("category", category);
        args.putString("vendor", vendor);
        args.putString("module", module);
        Fragment fragment = new RankCommonItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showError();
        isPrepared = true;
    }

    @Override
    public void showEmpty3() {
        if (!appAdapter.hasItems()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.showEmpty();
        }
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {
        isPrepared = false;
    }

    @Override
    public void onDataLoaded(int count, List<AppBean.AppInfo> list) {
        pageIndex += 1;
        totalCount = count;
        appAdapter.addData(list);
    }

    @Override
    public void showLoading() {
        appAdapter.setShowFooter(false);
        loadingMore = false;
    }

    public void startLoadMore() {
        appAdapter.setShowFooter(true);
        loadingMore = true;
    }

    /**
     * With a reported total of 95: after the first page pageIndex is 1 and the offset is 40, so a
     * request is made. After the second page the offset is 80, so another request is made. After
     * the third the offset is 120, and 95 <= 120 stops loading.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        // 40 items per page; stop once every item has been loaded
        final int offset = pageIndex * 40;
        if (totalCount <= offset) {
            return;
        }
        startLoadMore();
        // The Handler is bound to the calling thread's looper. The offset is captured as a final
        // value, so the delayed request uses the offset computed at this point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commonPresenter.loadAppList(action, category, vendor,
                        offset, 40);
            }
        }, 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
