/*
 * Builds the home screen from a list of module descriptions returned by requestMarketUi.
 * addRecommendViews turns each ViewUIBean into a module view chosen by its type, stacks the views
 * in contentLayout and indexes them in viewByHash by the bean's hashCode. onLazyLoad then requests
 * each module's data with that hash code, and the matching on*Loaded callback uses it to find the
 * view again and to mark loadedFlags, so a loaded module is not requested twice. Scroll callbacks
 * are forwarded to an optional PageActionListener, login events reload the book modules, and
 * scrollToTarget scrolls to a module named by a "type:title" string.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorretra.market.event.EnterMessageEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.MarketPresenter;
import com.lorretra.market.presenter.MarketUiRequest;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.HomeBannerView;
import com.lorretra.market.view.HomeBookView;
import com.lorretra.market.view.HomeGameView;
import com.lorretra.market.view.HomeRankView;
import com.lorretra.market.view.HomeRecommendView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.market.view.UIBaseView;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends PageBaseFragment implements MarketView.HomeDataView,
        OverScrollView.OnScrollChangedListener,HomeRecommendView.OnTitleClickListener {
    private OverScrollView scrollView;
    private LinearLayout contentLayout;
    private LoadingView loadingView;

    private MarketUiRequest presenter;
    /**
     * Module hash code to true once any data callback for that module has arrived; a missing or
     * false entry makes onLazyLoad request it again.
     */
    private HashMap<Integer, Boolean> loadedFlags = new HashMap<>();
    /**
     * Keyed by ViewUIBean.hashCode(); two beans with equal hash codes share one entry, and the
     * later view replaces the earlier.
     */
    private HashMap<Integer, UIBaseView> viewByHash = new HashMap<>();

    /**
     * Optional; while it is null the scroll callbacks are dropped.
     */
    private PageActionListener pageActionListener;

    public static HomePageFragment createInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the three scroll-position callbacks that this fragment forwards from
     * OverScrollView.
     */
    public interface PageActionListener{
        void onScrolledAwayFromTop();
        void onScrolledToBottom();
        void onScrolledToTop();
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected String getPageName() {
        return "home";
    }

    @Override
    protected void initViews() {
        scrollView.setScrollChangedListener(this);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // Retry loading the home page data
                loadHomeData();
            }
        });
        // Requests the module list; building the views and loading their data follow from
        // onViewUiLoaded.
        loadHomeData();
    }

    @Override
    protected View createView() {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_home_page, null);
            scrollView = (OverScrollView) contentView.findViewById(R.id.home_scroll_view);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
            loadingView = (LoadingView) contentView.findViewById(R.id.home_loading_view);
        }
        return contentView;
    }

    /**
     * Runs on a background thread: waits one second, then posts an EnterMessageEvent with ready
     * set on the default EventBus. It is started after each banner load; an interruption prints
     * the trace and posts nothing.
     */
    private void scheduleEnterEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    EnterMessageEvent event = new EnterMessageEvent();
                    event.setReady(true);
                    EventBus.getDefault().post(event);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests data for every indexed module that is not yet loaded, in HashMap order. The first
     * collected action bean supplies the parameters, or an empty BaseUIBean when none were
     * collected. Type 2 asks for 12 apps; type 4 sends one request of 6 for every collected bean,
     * all under the same hash code; types outside 1 to 5 request nothing.
     */
    @Override
    protected void onLazyLoad() {
        if (presenter == null)
            presenter = new MarketPresenter(this);
        for (Map.Entry<Integer, UIBaseView> entry : viewByHash.entrySet()) {
            UIBaseView view = entry.getValue();
            ViewUIBean bean = view.getBean();
            if (bean == null)
                continue;
            int hashCode = bean.hashCode();
            if (!isNotLoaded(hashCode)) {
                continue;
            }
            List<BaseUIBean> beans = view.collectActions(bean);
            BaseUIBean data = null;
            if (beans != null && !beans.isEmpty()) {
                data = beans.get(0);
            } else {
                data = new BaseUIBean();
            }
            switch (bean.getType()) {
                case 1:
                    presenter.loadTopicSection(hashCode, data.getAction());
                    break;
                case 2:
                    presenter.loadAppsPage(hashCode, data.getName(), data.getAction(),
                            data.getCategory(), data.getVendor(),
                            12);
                    break;
                case 3:
                    presenter.loadBookGames(hashCode);
                    break;
                case 4:
                    // beans is checked again here because the empty-bean fallback above only
                    // covers data; with no beans, type 4 sends nothing.
                    for (int idx = 0; beans != null && idx < beans.size(); idx++) {
                        presenter.loadHomeGames(hashCode, beans.get(idx).getName(),
                                beans.get(idx).getAction(),
                                beans.get(idx).getCategory(),
                                6);
                    }
                    break;
                case 5:
                    presenter.loadBanner(hashCode, data.getAction(), data.getCategory());
                    break;
                default:
                    break;
            }
        }
    }


    private void loadHomeData() {
        if (presenter == null)
            presenter = new MarketPresenter(HomePageFragment.this);
        presenter.requestMarketUi();
    }

    @Override
    public void onViewUiLoaded(List<ViewUIBean> result) {
        // A null or empty module list hides the scroll area and shows the error state, so the
        // refresh button can retry.
        if (result == null || result.isEmpty()) {
            scrollView.setVisibility(View.GONE);
            loadingView.showError();
            return;
        }
        addRecommendViews(result);
    }

    @Override
    public void onBannerLoaded(int hashCode, BannerBean banners) {
        // The module is marked loaded before the view lookup, so a missing view still stops later
        // requests; the main banners are set under "0" and the bottom banners under "1".
        loadedFlags.put(hashCode, true);
        HomeBannerView bannerView = (HomeBannerView) viewByHash.get(hashCode);
        if (bannerView == null)
            return;
        bannerView.setBanners(banners.getMainBanner(),String.valueOf(0));
        bannerView.setBanners(banners.getBottomBanner(),String.valueOf(1));
        scheduleEnterEvent();
    }

    /**
     * Types that createItemView does not know are skipped; the title-click listener is attached
     * only to recommend views. The first module gets no top margin, and data loading starts right
     * after all views are added.
     */
    public void addRecommendViews(List<ViewUIBean> beans) {
        if (beans == null || beans.isEmpty()) {
            showEmpty();
            return;
        }
        int topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.home_module_top_margin);
        for (int idx = 0; idx < beans.size(); idx++) {
            UIBaseView view = createItemView(beans.get(idx).getType());
            if(view instanceof HomeRecommendView){
                ((HomeRecommendView)view).setOnTitleClickListener(this);
            }
            if (view == null)
                continue;
            view.setBean(beans.get(idx));
            view.bindTitle();
            view.onShow();
            // This hash code is the key that the presenter passes back to the on*Loaded callbacks.
            viewByHash.put(beans.get(idx).hashCode(), view);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            if (idx != 0) {
                params.topMargin = topMargin;
            }
            contentLayout.addView(view,params);
        }
        onLazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resumes any modules already built, and registers for events; onDestroy mirrors both
        // steps with onHide and unregister.
        for (Map.Entry<Integer, UIBaseView> entry : viewByHash.entrySet()) {
            entry.getValue().onShow();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Map.Entry<Integer, UIBaseView> entry : viewByHash.entrySet()) {
            entry.getValue().onHide();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hideLoading() {
        scrollView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToTarget(String value) {
        // The value has the form "type:title"; "rank:Top" gives type "rank" and title "Top", while
        // a bare "rank" leaves the title empty.
        List<String> param = Arrays.asList(value.split(":"));
        if (param.isEmpty())
            return;
        String name = "";
        if (param.size() >= 2)
            name = param.get(1);
        // The result is assigned straight to a RelativeLayout, so UIBaseView is a RelativeLayout
        // subtype.
        RelativeLayout targetView = findTargetView(param.get(0), name);
        if (targetView == null)
            return;
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // Scrolls by the module's on-screen y minus the title height and module margin, placing it
        // just below the title. For example, y 900, title 120 and margin 20 give a scroll of 760
        // pixels.
        int offset = location[1] - ResourceUtils.getDimensionPixelSize(R.dimen.home_title_height)
                - ResourceUtils.getDimensionPixelSize(R.dimen.home_module_top_margin);
        scrollView.scrollBy(0,offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        if (!event.isLoginOrOut()){
            return;
        }
        if (presenter==null) presenter = new MarketPresenter(HomePageFragment.this);
        for (Map.Entry<Integer, UIBaseView> entry : viewByHash.entrySet()) {
            ViewUIBean bean=entry.getValue().getBean();
            if(bean!=null){
                if(bean.getType() == 3) {
                    int hashCode = bean.hashCode();
                    presenter.loadBookGames(hashCode);
                }
            }
        }
    }

    private boolean isNotLoaded(int hashCode) {
        // True when the hash has no entry or its entry is false.
        return !loadedFlags.containsKey(hashCode) ||
                !loadedFlags.get(hashCode);
    }

    /**
     * Every child is cast to UIBaseView, which holds because addRecommendViews adds only such
     * views. The type string picks a view class, and the first child of that class whose
     * matchesTitle accepts the name is returned; an unknown type returns null.
     */
    private UIBaseView findTargetView(String type, String name) {
        for (int idx = 0; idx < contentLayout.getChildCount(); idx++) {
            View view = contentLayout.getChildAt(idx);
            UIBaseView targetView = (UIBaseView) view;
            switch (type) {
                case "game":
                    if (!(targetView instanceof HomeGameView)) {
                        targetView = null;
                    }
                    break;
                case "book":
                    if (!(targetView instanceof HomeBookView)) {
                        targetView = null;
                    }
                    break;
                case "rank":
                    if (!(targetView instanceof HomeRankView)) {
                        targetView = null;
                    }
                    break;
                case "banner":
                    if (!(targetView instanceof HomeBannerView)) {
                        targetView = null;
                    }
                    break;
                default:
                    targetView = null;
                    break;
            }
            if (targetView == null)
                continue;
            if (targetView.matchesTitle(name))
                return targetView;
        }
        return null;
    }

    /**
     * Type codes 1 to 5 pick a module layout and the view with id target_view is taken from it;
     * any other code leaves layout at 0 and returns null.
     */
    private UIBaseView createItemView(int type) {
        int layout = 0;
        switch (type) {
            case 1:
                layout = R.layout.view_home_banner;
                break;
            case 2:
                layout = R.layout.view_home_recommend;
                break;
            case 3:
                layout = R.layout.view_home_book;
                break;
            case 4:
                layout = R.layout.view_home_rank;
                break;
            case 5:
                layout = R.layout.view_home_game;
                break;
            default:
                break;
        }
        if (layout != 0) {
            UIBaseView targetView = (UIBaseView) LayoutInflater.from(getContext()).inflate(layout, null)
                    .findViewById(R.id.target_view);
            return targetView;
        }
        return null;
    }

    @Override
    public void onBookGamesLoaded(int hashCode, List<BookGameBean.BookGameInfo> apps) {
        // Each data callback marks the module loaded, then casts the view it finds to the kind
        // that callback fills and passes it the data.
        loadedFlags.put(hashCode, true);
        HomeBookView bookView=(HomeBookView)viewByHash.get(hashCode);
        if (bookView==null)
            return;
        bookView.setBooks(apps, null);
    }

    @Override
    public void onAppsLoaded(int hashCode, String icon, List<AppBean.AppInfo> apps) {
        loadedFlags.put(hashCode, true);
        HomeRecommendView recommendView = (HomeRecommendView) viewByHash.get(hashCode);
        if (recommendView == null)
            return;
        recommendView.setAppList(apps, icon);
    }

    @Override
    public void onAppsPageLoaded(int hashCode, String icon, List<AppBean.AppInfo> apps) {
        loadedFlags.put(hashCode, true);
        HomeRankView rankView = (HomeRankView) viewByHash.get(hashCode);
        if (rankView == null)
            return;
        rankView.setAppList(apps, icon);
    }

    @Override
    public void onHomeGamesLoaded(int hashCode, List<HomeGameBean.AppInfo> apps) {
        loadedFlags.put(hashCode, true);
        HomeGameView homeGameView = (HomeGameView) viewByHash.get(hashCode);
        if (homeGameView == null)
            return;
        homeGameView.setGames(apps, null);
    }

    public boolean isAtTop() {
        return scrollView.isAtTop();
    }

    public void setPageActionListener(PageActionListener pageActionListener) {
        this.pageActionListener = pageActionListener;
    }

    @Override
    public void onScrolling() {
        if(pageActionListener!=null)
            pageActionListener.onScrolledAwayFromTop();
    }

    @Override
    public void onScrollToBottom() {
        if(pageActionListener!=null)
            pageActionListener.onScrolledToBottom();
    }

    @Override
    public void onScrollToTop() {
        if(pageActionListener!=null)
            pageActionListener.onScrolledToTop();
    }

    @Override
    public void onTitleClick(int hashCode,BaseUIBean bean) {
        presenter.loadAppsPage(hashCode, bean.getName(), bean.getAction(),
                bean.getCategory(), bean.getVendor(), 12);
    }
}
