/*
 * Shows the apps under one category title as a 6-column grid that loads more as it scrolls, with a
 * back button and a retry view. The title from the arguments is both the heading and the key
 * passed to CategoryPresenterImpl, which calls showFirstPage or appendPage with each page. offset
 * counts the items received so far and is sent with the next request. lastPageCount decides
 * whether another page is asked for, since a page shorter than 36 is taken as the last one.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.adapter.AppListAdapter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.mvp.presenter.CategoryPresenterImpl;
import com.lorretra.market.mvp.presenter.interfaces.CategoryPresenter;
import com.lorretra.market.view.GridSpacingItemDecoration;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;

import java.util.LinkedList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements GameListContract.CategoryView, LoadRecyclerView.OnLoadListener {

    private TextView titleView;
    private ImageView backButton;
    private LoadRecyclerView recyclerView;
    private AppListAdapter adapter;
    private String title;
    private LoadingView loadingView;
    private CategoryPresenter presenter;
    private int offset = 0;
    private int lastPageCount = 0;

    @Override
    protected String getPageName() {
        return "tag";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        title = bundle.getString("title");
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_category, null);
            titleView = (TextView) rootView.findViewById(R.id.title);
            backButton = (ImageView) rootView.findViewById(R.id.back_btn);
            recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.recyclerview);
            loadingView = (LoadingView) rootView.findViewById(R.id.loading);
            loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    // Retry reloads the first page from offset 0, through the presenter made in
                    // initViews.
                    presenter.loadFirstPage(title, 0);
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back goes through the activity's back handling rather than popping this
                    // fragment directly.
                    MainActivity.getInstance().onBackPressed();
                }
            });
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        // Both counters are reset before loading, so running initViews again starts paging from 0.
        lastPageCount = 0;
        offset = 0;
        presenter = new CategoryPresenterImpl(this);
        LinkedList<AppBean.AppInfo> dataList = new LinkedList<>();
        adapter = new AppListAdapter(dataList, pageName);
        // The grid has 6 spans per row; normal items take 1 span, so six of them share a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // item type 1 takes the whole row
                if (adapter.getItemType(i) == 1) {
                    return 6;
                }
                return 1;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), 6));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(this);
        // With no change animation, updated items redraw at once.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        loadData();
        titleView.setText(title);
    }

    @Override
    public void showFirstPage(List list) {
        if (!list.isEmpty()) {
            // At most 36 items are kept per page; e.g. if 40 arrive, 36 are kept, offset becomes
            // 36, and lastPageCount 36 lets onLoadMore ask for the next page. An empty list leaves
            // offset and lastPageCount unchanged.
            if (list.size() > 36) {
                list = list.subList(0, 36);
            }
            lastPageCount = list.size();
            offset += lastPageCount;
            adapter.addData(list);
        }
    }

    @Override
    public void appendPage(List list) {
        // Same rules as showFirstPage; e.g. after a full page of 36, a page of 20 makes offset 56
        // and lastPageCount 20, so onLoadMore stops asking.
        if (!list.isEmpty()) {
            if (list.size() > 36) {
                list = list.subList(0, 36);
            }
            lastPageCount = list.size();
            offset += lastPageCount;
            adapter.addData(list);
        }

    }

    @Override
    protected void loadData() {
        // Runs the base loading step, then always requests the first page from offset 0; initViews
        // calls this after resetting the counters.
        super.loadData();
        presenter.loadFirstPage(title, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null if initViews never ran, hence the check.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        isLoading = true;
    }

    @Override
    public void onLoadEnd() {
        isLoading = false;
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    @Override
    public void enableLoadMore() {
        adapter.setLoadMoreEnabled(true);
    }

    @Override
    public void disableLoadMore() {
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    public String getModule() {
        return pageName;
    }

    @Override
    public void onLoadMore() {
        if (lastPageCount < 36) return; // last page was not full, nothing more to load
        // Load-more is turned on before requesting the page that starts at offset, the count of
        // items received so far.
        enableLoadMore();
        presenter.loadNextPage(title, offset);
    }

    /**
     * More than a factory: it clears the fragment stack and shows the new fragment through
     * MainActivity before returning it.
     */
    public static CategoryFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        FragmentNavigator.popAllFragments();
        MainActivity.getInstance().showFragment(fragment);
        return fragment;
    }

}
