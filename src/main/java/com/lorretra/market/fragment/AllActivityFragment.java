/*
 * Shows a two-column grid of welfare activity entries that loads pages of 12 from
 * WelfarePresenterImpl and appends them as the user scrolls to the bottom of an OverScrollView.
 * initViews wires the list, the scroll listener and the presenter, then requests the first page.
 * onDataLoaded advances offset and loadedCount, and showList appends the page to items on the
 * handler's thread. A loading flag keeps one request in flight, and onLoadMore stops asking once a
 * page comes back short. Tapping an entry parses id and from out of its activity URL and launches
 * it through ActivityNavigator.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.WelfareAdapter;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;

import com.lorretra.market.view.GridSpacingDecoration;

import presenter.WelfarePresenter;
import presenter.WelfarePresenterImpl;

import contract.BookDataContract;

import utils.ActivityNavigator;
import utils.ActivityParamsFactory;
import com.lorretra.market.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllActivityFragment extends BaseFragmentNoOnTouch
        implements BookDataContract.WelfareView, LoadRecyclerView.OnLoadListener {

    private OverScrollView overScrollView;
    private RecyclerView recyclerView;
    private WelfareAdapter adapter;
    private WelfarePresenter presenter;
    private LoadingView loadingView;
    private boolean loading = false;

    private String module = " ";
    private int offset = 0;
    private int loadedCount = 0;
    private final List<WelfareBean.WelfareInfo> items = new ArrayList<>();

    /**
     * Returns null for an empty title. Otherwise it stores the title as the module argument and
     * asks the top activity to show the fragment when that activity is a MainActivity or a
     * FragmentContainerActivity; for any other top activity the fragment is returned without being
     * shown.
     */
    public static Fragment newInstance(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("module", title);

        Fragment fragment = new AllActivityFragment();
        fragment.setArguments(bundle);

        AppCompatActivity activity = DimenUtils.getTopActivity();
        if (activity instanceof MainActivity) {
            MainActivity.getInstance().showFragment(fragment);
        } else if (activity instanceof FragmentContainerActivity) {
            FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) activity;
            fragmentContainerActivity.showFragment(fragment);
        }
        return fragment;
    }

    @Override
    protected String getPageName() {
        return module + "-app_activity";
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();

    /**
     * Positions passed on are 1-based: adapter position 0 is sent as 1.
     */
    private void onItemClick(View view, int position, WelfareBean.WelfareInfo info) {
        openActivity(position + 1, info);
    }

    /**
     * Appends to the running list and hands the adapter a fresh copy of it, so later appends never
     * change the list the adapter already holds.
     */
    private void showList(List list) {
        loadingView.setVisibility(View.GONE);
        items.addAll(list);
        adapter.setData(new ArrayList<>(items));
    }

    /**
     * Scans the comma-separated key=value pairs of the URL for the first one starting with from=
     * and returns the rest, or an empty string when none matches; for example "id=7,from=home"
     * gives "home".
     */
    private String getFrom(String id) {
        List<String> pairs = Arrays.asList(id.split(","));
        for (String pair : pairs) {
            if (pair.startsWith("from=")) {
                return pair.replace("from=", "");
            }
        }
        return "";
    }

    /**
     * Same scan for id=: "id=7,from=home" gives "7", and a URL with no id= pair gives an empty
     * string.
     */
    private String getId(String id) {
        List<String> pairs = Arrays.asList(id.split(","));
        for (String pair : pairs) {
            if (pair.startsWith("id=")) {
                return pair.replace("id=", "");
            }
        }
        return "";
    }

    /**
     * The loading flag drops the call while a page is in flight; onDataLoaded, showLoading and
     * hideLoading clear it.
     */
    private void requestNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        presenter.loadPage(offset, 12);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        module = bundle.getString("module");
    }

    @Override
    protected void initViews() {
        adapter = new WelfareAdapter(activity);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.common_item_space));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        overScrollView.setScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScrollToBottom() {
                onLoadMore();
            }

            @Override
            public void onScrolling() {
            }
        });

        adapter.setOnItemClickListener((view, position, info)
                -> onItemClick(view, position, info));

        // The presenter is created last, so the first page request goes out only after the adapter
        // and listeners are in place.
        presenter = new WelfarePresenterImpl(this);
        requestNextPage();
    }

    @Override
    protected View createView() {
        // The view is inflated only once and reused when the fragment's view is created again.
        if (rootView == null) {
            setLazyLoad(true);
            rootView = View.inflate(getContext(), R.layout.fragment_all_activity, null);
            recyclerView = rootView.findViewById(R.id.recyclerview);
            loadingView = rootView.findViewById(R.id.loading_view);
            overScrollView = rootView.findViewById(R.id.scrollview);
            overScrollView.setHeaderView(rootView.findViewById(R.id.ops_layout));
        }
        return rootView;
    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
    }

    /**
     * 打开活动
     */
    public void openActivity(int position, WelfareBean.WelfareInfo welfareInfo) {
        if (welfareInfo == null || TextUtils.isEmpty(welfareInfo.getActivityUrl())) {
            return;
        }
        ActivityNavigator.launch(getContext(), ActivityParamsFactory.create(
                welfareInfo, activity, position,
                getId(welfareInfo.getActivityUrl()),
                getFrom(welfareInfo.getActivityUrl())));
    }

    @Override
    public void onMoreLoaded(List<WelfareBean.WelfareInfo> data) {
    }

    @Override
    public void onDataLoaded(List<WelfareBean.WelfareInfo> data) {
        loading = false;
        // offset always grows by the page size of 12, while loadedCount grows by the real page
        // size; onLoadMore compares the two to detect the end of the data.
        loadedCount += data.size();
        offset += 12;
        handler.post(() -> showList(data));
    }

    @Override
    public void showLoading() {
        loading = false;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onLoadError() {
        loadingView.hideAll();
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }

        // 如果请求到的数量小于当前offset，说明没数据了
        if (loadedCount < offset) {
            // Example: pages of 12 and then 5 leave loadedCount at 17, below an offset of 24, so
            // loading stops. After full pages only, the two values stay equal.
            return;
        }

        // The request runs after a 500 ms delay, and the loading flag is set only when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNextPage();
            }
        }, 500L);

        loadingView.hideAll();
    }

    @Override
    public void onEmpty() {
    }
}
