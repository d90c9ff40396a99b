/*
 * Shows the topic page as a vertical tab list beside a pager of topic tabs. initViews sets up the
 * tab adapter and the retry button, then calls loadTabs, which requests the topic list through a
 * lazily created presenter. onTopicLoaded turns each named topic into a TopicCommonItemFragment
 * and a tab item at the same index, so tab positions and pager pages line up. selectTab moves both
 * together, whether it is called from a tab click or from scrollToTarget.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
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
import com.lorretra.market.presenter.TopicPresenter;
import com.lorretra.market.presenter.TopicRequestCallback;
import com.lorretra.market.mvp.bean.TopicUIBean;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.NoScrollViewPager;

import java.util.LinkedList;
import java.util.List;

public class TopicPageFragment extends PageBaseFragment implements MarketView.TopicView {
  private CategoryAdapter tabAdapter;
  private LinearLayout contentLayout;
  private LoadingView loadingView;
  private RecyclerView recyclerView;
  private NoScrollViewPager viewPager;
  private TopicRequestCallback presenter;
  /**
   * Null until onTopicLoaded builds it, which is why selectTab checks it before paging.
   */
  private RankPagerAdapter pagerAdapter;

  public static Fragment newInstance() {
    Bundle args = new Bundle();
    Fragment fragment = new TopicPageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reuses the presenter on retry, and each call issues a new topic request.
   */
  private void loadTabs() {
    if (presenter == null) {
      presenter = new TopicPresenter(this);
    }
    presenter.requestTopic();
  }

  @Override public void hideLoading() {
    contentLayout.setVisibility(View.GONE);
    loadingView.showLoading();
  }

  /**
   * Shows the error state, which differs from the empty state in showEmptyView, and sets
   * isPrepared; showFinish clears it.
   */
  @Override public void showEmpty() {
    contentLayout.setVisibility(View.GONE);
    loadingView.showError();
    isPrepared = true;
  }

  @Override protected void initArguments(Bundle bundle) {

  }

  @Override public void showContent() {
    loadingView.hideAll();
    contentLayout.setVisibility(View.VISIBLE);
  }

  @Override public void showFinish() {
    isPrepared = false;
  }

  @Override public void onTopicLoaded(List<TopicUIBean.UIBean> list) {
    List<Fragment> fragments = new LinkedList<>();
    List<CategoryAdapter.CategoryItem> items = new LinkedList<>();
    for (int i = 0; i < list.size(); i++) {
      TopicUIBean.UIBean bean = list.get(i);
      // Topics without a name get neither a fragment nor a tab, which keeps the two lists the same
      // length and order.
      if (TextUtils.isEmpty(bean.getName())) {
        continue;
      }
      // The module tag is the page name, a dash, and the topic's module, with "common" when the
      // module is empty. For example, pageName "topic" with an empty module gives "topic-common".
      fragments.add(TopicCommonItemFragment.newInstance(bean.getArr(),
          pageName + "-" + (TextUtils.isEmpty(bean.getModule()) ? "common" : bean.getModule())));
      items.add(new CategoryAdapter.CategoryItem(bean.getIcon(), bean.getIconSelect(), bean.getName()));
    }
    // Both lists grow together, so either being empty means no topic had a name. The empty view is
    // then shown and the existing adapters are left untouched.
    if (fragments.isEmpty() || items.isEmpty()) {
        showEmptyView();
        return;
    }
    pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
    // The first tab is marked selected before the items are handed to the adapter.
    items.get(0).setSelected(true);
    tabAdapter.addData(items, true);
  }

  @Override public void scrollToTarget(String name) {
    // Does nothing before initViews has created the adapter, or when no tab matches the name and
    // findPosition returns a negative index.
    if (tabAdapter == null) return;
    int index = tabAdapter.findPosition(name);
    if (index < 0) return;
    selectTab(index);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override protected void initViews() {
    tabAdapter = new CategoryAdapter(getContext());
    tabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<CategoryAdapter.CategoryItem>() {
      @Override public void onItemClick(View itemView, int position, CategoryAdapter.CategoryItem categoryItem) {
        selectTab(position);
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(tabAdapter);
    loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
      @Override public void onRefreshClick() {
        loadTabs();
      }
    });
    loadTabs();
  }

  @Override protected String getPageName() {
    return "topic";
  }

  @Override protected View createView() {
    if (contentView == null) {
      contentView = View.inflate(getContext(), R.layout.fragment_topic, null);
      contentLayout = contentView.findViewById(R.id.content_layout);
      loadingView = contentView.findViewById(R.id.loading_view);
      recyclerView = contentView.findViewById(R.id.recycler_view);
      viewPager = contentView.findViewById(R.id.view_pager);
    }
    return contentView;
  }

  /**
   * Each side is bounds-checked on its own. A position valid for the tabs but past the pager's
   * page count still selects the tab without paging.
   */
  private void selectTab(final int position) {
    if (tabAdapter != null
        && tabAdapter.getItemCount() > position) {
      tabAdapter.selectPosition(position);
    }
    if (viewPager != null
        && pagerAdapter != null
        && pagerAdapter.getCount() > position) {
      viewPager.setCurrentItem(position);
    }
  }

  @Override public void showEmptyView() {
    contentLayout.setVisibility(View.GONE);
    loadingView.showEmpty();
  }
}
