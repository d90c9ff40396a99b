/*
 * Shows a paged grid of apps for one fragment name and tag, loaded through CommonListPresenter.
 * initViews resets paging, builds a six-column grid in which view type 1 spans the whole row, and
 * starts the first load. Outside the rank list, onAppsLoaded chains page requests until 36 apps
 * fill the first screen. Later, onLoadMore, registered with the recycler view through
 * setLoadingData, posts a delayed request, and onMoreAppsLoaded appends the results and advances
 * page and offset. The presenter drives the loading, content, failure and empty states through the
 * PageLoadListener callbacks.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppAdapter;
import com.lorretra.market.presentation.presenter.CommonListPresenter;
import com.lorretra.market.presentation.presenter.CommonPresenter;
import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.PageNameUtils;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;

import java.util.LinkedList;
import java.util.List;

public class CommonFragment extends BaseFragment implements PageView.PageLoadListener, LoadRecyclerView.OnLoadListener {
    private CommonPresenter presenter;
    private LoadRecyclerView recyclerView;
    private LoadingView loadingView;
    private AppAdapter adapter;
    private String fragmentName;
    private String tagName;
    /**
     * page is the page index sent to the presenter, offset counts apps already taken from that
     * page and goes with it on load-more, and loadedCount totals the apps gathered for the first
     * screen.
     */
    private int page = 0;
    private int offset = 0;
    private int loadedCount = 0;
    /**
     * Set in onCreate; setUserVisibleHint reports only once this is true, because the hint can
     * arrive earlier.
     */
    private boolean created;
    private TextView emptyView;
    /**
     * Bound to the creating thread's Looper; onDestroy clears its pending requests.
     */
    private final Handler loadMoreHandler = new Handler();

    @Override
    public void enableLoadMore() {
        adapter.setLoadingMore(true);
    }

    @Override
    public void onLoadComplete() {
        disableLoadMore();
        // Either way the loading view is hidden; only the choice between emptyView and the list
        // depends on the data.
        if (!adapter.hasData()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    // Except for the rank list, the first load fills up to 36 apps, fetching further pages as needed.
    @Override
    public void onAppsLoaded(List apps) {
        if (!apps.isEmpty()) {
            // The rank list adds each page whole and chains no further pages here.
            if ("RANK".equals(fragmentName)) {
                adapter.addAll(apps);
            } else {
                // Trace: a first page of 20 sets loadedCount to 20, adds all 20 and requests page
                // 1. A second page of 30 brings loadedCount to 50, so offset = 36 - 20 = 16 and
                // only its first 16 apps are added, leaving page 1 with offset 16 for load-more.
                if (apps.size() > 36) {
                    apps = apps.subList(0, 36);
                }
                int old = loadedCount;
                loadedCount += apps.size();
                if (loadedCount >= 36) {
                    offset = 36 - old;
                    adapter.addAll(apps.subList(0, offset));
                } else {
                    adapter.addAll(apps);
                    page++;
                    presenter.loadApps(fragmentName, tagName, 0, page);
                }
            }
        } else {
            // An empty page marks the end of the data and completes the load.
            onLoadComplete();
        }
    }

    @Override
    public void onMoreAppsLoaded(List apps) {
        if (!apps.isEmpty()) {
            // A result capped at 36 that is still full keeps the same page and moves offset
            // forward; a shorter one moves to the next page at offset 0 and schedules another load
            // at once. For example, offset 16 plus 36 apps gives 52, while 10 apps make page go up
            // by one.
            if (apps.size() > 36) {
                apps = apps.subList(0, 36);
            }
            if (apps.size() >= 36) {
                offset += apps.size();
                adapter.addAll(apps);
                enableLoadMore();

            } else {
                adapter.addAll(apps);
                enableLoadMore();
                page++;
                offset = 0;
                onLoadMore();
            }
        } else {
            // An empty result switches the adapter's load-more state off.
            disableLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // The shared handler is bound to the Looper of the thread that created the fragment; each
        // call posts its own request after a 1000 ms delay.
        Handler handler = loadMoreHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page and offset are read when this runs, so they hold their values from 1000 ms
                // after posting.
                presenter.loadMoreApps(fragmentName, tagName, offset, page);
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Replays a visible hint that came before onCreate, now that created is true, so the
        // header report is sent.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops delayed load-more requests so none runs after the fragment is destroyed.
        loadMoreHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created && isVisibleToUser) {
            // Sends a click header for this page each time it becomes visible after creation.
            MarketApi.reportHeader(PointEventUtils.getClickHeader(pageName));
        }
    }

    @Override
    protected void initViews() {
        // Paging state is reset on every initViews, so a reload starts from page 0.
        page = 0;
        loadedCount = 0;
        offset = 0;
        presenter = new CommonListPresenter(this);
        LinkedList<AppBean.AppInfo> appinfos = new LinkedList<>();
        adapter = new AppAdapter(appinfos, pageName);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 1 takes all 6 spans; any other type takes 1, so six such items fit in
                // a row.
                return adapter.getViewType(i) == 1 ? 6 : 1;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(this);
        // A change duration of 0 applies item changes without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        loadData();
    }

    @Override
    protected String getPageName() {
        return PageNameUtils.getPageNameByTag(tagName);
    }

    @Override
    protected View createView() {
        // The inflated layout is kept, so the lookups and the refresh listener are set up once per
        // instance.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_common, null);
            recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.recycler);
            loadingView = (LoadingView) rootView.findViewById(R.id.loading);
            emptyView = (TextView) rootView.findViewById(R.id.common_empty_view);
            loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    // Retries with the current page value, so a failure after chained requests
                    // retries the latest page.
                    presenter.loadApps(fragmentName, tagName, 0, page);
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // loadData can run before initViews has created the presenter; such calls are ignored.
        if (presenter == null) return;
        presenter.loadApps(fragmentName, tagName, 0, page);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        fragmentName = bundle.getString("fragment_name");
        tagName = bundle.getString("tag_name");
    }

    @Override
    public void disableLoadMore() {
        adapter.setLoadingMore(false);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showLoadFailed() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showError();
        // Stored in the inherited loadFailed flag; clearLoadFailed resets it.
        loadFailed = true;
    }

    @Override
    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void clearLoadFailed() {
        loadFailed = false;

    }
}
