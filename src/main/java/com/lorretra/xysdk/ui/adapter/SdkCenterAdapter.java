/*
 * Serves a fixed set of fragment pages with tab titles to a ViewPager. The constructor copies both
 * lists into its own, so later changes to the caller's lists do not reach the pager. The page
 * count is the shorter list's size, pairing titles and fragments by index.
 */
package com.lorretra.xysdk.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorretra.xysdk.ui.fragment.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class SdkCenterAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new LinkedList<>();
    private final List<BaseFragment> fragments = new LinkedList<>();

    public SdkCenterAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        if (titles != null) {
            this.titles.clear();
            this.titles.addAll(titles);
        }

        if (fragments != null) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three titles and two fragments, only two pages exist, so neither lookup goes past
        // either list.
        return Math.min(titles.size(), fragments.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }
}
