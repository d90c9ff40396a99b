/*
 * A base pager adapter that pages over a fragment list set through setFragments or, when none is
 * set, over an item list used for the page count and titles. getItem goes through getFragment,
 * which by default reads the fragment list. getItemPosition returns POSITION_NONE, so the pager
 * treats every current page as gone and re-creates it on notifyDataSetChanged.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    protected List<Fragment> fragments;
    /** Page titles; a subclass built on them gives each page through getFragment. */
    private List<T> items;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    protected void setFragments(List<Fragment> fragments) {
        // A null list is ignored and any earlier list is kept.
        if (fragments != null) {
            this.fragments = fragments;
        }
    }

    @Override
    public int getCount() {
        // The fragment list takes precedence for the count; with neither list set the pager has 0
        // pages.
        if (fragments == null) {
            return items == null ? 0 : items.size();
        }
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    protected Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without items every title is null; otherwise the per-item hook decides, and it returns
        // null unless overridden.
        return items == null ? null : getPageTitle(items.get(position));
    }

    protected CharSequence getPageTitle(T item) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns either a fragment it found by tag and reattached, or a new one
        // obtained from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
