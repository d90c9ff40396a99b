package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.utils.EventTracker;
import com.lorretra.market.utils.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Same lifecycle as BaseFragment, but no touch listener is installed, so touches pass through the
 * root view.
 */
public abstract class BaseFragmentNoOnTouch extends Fragment  {
    protected String pageName;
    protected View contentView;
    // The view a subclass builds and returns in createView.
    protected View rootView;
    protected boolean isPrepared;
    // The page sits in rootLayout under a header row: back (left), title, search, action and right
    // entries. The title is hidden until a page shows it; the entries show only after
    // setHeaderVisible(true).
    protected LinearLayout rootLayout;
    protected LinearLayout headerLayout;
    protected ImageView headerLeftView;
    protected TextView titleText;
    protected ImageView headerSearchView;
    protected ImageView headerActionView;
    protected ImageView headerRightView;
    private boolean headerVisible;
    private boolean touchEnabled;
    private boolean cacheView = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复隐藏状态
        if (savedInstanceState != null) {
            // Reapplies the hidden flag saved in onSaveInstanceState when the fragment is
            // recreated.
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            initArguments(arguments);
        }
        pageName = getPageName();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and initViews are set up only on the first call. Later calls return the same
        // view.
        if (contentView == null || !cacheView) {
            View pageView = createView();
            contentView = buildRootLayout(pageView);
            applyBackground();
            initViews();
        }
        EventTracker.trackEvent("BaseFragment", getClass().getSimpleName());
        // Detaches the reused view from its previous container, since a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (touchEnabled) {
            // Like BaseFragment: the root consumes every touch so none fall through to views
            // beneath it.
            view.setOnTouchListener((v, event) -> true);
        }

    }


    /**
     * Fragment的懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared is not set in this class, so a subclass must set it to true before this path
        // triggers onLazyLoad.
        if (isVisibleToUser && isPrepared) {
            onLazyLoad();
        }
    }

    /**
     * 该方法不做处理，供子类重写
     */
    protected void onLazyLoad() {

    }



    private View buildRootLayout(View pageView) {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLeftView = new ImageView(getContext());
        headerLeftView.setImageResource(android.R.drawable.ic_media_previous);
        headerLeftView.setOnClickListener(v -> FragmentNavigator.popFragment());
        titleText = new TextView(getContext());
        titleText.setVisibility(View.GONE);
        headerSearchView = new ImageView(getContext());
        headerSearchView.setImageResource(android.R.drawable.ic_menu_search);
        headerActionView = new ImageView(getContext());
        headerRightView = new ImageView(getContext());
        headerLayout.addView(headerLeftView);
        headerLayout.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        headerLayout.addView(headerSearchView);
        headerLayout.addView(headerActionView);
        headerLayout.addView(headerRightView);
        int entries = headerVisible ? View.VISIBLE : View.GONE;
        headerLeftView.setVisibility(entries);
        headerSearchView.setVisibility(entries);
        headerActionView.setVisibility(entries);
        headerRightView.setVisibility(entries);
        rootLayout.addView(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup oldParent = (ViewGroup) pageView.getParent();
        if (oldParent != null) {
            oldParent.removeView(pageView);
        }
        rootLayout.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return rootLayout;
    }

    /** Called in createView, before the header is built: true shows the header's entries. */
    protected void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    /** true makes the page's root consume every touch, as BaseFragment does. */
    protected void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** true (the default) keeps the built view for later onCreateView calls; false rebuilds it. */
    protected void setCacheView(boolean cache) {
        cacheView = cache;
    }

    /** true lets setUserVisibleHint start onLazyLoad once the page becomes visible. */
    protected void setLazyLoad(boolean lazyLoad) {
        isPrepared = lazyLoad;
    }

    /** Runs once the view is built, before initViews; a page sets its background on rootLayout. */
    public void applyBackground() {
    }

    /** Reloads the page's data; pages override it and call it on setup and login. */
    protected void refreshView() {
    }

    /** Loads the page's list data; pages override it. */
    protected void loadData() {
    }

    /** Called when the page is hidden. */
    protected void onPageHidden() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageHidden();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pages that registered themselves in onCreate are left as they are.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A login or logout reloads the page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refreshView();
    }

    /****************
     * 获取参数
     ***************/
    protected abstract void initArguments(Bundle bundle);

    /**************
     * 控件初始化
     * 此时view已经被获取
     ************************/
    protected abstract void initViews();

    protected abstract String getPageName();

    protected abstract View createView();

}
