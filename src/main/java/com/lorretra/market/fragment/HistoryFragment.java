/*
 * Shows a paged list of download history rows, each a HashMap, and switches among loading, error,
 * empty and content views. HistoryPresenterImpl gets this fragment as its view. loadData, the
 * retry button and the list's load-more callback all call loadHistory, and the presenter answers
 * through the show methods and onHistoryLoaded, which hands the rows to HistoryAdapter. Login
 * events from EventBus and the page becoming visible also trigger loads, and a logout clears the
 * list. createView must run before initViews, because initViews uses the views that createView
 * finds.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.adapter.HistoryAdapter;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.market.presentation.presenter.HistoryPresenter;
import com.lorretra.market.presentation.presenter.HistoryPresenterImpl;
import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.market.view.ListDividerDecoration;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.xysdk.XYSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseFragment implements PageView.HistoryView,
        LoadRecyclerView.OnLoadListener {
    /*Variables of controlling views*/
    private LoadRecyclerView recyclerView;
    private TextView emptyView;
    private LoadingView loadingView;
    private TextView errorView;

    /*Logic presenter*/
    private HistoryPresenter historyPresenter;

    private HistoryAdapter historyAdapter;

    /**
     * Set by createView so that setUserVisibleHint ignores visibility changes that arrive before
     * any view exists.
     */
    private boolean viewCreated;

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected String getPageName() {
        return "download_history";
    }


    @Override
    protected View createView() {
        viewCreated = true;
        rootView = View.inflate(getContext(), R.layout.fragment_history, null);
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // Uses the presenter created in initViews, so the retry button relies on initViews
                // having run.
                historyPresenter.loadHistory();
            }
        });
        return rootView;
    }

    @Override
    protected void initViews() {
        // Created before the adapter, and onLogin relies on this order when it treats a non-null
        // adapter as proof that the presenter exists. The presenter calls back into this fragment
        // through PageView.HistoryView.
        historyPresenter = new HistoryPresenterImpl(this);
        // Starts empty, and rows only arrive later through onHistoryLoaded and setData.
        ArrayList<HashMap> mDatasource = new ArrayList<HashMap>();
        historyAdapter = new HistoryAdapter(pageName, mDatasource);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(historyAdapter);
        // Registers this fragment as the OnLoadListener, so reaching the end of the list calls
        // onLoadMore.
        recyclerView.setLoadingData(this);
        loadData();
    }

    @Override
    protected void loadData() {
        // The presenter is only created in initViews, so calls from setUserVisibleHint or a login
        // event before that do nothing.
        if(historyPresenter == null)
            return;
        historyPresenter.loadHistory();
    }

    @Override
    public void showFooterLoading() {
        historyAdapter.setFooterLoading(true);
    }

    @Override
    public void hideFooterLoading() {
        historyAdapter.setFooterLoading(false);
    }

    @Override
    public void showLoadingState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Only the three other views are hidden here, and showing the indicator is left to
        // LoadingView.
        loadingView.showLoading();
    }

    @Override
    public void showFailedState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.showError();

        // Stays set in the inherited flag until a later load calls onLoadComplete, which clears
        // it.
        loadFailed = true;
    }

    @Override
    public void showContentState() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadComplete() {
        loadFailed = false;
    }

    @Override
    public void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onHistoryLoaded(List<HashMap> datas) {
        // Results that arrive before initViews has created the adapter are dropped.
        if (historyAdapter != null) {
            historyAdapter.setData(datas);
        }
    }

    /**
     * Callback from LoadRecyclerView to load more items
     */
    @Override
    public void onLoadMore() {
        // No page argument is passed, so any position for the next page is kept by the presenter.
        // The same call serves the first load and the retry button.
        historyPresenter.loadHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so login events can arrive before
        // the view and presenter exist. loadData and onLogin guard against that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter is still null when initViews never ran.
        if(historyAdapter != null)
            historyAdapter.release();
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view changes below run where
     * Android requires them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A true flag reloads the history, and false takes the logout path below.
        if(event.isLoginOrOut()) {
            loadData();
        }else{
            if(historyAdapter != null) {
                // The adapter is created after the presenter in initViews, so a non-null adapter
                // means the presenter is non-null too. On logout the presenter state is reset, the
                // empty view is shown and the list is cleared.
                historyPresenter.reset();
                showEmptyView();
                historyAdapter.clearData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!viewCreated)
            return;
        if(isVisibleToUser) {
            // Each time the page becomes visible after its view exists, the history is reloaded.
            // If the SDK then reports no login, its login view is shown over the current activity.
            loadData();
            if(!XYSDK.checkLoginStatus()) {
                XYSDK.showLoginView(ActivityHolder.getCurrentActivity());
            }
        }
    }
}
