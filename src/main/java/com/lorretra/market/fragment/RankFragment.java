/*
 * Shows ranking lists as ViewPager pages under a tab strip, with pages built by CommonPagerAdapter
 * from AppListUtils.getRankTabs(). When the fragment is shown again after being hidden, the
 * current page is refreshed.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.CommonPagerAdapter;
import com.lorretra.market.utils.AppListUtils;
import com.lorretra.market.view.PagerSlidingTabStrip;

/**
 * 软件排行tab
 */

public class RankFragment extends BaseFragment {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CommonPagerAdapter pagerAdapter;

    @Override
    protected View createView() {
        // Inflates only once; later calls return the same rootView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_rank, null);
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.rank_tab);
            viewPager = (ViewPager) rootView.findViewById(R.id.rank_viewpager);
        }
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "rank";
    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected void initViews() {
        pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(),
                AppListUtils.getRankTabs(),"RANK" );
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // ViewPager treats a limit below 1 as its default of 1, so the neighbouring pages are
        // still kept.
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each page must be a CommonFragment for this cast, and the item is fetched even when
        // hiding; only showing calls refreshPage.
        CommonFragment fragment = ((CommonFragment) pagerAdapter.getItem(viewPager.getCurrentItem()));
        if(!hidden){
            fragment.refreshPage();
        }
    }

}
