/*
 * Pager adapter that hands out page fragments by position from its fragment list and uses each
 * data string, unchanged, as the tab title.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class AppDetailPagerAdapter extends BaseFragmentPagerAdapter<String> {

    private List<Fragment> fragments;

    @Override
    protected Fragment getFragment(int i) {
        return fragments.get(i);
    }

    @Override
    protected CharSequence getPageTitle(String str) {
        return str;
    }

    protected AppDetailPagerAdapter() {
        super(null, null);
    }
}
