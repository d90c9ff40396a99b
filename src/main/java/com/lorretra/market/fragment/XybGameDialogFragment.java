/*
 * Shows a dialog with a five-column grid of apps fetched from ApiRequest.fetchApps in pages of 40,
 * plus a search box that filters the loaded apps by name. initViews uses views found in
 * createView, so createView must run first; initViews then starts the first load. Later pages come
 * from the recycler's load-more callback or, while a query is typed, from loadApps calling itself
 * after each non-empty page. Every page goes into appList, which filterApps searches, while the
 * adapter shows either the raw pages or the filtered subset. Tapping an app reports the click,
 * calls AppDetailsFragment.newInstance and dismisses the dialog.
 */
package com.lorretra.market.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.market.adapter.AppGridAdapter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.SearchLayoutView;

import com.lorretra.market.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.market.api.ApiRequest;

import com.lorretra.market.utils.DimenUtils;

import rx.Subscriber;

public class XybGameDialogFragment extends BaseDialogFragment {
    /**
     * Set before each fetch and cleared in onError or onNext, so the load-more callback cannot
     * start a second request while one is pending.
     */
    private boolean isLoading = false;
    View closeView;
    AppGridAdapter adapter;
    LoadRecyclerView recyclerView;
    SearchLayoutView searchLayout;
    LoadingView loadingView;
    /**
     * Every app received so far, across all pages and in arrival order; filterApps searches this
     * list rather than the adapter, so a query also sees apps the grid is not showing.
     */
    List<AppBean.AppInfo> appList = new ArrayList<>();
    /**
     * Offset for the next fetch, increased by each page's size, or -1 once an empty page has
     * arrived; with full pages the offsets run 0, then 40, then 80.
     */
    private int loadedCount = 0;

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Matching is a case-sensitive substring test through String.contains, and apps with a null
     * name are skipped; an empty query matches every named app. The adapter data is replaced by
     * the matches, but while appList is still empty the adapter is left untouched.
     */
    private void filterApps(String text) {
        List<AppBean.AppInfo> filteredList = new ArrayList<>();
        if (!appList.isEmpty()) {
            for (AppBean.AppInfo app : appList) {
                if (app.getName() != null && app.getName().contains(text)) {
                    filteredList.add(app);
                }
            }
            adapter.setData(filteredList, true);
        }
    }

    private void onCloseClicked(View view) {
        // 关闭对话框
        dismiss();
    }

    /**
     * pos is the position in the adapter's current data, which is the filtered list while a query
     * is active; it is reported as a string together with the app's name, package, id and from
     * value under pageName.
     */
    private void onAppClicked(View view, int pos, AppBean.AppInfo app) {
        ApiRequest.reportClick(PointEventUtils.getClickHeader(pageName, "1", app.getName(),
                app.getPackageName(), app.getId(), app.getFrom(), String.valueOf(pos)));
        AppDetailsFragment.newInstance(String.valueOf(app.getId()), app.getFrom(), pageName);
        // 关闭对话框
        dismiss();
    }

    /**
     * The dialog is shown on the activity returned by DimenUtils.getTopActivity, which must be a
     * BaseActivity or the cast throws; if there is no top activity, the fragment is returned
     * without being shown.
     */
    public static XybGameDialogFragment showIn(AppCompatActivity activity) {

        Bundle bundle = new Bundle();
        XybGameDialogFragment dialogFragment = new XybGameDialogFragment();
        dialogFragment.setArguments(bundle);
        // 屏蔽按键，不可取消
        dialogFragment.setCancelable(false);
        AppCompatActivity topAc = DimenUtils.getTopActivity();
        if (topAc == null) {
            return dialogFragment;
        }
        dialogFragment.show(((BaseActivity) topAc).getSupportFragmentManager(), XybGameDialogFragment.class.getSimpleName());
        return dialogFragment;
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.apk_xyb_game_dialog, null);
        closeView = rootView.findViewById(R.id.xyb_dialog_close);
        recyclerView = rootView.findViewById(R.id.xyb_dialog_recycler);
        searchLayout = rootView.findViewById(R.id.xyb_dialog_searchlayout);
        loadingView = rootView.findViewById(R.id.xyb_dialog_loading);
        adapter = new AppGridAdapter(pageName);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.xyb_app_rm_left_right));

        searchLayout.setTextColor(Color.parseColor("#CCCCCC"));
        // getDimension returns pixels, and the int cast truncates them before the division by
        // scaledDensity converts them to sp for the next line. Example: 42.6px at a scaledDensity
        // of 3 becomes 42 / 3 = 14sp.
        float textSize = (int) getResources().getDimension(R.dimen.fragment_search_tv_text_size) / getResources().getDisplayMetrics().scaledDensity;
        searchLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        closeView.setOnClickListener(this::onCloseClicked);
        searchLayout.setHint("搜索逍遥币可用游戏");
        adapter.setOnItemClickListener(this::onAppClicked);
        // Ignored once loadedCount is -1 or while a request is still pending.
        recyclerView.setLoadingData(new LoadRecyclerView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (loadedCount != -1 && !isLoading) {
                    loadApps();
                }
            }
        });
        return rootView;
    }

    @Override
    protected void initViews() {
        loadingView.showLoading();
        searchLayout.setListener(new SearchLayoutView.OnQueryChangeListener() {
            @Override
            public void onQueryChanged(String query) {
                // 根据query过滤数据集
                filterApps(query);
            }
        });
        loadApps();
    }

    /**
     * Asks for 40 apps starting at loadedCount. isLoading is set before the request goes out so
     * that a load-more during the call does nothing.
     */
    private void loadApps() {
        isLoading = true;
        loadingView.showLoading();
        ApiRequest.fetchApps(loadedCount, 40, new Subscriber<AppBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // loadedCount is left unchanged here, so a later load-more retries the same offset
                // once isLoading is cleared.
                loadingView.showError();
            }

            @Override
            public void onNext(AppBean appBean) {
                isLoading = false;
                // The -1 set in this branch is the value onLoadMore tests before it requests
                // anything more.
                if (appBean.getApps().isEmpty()) {
                    //没有更多数据了
                    loadedCount = -1;
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    // Added to appList whatever the query is, so a later filter also sees these
                    // apps.
                    appList.addAll(appBean.getApps());
                    loadedCount += appBean.getApps().size();
                    // While a query is present, the grid shows only filterApps output and the raw
                    // page is not added to the adapter. Each such page triggers the next request
                    // straight away, and the chain ends when an empty page sets -1.
                    if (!TextUtils.isEmpty((searchLayout.getEditText().getText().toString()))) {
                        // While a search is active, keep fetching pages so the filter sees every app
                        filterApps(searchLayout.getEditText().getText().toString());
                        if (loadedCount != -1)
                            loadApps();
                    } else
                        adapter.addData(appBean.getApps());
                }
                // The empty view appears only when nothing at all has been loaded; a query that
                // matches nothing while appList holds apps leaves an empty grid instead.
                if (adapter.getData().isEmpty() && appList.isEmpty())
                    loadingView.showEmpty();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        //设置dialogfragment的宽高
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.xyb_dialog_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.xyb_dialog_height);
        // The width and height come from the xyb_dialog_width and xyb_dialog_height dimens and are
        // applied again each time the dialog starts.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // Hides the status and navigation bars on the dialog's own window; the sticky immersive
        // flag lets a swipe reveal them for a moment before they hide again.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        //点击外部可以dismiss
        getDialog().setCanceledOnTouchOutside(true);
    }
}
