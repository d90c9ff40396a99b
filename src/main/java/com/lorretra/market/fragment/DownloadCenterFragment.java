/*
 * Shows the download list in a RecyclerView, with an empty-state text when there is nothing to
 * show. Loading goes through a ShortcutPresenter built in initViews; results arrive through
 * onListLoaded, which drops entries without a URL and tells AppCenterFragment to show or hide its
 * badge. Bus events drive the rest: refresh events reload the list, start-all and pause-all ops
 * become presenter calls, and a "market" source turns on auto-delete in the adapter.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.adapter.DownloadListAdapter;
import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.ShortcutActions;
import com.lorretra.market.presenter.ShortcutPresenter;
import com.lorretra.market.mvp.bean.ActionBean;
import com.lorretra.market.view.DividerItemDecoration;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadCenterFragment extends BaseFragment implements MarketView.CategoryView {

    private RecyclerView recyclerView;
    private DownloadListAdapter adapter;
    private TextView emptyView;
    private boolean viewsReady;
    private ShortcutActions presenter;

    public static DownloadCenterFragment newInstance() {
        return new DownloadCenterFragment();
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected String getPageName() {
        return "download_dlmanage";
    }

    @Override
    public void onListLoaded(List<DownloadInfo> data) {
        // Filters the caller's list in place, removing entries whose URL is null or empty. For
        // example, three entries with one empty URL leave two on screen. If none remain, the empty
        // view is shown instead.
        Iterator<DownloadInfo> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getDownloadUrl())) {
                iterator.remove();
            }
        }
        // The SHOW and HIDE posts reach AppCenterFragment.onDownloadEvent, which toggles the badge
        // row on the parent page.
        if (!data.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            // 下载中心菜单发送更新指令
            postActionEvent(ActionBean.ACTION_DOWNLOAD_SHOW_ALL_OP);
            emptyView.setVisibility(View.GONE);
            adapter.addData(data,true);
        }else {
            recyclerView.setVisibility(View.GONE);
            // 下载中心菜单发送更新指令
            postActionEvent(ActionBean.ACTION_DOWNLOAD_HIDE_ALL_OP);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void postActionEvent(int op) {
        ActionBean actionBean = new ActionBean(op);
        EventBus.getDefault().post(actionBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This single registration serves both @Subscribe methods, for download messages and for
        // ActionBean ops. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never built, so it is only unregistered when it
        // exists.
        if (adapter != null) {
            adapter.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent messageEvent) {
        // A refresh message reloads the list. Then, independently, a source of "market" enables
        // auto-delete, but only once the adapter exists.
        if (messageEvent.isRefresh()) {
            onLazyLoad();
        }
        if (messageEvent.getSource() != null) {
            if (messageEvent.getSource().equals("market") && adapter != null) {
                adapter.setAutoDelete(true);
            }
        }

    }

    /**
     * Returns the name cached by BaseFragment.onCreate, here "download_dlmanage".
     */
    @Override
    public String getPageName2() {
        return pageName;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This replaces the base isPrepared check. Reloads run only after initViews has set
        // viewsReady.
        if (viewsReady && isVisibleToUser) {
            onLazyLoad();
        }
    }

    @Override
    protected void initViews() {
        // Set first, so that a visibility change from here on may trigger reloads.
        viewsReady = true;
        presenter = new ShortcutPresenter(this);
        adapter = new DownloadListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Loads the list once right after setup; later loads come from visibility changes and
        // refresh events.
        onLazyLoad();

    }

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_recyclerview_bottom, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        emptyView = (TextView) contentView.findViewById(R.id.empty_view);
        return contentView;
    }

    @Override
    protected void onLazyLoad() {
        // The presenter exists only after initViews, so a refresh that arrives before the view is
        // built is ignored.
        if (presenter == null) {
            return;
        }
        presenter.onShortcutCreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(ActionBean messageEvent) {
        // Start-all maps to onShortcutClick and pause-all to onShortcutPoint. Any other op,
        // including this page's own SHOW and HIDE posts, is ignored.
        if (messageEvent.getOp() == ActionBean.ACTION_DOWNLOAD_START_ALL_OP) {
            presenter.onShortcutClick();
        } else if (messageEvent.getOp() == ActionBean.ACTION_DOWNLOAD_PAUSE_ALL_OP) {
            presenter.onShortcutPoint();
        }
    }




}
