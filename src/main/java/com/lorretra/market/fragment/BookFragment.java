/*
 * Lists BookGameInfo entries in a RecyclerView, driven by a BookPresenterImpl that calls the view
 * methods here. showLoading, showList, showRetry and showEmpty each make one of the list, the
 * loading view and the empty text visible and hide the others. The books are loaded when the views
 * are set up, when retry is clicked in the loading view, and again on each LoginEvent. That event
 * arrives through EventBus for the fragment's whole life, from onCreate to onDestroy.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BookAdapter;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.mvp.bean.BookGameBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.mvp.presenter.BookPresenterImpl;
import com.lorretra.market.mvp.presenter.interfaces.BookPresenter;
import com.lorretra.market.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookFragment extends BaseFragment implements GameListContract.BookView, LoadingView.OnRefreshClickListener {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView emptyView;

    private BookAdapter adapter;

    private BookPresenter presenter;

    @Override
    protected String getPageName() {
        return "book";
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_book, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            loadingView = (LoadingView) rootView.findViewById(R.id.loading);
            emptyView = (TextView) rootView.findViewById(R.id.no_data_tv);
            // The fragment itself handles the loading view's retry click, through onRefresh.
            loadingView.setOnRefreshClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life and not only while visible, so a login while the fragment
        // is hidden still reloads the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // The presenter is created here; onLogin and onRefresh both call it.
        presenter = new BookPresenterImpl(this);
        ArrayList<BookGameBean.BookGameInfo> dataList = new ArrayList<>();
        adapter = new BookAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps up to 8 off-screen row views in the cache, so scrolling back to them does not bind
        // them again.
        recyclerView.setItemViewCacheSize(8);
        recyclerView.setAdapter(adapter);
        presenter.loadBooks();
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        // isLoading belongs to the base class and is cleared again in onLoadEnd.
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
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    /**
     * No-op: requests from the presenter to turn load-more on change nothing here, and the same
     * holds for disableLoadMore.
     */
    @Override
    public void enableLoadMore() {
    }

    @Override
    public String getModule() {
        return pageName;
    }

    @Override
    public void disableLoadMore() {
    }

    @Override
    public void showBooks(List<BookGameBean.BookGameInfo> list) {
        // Replaces the adapter with one holding only this list, so a reload from login or refresh
        // does not keep the earlier rows.
        adapter = new BookAdapter(new ArrayList<BookGameBean.BookGameInfo>(list));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread, so the view calls the presenter makes after it can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        presenter.loadBooks();
    }

    @Override
    public void onRefresh() {
        presenter.loadBooks();
    }
}
