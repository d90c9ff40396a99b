/*
 * Hosts the app category tabs: a tab strip bound to a ViewPager whose pages are CommonFragments,
 * one for each entry of AppListUtils.getCategoryList(), all built with module "GAME". When this
 * fragment is shown again, the page on screen is told through onShow.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.CommonPagerAdapter;
import com.lorretra.market.utils.AppListUtils;
import com.lorretra.market.view.PagerSlidingTabStrip;

public class AppFragment extends BaseFragment {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CommonPagerAdapter pagerAdapter;


    @Override
    protected String getPageName() {
        return "category_app";
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_app, null);
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.app_tab);
            viewPager = (ViewPager) rootView.findViewById(R.id.app_viewpager);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), AppListUtils.getCategoryList(), "GAME");
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // ViewPager raises a limit below 1 to 1, so the neighbouring page is still kept.
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The cast holds because CommonPagerAdapter creates only CommonFragment pages.
        CommonFragment fragment = (CommonFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (!hidden) fragment.onShow();
    }
}
