/*
 * Hosts the game category tabs, but builds them only when a FetchSecondDataEvent arrives, since
 * initViews is empty. On that event it binds a CommonPagerAdapter over AppListUtils.getGameList()
 * to the ViewPager and the tab strip, then stops listening. Until then pagerAdapter is null, and
 * onHiddenChanged checks for that before passing onShow to the current page.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.CommonPagerAdapter;
import com.lorretra.market.event.FetchSecondDataEvent;
import com.lorretra.market.utils.AppListUtils;
import com.lorretra.market.view.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends BaseFragment {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CommonPagerAdapter pagerAdapter;

    @Override
    protected String getPageName() {
        return "category_game";
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected View createView() {
        // Registers when the view is created, unless already registered. It is unregistered after the
        // first event or in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_game, null);
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.game_tab);
            viewPager = (ViewPager) rootView.findViewById(R.id.game_viewpager);
        }
        return rootView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // No tabs yet: the event has not arrived, so there is no page to notify.
        if (pagerAdapter == null) return;
        CommonFragment fragment = (CommonFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (!hidden) fragment.onShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchSecondPageData(FetchSecondDataEvent event) {
        // Registration happens in createView, which also finds viewPager and tabStrip, so both are
        // set when this runs on the main thread.
        pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), AppListUtils.getGameList(), "GAME");
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        // Unregisters after the first event so the tabs are built once; a later createView
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
