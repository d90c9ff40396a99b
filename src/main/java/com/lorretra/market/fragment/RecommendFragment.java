/*
 * Builds the recommendation page from three parts that RecommendLoader loads separately: hot apps,
 * banners and modules. Each request passes this fragment as both listeners. Each part arrives
 * through its own callback and is pushed into RecommendAdapter, while onDataLoaded reveals the
 * content only once all three static loaded flags on RecommendLoader are true. Overscrolling the
 * page shows a footer and, after one second, asks for more apps at a growing offset. A failure
 * shows the error view only while no content is visible yet.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.RecommendAdapter;
import com.lorretra.market.callback.RecommendDataListener;
import com.lorretra.market.callback.RecommendModuleListener;
import com.lorretra.market.core.AppInitializer;
import com.lorretra.market.loader.RecommendLoader;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.RecommendDataBean;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;

import java.util.LinkedList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements RecommendModuleListener, RecommendDataListener, OverScrollView.OverScrollLoadListener {
    private OverScrollView scrollView;//滑动布局
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private LinearLayout loadMoreLayout;

    private RecommendAdapter recommendAdapter;
    /**
     * Offset passed to loadApps. loadData resets it to 0 and each overscroll adds 5, so two
     * overscrolls request offset 5 and then offset 10.
     */
    private int pageOffset = 0;

    private void hideLoadMore() {
        loadMoreLayout.setVisibility(View.GONE);
    }

    private void showLoadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads only the modules. Unlike loadData, it does not show the loading view and does not
     * reset the flags or the offset.
     */
    public void loadRecommend() {
        RecommendLoader.loadModules(this, this);//刷新推荐榜单
    }

    public void hideContent() {
        scrollView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    public void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected String getPageName() {
        return "recommend";
    }

    @Override
    protected View createView() {
        // The root view is inflated only once and then reused, so the views and listeners below
        // are bound a single time even if createView runs again.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_recommend, null);
            scrollView = (OverScrollView) rootView.findViewById(R.id.scroll_content);
            scrollView.setLoadingData(this);
            loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_recycler);
            loadMoreLayout = (LinearLayout) rootView.findViewById(R.id.load_more_layout);
            // Nested scrolling is off so that the list moves with the enclosing OverScrollView
            // instead of scrolling on its own.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            loadingView.setOnRefreshClickListener(new LoadingView.RefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    // Clearing the three static flags makes onDataLoaded wait for fresh results of
                    // all three parts before it shows content again. loadData by itself leaves the
                    // flags set.
                    RecommendLoader.appsLoaded = false;
                    RecommendLoader.modulesLoaded = false;
                    RecommendLoader.bannersLoaded = false;
                    loadData();
                }
            });
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        AppInitializer.init();
        loadData();
        // The adapter starts with an empty module list, and modules, apps and banners are filled
        // in later by the load callbacks.
        List<RecommendDataBean.RecommendModuleData> list = new LinkedList<RecommendDataBean.RecommendModuleData>();
        recommendAdapter = new RecommendAdapter(list, "recommend", MainActivity.getInstance(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recommendAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the loading view, restarts paging at 0 and requests all three parts at once. They
        // may answer in any order because onDataLoaded checks all three flags together.
        hideContent();
        pageOffset = 0;
        RecommendLoader.loadApps(this, this, pageOffset);
        RecommendLoader.loadBanners(this, this);
        RecommendLoader.loadModules(this, this);
    }

    @Override
    public void onLoadFailed(boolean firstLoad) {
        loadFailed = true;
        // While content is already shown, it stays visible and only the load-more footer is hidden.
        if (scrollView.getVisibility() == View.VISIBLE) {
            hideLoadMore();
            return;
        }
        // Before any content has been shown, the whole page is swapped for the error view, whose
        // retry button clears the flags and calls loadData.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    @Override
    public void onOverScrollLoad() {
        showLoadMore();
        // A Handler built without a Looper posts to the current thread. The one-second delay keeps
        // the load-more footer on screen before the next page of apps is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset grows in steps of 5 and is reset to 0 by a later loadData.
                pageOffset += 5;
                RecommendLoader.loadApps(RecommendFragment.this, RecommendFragment.this, pageOffset);
            }
        }, 1000);
    }

    @Override
    public void onDataLoaded() {
        // After a full load these flags stay true unless the retry button clears them, so any
        // later call shows the content and hides the footer at once.
        if (RecommendLoader.appsLoaded && RecommendLoader.bannersLoaded && RecommendLoader.modulesLoaded) {
            loadFailed = false;
            showContent();
            hideLoadMore();
        }
    }

    @Override
    public void onAppsLoaded(AppBean bean) {
        recommendAdapter.setHotApps(bean.getApps());
    }

    @Override
    public void onModulesLoaded(List<RecommendDataBean.RecommendModuleData> moduleDataBeans) {
        recommendAdapter.setModules(moduleDataBeans);
    }

    @Override
    public void onBannersLoaded(BannerBean bannerBean) {
        // Banners are split by their main-banner code: "0" goes to the recommend list, "1" to home
        // and "2" to entertainment, and any other code is dropped. For example, codes 0, 2, 2 and
        // 7 give one recommend banner, two entertainment banners and no home banner. A null or
        // empty list leaves the adapter's banners untouched.
        List<BannerBean.BannerInfo> large = bannerBean.getBanners();
        if (large != null && large.size() > 0) {
            List<BannerBean.BannerInfo> recommend = new LinkedList<BannerBean.BannerInfo>();
            List<BannerBean.BannerInfo> home = new LinkedList<BannerBean.BannerInfo>();
            List<BannerBean.BannerInfo> entertainment = new LinkedList<BannerBean.BannerInfo>();
            for (int i = 0; i < large.size(); i++) {
                switch (large.get(i).getMainBanner()) {
                    case "0": {
                        recommend.add(large.get(i));
                        break;
                    }
                    case "1": {
                        home.add(large.get(i));
                        break;
                    }
                    case "2": {
                        entertainment.add(large.get(i));
                        break;
                    }
                }
            }
            recommendAdapter.setHomeBanners(home);
            recommendAdapter.setRecommendBanners(recommend);
            recommendAdapter.setEntertainmentBanners(entertainment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recommendAdapter.destroy();
        recommendAdapter.clear();
    }
}
