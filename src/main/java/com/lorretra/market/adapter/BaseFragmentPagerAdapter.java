package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list is ignored and the previous list kept. The list is stored as given, not copied.
     */
    protected void setFragments(List<Fragment> fragments) {
        if (fragments != null) {
            this.fragments = fragments;
        }
    }

    @Override
    public int getCount() {
        // With no list set the pager is empty.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Every notifyDataSetChanged drops and re-adds all pages instead of keeping them in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
