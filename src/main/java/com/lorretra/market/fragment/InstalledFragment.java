/*
 * Lists installed apps in a divided vertical list. initViews creates the presenter and an empty
 * adapter and requests the list, and onInstalledAppsLoaded replaces the adapter's items with a
 * non-empty result or shows the adapter's empty state. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy; while registered, each PackageChangeEvent requests the
 * full list again.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorretra.market.adapter.InstalledAppAdapter;
import com.lorretra.market.event.PackageChangeEvent;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.InstalledAppsPresenter;
import com.lorretra.market.presenter.InstalledAppsRequest;
import com.lorretra.market.mvp.bean.InstalledApkInfo;
import com.lorretra.market.view.ListDividerDecoration;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstalledFragment extends BaseFragment implements MarketView.InstalledApkView {

    private RecyclerView recyclerView;
    private InstalledAppsRequest presenter;
    private InstalledAppAdapter adapter;

    public static InstalledFragment createInstance() {
        return new InstalledFragment();
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // No arguments needed for this page.
    }

    @Override
    protected String getPageName() {
        return "download_appmanage";
    }

    @Override
    protected void initViews() {
        presenter = new InstalledAppsPresenter(this);
        adapter = new InstalledAppAdapter(new LinkedList<InstalledApkInfo>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);
        presenter.requestInstalledApps();
    }

    @Override
    protected View createView() {
        // Unlike the other pages, this inflates a new layout on every call.
        contentView = View.inflate(getContext(), R.layout.fragment_installed, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.installed_recycler);
        return contentView;
    }

    @Override
    public void onInstalledAppsLoaded(List<InstalledApkInfo> result) {
        // A non-empty result replaces the items; an empty one calls the adapter's empty state
        // without clearing it first.
        if (!result.isEmpty()) {
            adapter.clear();
            adapter.addData(result);
        } else {
            adapter.showEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageEvent(PackageChangeEvent event){
        presenter.requestInstalledApps();
    }
}
