/*
 * The ranking screen: a vertical list of tabs next to a NoScrollViewPager that holds one child
 * fragment per ranking. loadData creates a RankPresenter on first use and requests the ranking
 * configuration. The presenter drives the loading, error, empty and content states and passes its
 * UI beans to onRankLoaded. onRankLoaded builds the pages and the tabs in the same order, so a tab
 * position is also a pager position. Tab clicks and scrollToTarget both go through selectPage,
 * which moves the tab highlight and the pager together.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.CategoryAdapter;
import com.lorretra.market.adapter.RankPagerAdapter;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.RankPresenter;
import com.lorretra.market.presenter.RankRequest;
import com.lorretra.market.mvp.bean.RankUIBean;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.NoScrollViewPager;

import java.util.LinkedList;
import java.util.List;

/**
 * 排行榜页面
 */

public class RankPageFragment extends PageBaseFragment implements MarketView.RankView {

    private LoadingView loadingView;
    private RecyclerView tabRecyclerView;
    private LinearLayout tabContainer;
    private CategoryAdapter tabAdapter;

    private NoScrollViewPager viewPager;
    private RankPagerAdapter pagerAdapter;

    private RankRequest rankPresenter;

    public static Fragment newInstance() {

        Bundle args = new Bundle();
        Fragment fragment = new RankPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "rank";
    }

    /**
     * This screen reads no arguments.
     */
    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        tabAdapter = new CategoryAdapter(getContext());
        tabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<CategoryAdapter.CategoryItem>() {
            @Override
            public void onItemClick(View v, int pos, CategoryAdapter.CategoryItem data) {
                selectPage(pos);
            }
        });
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tabRecyclerView.setAdapter(tabAdapter);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                loadData();
            }
        });
        loadData();
    }

    @Override
    protected View createView() {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_rank, null);
            tabContainer = (LinearLayout) contentView.findViewById(R.id.tab_container);
            loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
            tabRecyclerView = (RecyclerView) contentView.findViewById(R.id.tab_recyclerview);
            viewPager = (NoScrollViewPager) contentView.findViewById(R.id.base_view_pager);
        }
        return contentView;
    }

    /**
     * Used for the first load and for retry clicks. The same presenter is reused for both.
     */
    protected void loadData() {
        if (rankPresenter == null) {
            rankPresenter = new RankPresenter(this);
        }
        rankPresenter.requestRank();
    }

    @Override
    public void hideLoading() {
        tabContainer.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        tabContainer.setVisibility(View.GONE);
        loadingView.showError();
        isPrepared = true;
    }

    @Override
    public void showEmpty4() {
        tabContainer.setVisibility(View.GONE);
        loadingView.showEmpty();
    }

    @Override
    public void showContent() {
        loadingView.hideAll();
        tabContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {
        isPrepared = false;
    }

    @Override
    public void onRankLoaded(List<RankUIBean.UIBean> list) {
        List<Fragment> fragmentList = new LinkedList<>();
        List<CategoryAdapter.CategoryItem> tabList = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            RankUIBean.UIBean bean = list.get(i);
            if (TextUtils.isEmpty(bean.getName())) {
                continue;
            }
            Fragment fragment = null;
            int type = bean.getType();
            String module = bean.getModule();
            switch (type) {
                case 1:
                    fragment = RankCommonItemFragment.newInstance(bean.getAction(),
                            bean.getCategory(), bean.getVendor(),
                            pageName + "-" + (TextUtils.isEmpty(module) ? "common" : module));
                    break;
                case 2:
                    fragment = RankBookItemFragment.newInstance(pageName + "-" + (TextUtils.isEmpty(module) ? "book" : module));
                    break;
            }
            // A page and its tab are added together, so the two lists stay index-aligned.
            // selectPage relies on this.
            if (fragment != null) {
                fragmentList.add(fragment);
                tabList.add(new CategoryAdapter.CategoryItem(bean.getIcon(),
                        bean.getIconSelect(), bean.getName()));
            }

        }
        // If no bean produced a page, the empty state is shown and the pager and tabs are left as
        // they were.
        if (fragmentList.isEmpty() || tabList.isEmpty()) {
            showEmpty4();
            return;
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The first tab is marked selected before it reaches the adapter, which matches the
        // pager's starting item 0.
        tabList.get(0).setSelected(true);
        tabAdapter.addData(tabList, true);
    }

    @Override
    public void scrollToTarget(String name) {
        if(tabAdapter == null){
            return;
        }
        int pos = tabAdapter.findPosition(name);
        if(pos < 0){
            return;
        }
        selectPage(pos);
    }

    /**
     * Each side is bounds-checked on its own. A position past either count leaves that side
     * unchanged, while the other side still moves.
     */
    private void selectPage(int pos) {
        if (tabAdapter != null && tabAdapter.getItemCount() > pos) {
            tabAdapter.selectPosition(pos);
        }
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > pos) {
            viewPager.setCurrentItem(pos);
        }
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
