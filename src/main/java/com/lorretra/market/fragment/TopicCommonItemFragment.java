/*
 * Builds one scrollable topic tab from a list of UI items passed in its arguments. initArguments
 * reads the items and the page name, createView inflates the scroll layout, and initViews wires
 * the retry button and calls addItemViews. addItemViews inflates a view for each item of a known
 * type, binds a converted bean to it, registers it in viewMap under the bean's hash code, and then
 * triggers onLazyLoad. onLazyLoad sends that same hash code to the presenter as the request code.
 * Each load callback marks the code in loadedMap and gives the result to the matching view, so
 * later passes skip views that have already been filled.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.R;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.HomePresenter;
import com.lorretra.market.presenter.HomeRequest;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.market.view.TopicBannerView;
import com.lorretra.market.view.TopicGameView;
import com.lorretra.market.view.TopicRecommendView;
import com.lorretra.market.view.TopicWelfareView;
import com.lorretra.market.view.UIBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicCommonItemFragment extends BaseFragment implements MarketView.HomeView {
  private LinearLayout contentLayout;
  private LoadingView loadingView;
  private HomeRequest presenter;
  private List<BaseUIBean> baseItems;

  private OverScrollView overScrollView;
  /**
   * Holds the hash codes of beans whose data callback has arrived. A code is marked true before
   * its view is looked up, even if no view matches it.
   */
  private HashMap<Integer, Boolean> loadedMap = new HashMap<>();
  /**
   * Keys are ViewUIBean hash codes, the same int passed to the presenter as the request code, so
   * each callback uses it to find its view. A later put with an equal code replaces the earlier
   * view.
   */
  private HashMap<Integer, UIBaseView> viewMap = new HashMap<>();

  /**
   * With no items, the empty state is shown and nothing is requested. Items of unknown type are
   * skipped, so viewMap can hold fewer views than there are items.
   */
  private void addItemViews() {
    if (baseItems == null || baseItems.isEmpty()) {
      showEmptyState();
      return;
    }
    int spaceSmall = ResourceUtils.getDimension(R.dimen.dp_8);
    for (int i = 0; i < baseItems.size(); i++) {
      UIBaseView view = createItemView(baseItems.get(i).getType());
      if (view != null) {
        ViewUIBean bean = AppBeanConverter.baseUIToViewUI(baseItems.get(i));
        view.setBean(bean);
        view.bindTitle();
        view.onShow();
        view.setPageTag(pageName);
        viewMap.put(bean.hashCode(), view);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first item gets no top margin and each later item gets the dp_8 gap. Because i
        // counts all items, if item 0 has an unknown type, the first view actually added still
        // gets the margin.
        if (i != 0) {
          layoutParams.topMargin = spaceSmall;
        }
        contentLayout.addView(view, layoutParams);
      }
    }
    // Requests are sent only after every view is registered, because onLazyLoad walks viewMap.
    onLazyLoad();
  }

  /**
   * Packs the item list under "data" and the module tag under "module", which initArguments reads
   * back. The list is cast to ArrayList, so passing any other List type throws ClassCastException
   * here.
   */
  public static Fragment newInstance(List<BaseUIBean> bean, String tag) {
    Fragment fragment = new TopicCommonItemFragment();
    Bundle args = new Bundle();
    args.putString("module", tag);
    args.putParcelableArrayList("data", (ArrayList) bean);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Returns true when no callback has marked this code yet, or when it was marked false. The
   * callbacks shown only ever put true.
   */
  private boolean needsLoad(int hashCode) {
    return !loadedMap.containsKey(hashCode) || !loadedMap.get(hashCode);
  }

  private void showEmptyState() {
    overScrollView.setVisibility(View.GONE);
    loadingView.showEmpty();
  }

  /**
   * Shows the loading view's error state, not the empty state used by showEmptyState, and sets
   * isPrepared.
   */
  @Override public void showEmpty() {
    overScrollView.setVisibility(View.GONE);
    loadingView.showError();
    isPrepared = true;
  }

  @Override public void showContent() {
    loadingView.setVisibility(View.GONE);
    overScrollView.setVisibility(View.VISIBLE);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (Map.Entry<Integer, UIBaseView> view : viewMap.entrySet()) {
      view.getValue().onShow();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    for (Map.Entry<Integer, UIBaseView> view : viewMap.entrySet()) {
      view.getValue().onHide();
    }
  }

  @Override protected void initViews() {
    loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
      @Override public void onRefreshClick() {
        // A retry shows the content again and re-requests only the views whose results have not
        // arrived, as decided by needsLoad.
        showContent();
        TopicCommonItemFragment.this.onLazyLoad();
      }
    });
    // addItemViews uses contentLayout, overScrollView and loadingView, which createView assigns.
    addItemViews();
  }

  @Override protected String getPageName() {
    return pageName;
  }

  @Override protected View createView() {
    // The inflated view is cached, so a second call reuses it and its child lookups.
    if (contentView == null) {
      contentView = View.inflate(getContext(), R.layout.fragment_scroll_layout, null);
      overScrollView = contentView.findViewById(R.id.scroll_view);
      contentLayout = contentView.findViewById(R.id.content_layout);
      loadingView = contentView.findViewById(R.id.loading_view);
    }
    return contentView;
  }

  @Override protected void onLazyLoad() {
    // Created lazily so that calls from addItemViews and from a retry share one presenter.
    if (presenter == null) {
      presenter = new HomePresenter(this);
    }
    for (Map.Entry<Integer, UIBaseView> viewEntry : viewMap.entrySet()) {
      UIBaseView view = viewEntry.getValue();
      ViewUIBean bean = view.getBean();
      if (bean == null) {
        continue;
      }
      int hashCode = bean.hashCode();
      if (!needsLoad(hashCode)) {
        continue;
      }
      // Only the first collected action drives the request. With none, a new empty BaseUIBean
      // supplies the arguments.
      List<BaseUIBean> list = view.collectActions(bean);
      BaseUIBean uiBean;
      if (list == null || list.isEmpty()) {
        uiBean = new BaseUIBean();
      } else {
        uiBean = list.get(0);
      }
      // The request is chosen by view class, and a view that is none of these four sends nothing.
      // The hash code is sent along so the callback can find this view again.
      if (view instanceof TopicBannerView) {
        presenter.loadBanner(hashCode, uiBean.getAction(), uiBean.getCategory(),
            uiBean.getVendor());
      }
      if (view instanceof TopicRecommendView) {
        presenter.loadAppsPage(hashCode, uiBean.getName(), uiBean.getAction(),
            uiBean.getCategory(), uiBean.getVendor(), 12);
      }
      if (view instanceof TopicGameView) {
        presenter.loadHomeGames(hashCode, uiBean.getAction(), uiBean.getCategory(),
            uiBean.getVendor());
      }
      if (view instanceof TopicWelfareView) {
        presenter.loadTopicWelfare(hashCode, uiBean.getAction(), uiBean.getCategory(),
            uiBean.getVendor());
      }
    }
  }

  @Override public void onTopicWelfareLoaded(int code, List<TopicWelfareBean.Info> list) {
    // The code is marked loaded before the view lookup, so a code with no view is still not
    // requested again.
    loadedMap.put(code, true);
    TopicWelfareView view = (TopicWelfareView)viewMap.get(code);
    if (view == null) {
      return;
    }
    view.showList(list, null);
  }

  @Override protected void initArguments(Bundle bundle) {
    baseItems = bundle.getParcelableArrayList("data");
    pageName = bundle.getString("module");
  }

  // Maps a UI item type to its item layout; unknown types get no view
  private UIBaseView createItemView(int type) {
    // 0 means no layout. Types other than 1, 2, 5 and 6 return null, and addItemViews skips them.
    int layoutId = 0;
    UIBaseView view = null;
    switch (type) {
      case 1:
        layoutId = R.layout.view_topic_banner;
        break;
      case 2:
        layoutId = R.layout.view_topic_recommend;
        break;
      case 5:
        layoutId = R.layout.view_topic_game;
        break;
      case 6:
        layoutId = R.layout.view_topic_welfare;
        break;
      default:
        break;
    }
    if (layoutId != 0) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      // Returns the child with id view_ui from inside the inflated layout, not the layout root.
      // findViewById's generic return type makes it a UIBaseView.
      view = inflater.inflate(layoutId, null).findViewById(R.id.view_ui);
    }
    return view;
  }

  @Override public void onBannerLoaded(int code, BannerBean infos) {
    loadedMap.put(code, true);
    TopicBannerView view = (TopicBannerView)viewMap.get(code);
    if (view == null) {
      return;
    }
    // The banner view receives only the bottom banner list, together with the string "1".
    view.showBanners(infos.getBottomBanner(), String.valueOf(1));
  }

  @Override public void onAppsLoaded(int code, String categoryType, List<AppBean.AppInfo> list) {
    loadedMap.put(code, true);
    TopicRecommendView view = (TopicRecommendView)viewMap.get(code);
    if (view == null) {
      return;
    }
    // categoryType from the callback is passed through to the list.
    view.showList(list, categoryType);
  }

  @Override public void onHomeGamesLoaded(int code, List<HomeGameBean.AppInfo> list) {
    loadedMap.put(code, true);
    TopicGameView view = (TopicGameView)viewMap.get(code);
    if (view == null) {
      return;
    }
    view.showList(list, null);
  }
}
