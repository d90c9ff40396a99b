/*
 * A state-saving pager adapter whose item list gives the page count and, through getTitle, each
 * page title, while createFragment supplies the page for a position. The item list is read on
 * every count, so it must not be null.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private List<T> items;

    public BaseFragmentStatePagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The page count equals the item count, so createFragment must handle each position from 0
        // to size - 1.
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(items.get(position));
    }

    protected abstract CharSequence getTitle(T item);

    protected abstract Fragment createFragment(int position);
}
