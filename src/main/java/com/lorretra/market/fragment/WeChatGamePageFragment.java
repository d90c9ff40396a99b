/*
 * Builds the mini-game page from section descriptions supplied by GamePagePresenter and fills each
 * section as its data arrives. initViews calls loadData, and the presenter answers with
 * onPageDataLoaded. renderPage then inflates one section view per supported type, stacks them in
 * contentLayout and calls refreshData. refreshData fills rank sections directly and asks the
 * presenter to load category sections, whose results come back through onDataLoaded or
 * onDataLoadedWithTitle. These steps share two maps keyed by each section bean's hashCode:
 * categoryViews locates a section's view, and loadedStates records which sections have already
 * received data.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.utils.AppStateHelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.MiniAppInfo;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.MiniAppCategoryView;
import com.lorretra.market.view.MiniAppRankView;
import com.lorretra.market.view.MiniAppViewRecommend;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.market.view.UIBaseView;

import com.lorretra.market.contract.BookDataContract;
import com.lorretra.market.presenter.GamePagePresenter;
import com.lorretra.market.presenter.GamePagePresenterContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorretra.market.utils.DimenUtils;

public class WeChatGamePageFragment extends PageBaseFragment implements
        BookDataContract.MiniAppDataListener, MiniAppCategoryView.OnTitleClickListener
{
    private OverScrollView scrollView;
    private LinearLayout   contentLayout;
    private LoadingView loadingView;
    private TextView footerText;

    private GamePagePresenterContract presenter;

    /**
     * Marks sections that have received data, keyed by bean hashCode; needsLoad treats a missing
     * key as not loaded.
     */
    private final HashMap<Integer, Boolean> loadedStates = new HashMap<>();

    /**
     * Holds section views keyed by their bean's hashCode. A later bean with the same hashCode
     * replaces the earlier entry, although both views stay in the layout.
     */
    private final HashMap<Integer, UIBaseView> categoryViews = new HashMap<>();



    @Override
    protected String getPageName()
    {
        return "topic";
    }

    @Override
    protected void loadData()
    {
        // The presenter is created lazily, either here or in refreshData, whichever runs first.
        if (presenter == null)
        {
            presenter = new GamePagePresenter(this);
        }

        presenter.loadPageData();

        // The loading view stays visible until a data callback calls hideAll.
        loadingView.showLoading();
    }

    /**
     * Type 1 maps to the category layout, type 2 to rank and type 3 to recommend; any other type
     * returns null, and renderPage skips that section.
     */
    private UIBaseView createCategoryView(int type)
    {
        int layoutRes = 0;
        switch (type)
        {
            case 1:
                layoutRes = R.layout.view_mini_app_category;
                break;
            case 2:
                layoutRes = R.layout.view_mini_app_rank;
                break;
            case 3:
                layoutRes = R.layout.view_mini_app_recommend;
                break;
        }

        if (layoutRes != 0)
        {
            final View view = LayoutInflater.from(getContext())
                    .inflate(layoutRes, null);
            return (UIBaseView) view.findViewById(R.id.view_ui);
        }
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    protected View createView()
    {
        if (contentView == null)
        {
            contentView = View.inflate(getContext(), R.layout.fragment_game, null);
            scrollView = ((OverScrollView) contentView.findViewById(R.id.scroll_view));
            contentLayout = ((LinearLayout) contentView.findViewById(R.id.contentLayout));
            loadingView = ((LoadingView) contentView.findViewById(R.id.loadingView));
            footerText = contentView.findViewById(R.id.footer_text);
        }
        // These scroll settings run on every call, even when contentView is reused, so the load
        // listener is installed again each time.
        scrollView.setFooterView(footerText);
        scrollView.setLoading_during(300);
        scrollView.setLoadingData(new OverScrollView.OnOverScrollLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                // A load-more at the bottom is forwarded to every category section; rank and
                // recommend sections are not told.
                for (UIBaseView view : categoryViews.values())
                {
                    if (view instanceof MiniAppCategoryView)
                    {
                        ((MiniAppCategoryView) view).onLoadMore();
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    protected void initViews()
    {
        loadData();
    }

    /**
     * The target is a section title: the page scrolls to the first section that bears it.
     */
    @Override
    public void scrollToTarget(String param)
    {
        for (int i = 0; i < contentLayout.getChildCount(); i++)
        {
            // The cast holds because renderPage adds only UIBaseView instances to contentLayout.
            // If no section matches, the page does not move.
            UIBaseView view = (UIBaseView) contentLayout.getChildAt(i);
            if (view.matchesTitle(param))
            {
                scrollView.smoothScrollTo(0, view.getTop());
                return;
            }
        }
    }

    @Override
    protected void initArguments(Bundle data)
    {
    }




    public static Fragment newInstance()
    {
        Bundle arguments = new Bundle();
        Fragment fragment = new WeChatGamePageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDataLoaded(int categoryId, List<MiniAppInfo> data)
    {
        //1.记录当前UI已经加载数据
        loadedStates.put(categoryId, true);

        //2.隐藏loading view;
        loadingView.hideAll();

        //3.更新UI
        UIBaseView view = categoryViews.get(categoryId);
        if (view == null)
        {
            return;
        }
        // Only category sections (type 1) request mini games, so the view is a MiniAppCategoryView.
        ((MiniAppCategoryView) view).onDataLoaded(data, "");
    }

    // 当前UI尚未加载数据时返回true
    private boolean needsLoad(int categoryId)
    {
        // Returns true when the id has no entry or is marked false, so each section is requested
        // until a data callback marks it.
        return !(loadedStates.containsKey(categoryId) && loadedStates.get(categoryId));
    }

    @Override
    public void onPageDataLoaded(List<ViewUIBean> data)
    {
        renderPage(data);
    }

    public void renderPage(List<ViewUIBean> data)
    {
        // A null or empty list calls showEmpty, which does nothing, and no sections are built.
        if (data == null || data.isEmpty())
        {
            showEmpty();
            return;
        }

        // An exception in any step stops the loop and leaves the sections added so far in place.
        // It also skips refreshData and only prints the stack trace.
        try
        {

            int def = DimenUtils.getDimension(R.dimen.padding_mini_app_list);
            for (int i = 0; i < data.size(); i++)
            {
                final UIBaseView view = createCategoryView(data.get(i).getType());

                if (view instanceof MiniAppCategoryView)
                {
                    ((MiniAppCategoryView) view).setOnTitleClickListener(this);
                }

                if (view != null)
                {
                    view.setBean(data.get(i));

                    view.bindTitle();

                    view.onShow();

                    // The key is the bean's hashCode, the same number refreshData reads back
                    // through view.getBean() and passes to the presenter, so results can be routed
                    // to this view.
                    categoryViews.put(data.get(i).hashCode(), view);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first section gets no top margin. Later sections get a gap chosen by
                    // section class, with def used for any other UIBaseView.
                    if(i != 0){
                        if(view instanceof MiniAppViewRecommend){
                            layoutParams.topMargin = DimenUtils.getDimension(R.dimen.padding_mini_app_list_home);
                        }
                        else if(view instanceof MiniAppRankView){
                            layoutParams.topMargin = DimenUtils.getDimension(R.dimen.padding_mini_app_list_rank);
                        }
                        else if(view instanceof MiniAppCategoryView){
                            layoutParams.topMargin = DimenUtils.getDimension(R.dimen.padding_mini_app_list_rank);
                        }else{
                            layoutParams.topMargin = def;
                        }

                    }
                    contentLayout.addView(view, layoutParams);
                }
            }
            refreshData();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmpty()
    {
    }

    @Override
    public void onLoadError(String message)
    {
    }

    protected void refreshData()
    {
        if (presenter == null)
        {
            presenter = new GamePagePresenter(this);
        }
        AppStateHelper.refresh(getContext(), false);

        for (Map.Entry<Integer, UIBaseView> entry : categoryViews.entrySet())
        {
            UIBaseView view = entry.getValue();

            ViewUIBean bean = view.getBean();

            if (bean == null)
            {
                continue;
            }
            //记录需刷新数据的UI
            int uiHashCode = bean.hashCode();
            if (!needsLoad(uiHashCode))
            {
                continue;
            }

            // The first collected action drives the category request; when there are none, an
            // empty BaseUIBean stands in.
            List beans = view.collectActions(bean);

            BaseUIBean baseUIBean = beans == null || beans.isEmpty() ? new BaseUIBean() : (BaseUIBean) beans.get(0);

            switch (bean.getType())
            {
                // Rank sections take their items straight from the bean and are never marked in
                // loadedStates, so each refreshData sets their items again.
                case 2:
                    //更新榜单
                    ((MiniAppRankView) view).setBeans(bean.getArr());
                    break;
                case 1:
                    //更新分类
                    presenter.loadCategoryApps(uiHashCode, baseUIBean.getAction(), bean.getCategory());
                    break;
            }
        }
    }

    @Override
    public void onDataLoadedWithTitle(int hashCode,String title,List<MiniAppInfo> infos){
        // Works like onDataLoaded, except that the result's title is passed to the section instead
        // of an empty string.
        loadingView.hideAll();
        //1.记录当前UI已经加载数据
        loadedStates.put(hashCode, true);

        //2.隐藏loading view;
        loadingView.hideAll();

        //3.更新UI
        UIBaseView view = categoryViews.get(hashCode);
        if (view == null)
        {
            return;
        }
        ((MiniAppCategoryView) view).onDataLoaded(infos, title);
    }


    @Override
    public void loadMiniApps(int hashCode, BaseUIBean bean, int currentPage,
                             int pageSize) {
        // Shows the loading view and asks the presenter for that page of the section's mini games
        // by the bean's name, action and category; the data callbacks hide the loading view again.
        loadingView.showLoading();
        presenter.loadMiniAppPage(hashCode,bean.getName(), bean.getAction(), bean.getCategory(), currentPage, 15);
    }
}
