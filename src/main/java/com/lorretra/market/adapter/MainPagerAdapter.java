/*
 * Pages over a given fragment list; a null list leaves the adapter with no pages and every title
 * null.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MainPagerAdapter extends BaseFragmentPagerAdapter<String> {

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        setFragments(fragments);
    }

}
