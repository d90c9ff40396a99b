/*
 * Pairs a list of tab titles with a list of fragments for a state-saving fragment pager, so pager
 * position n shows the nth fragment under the nth title.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class AppDetailStatePagerAdapter extends BaseFragmentStatePagerAdapter<String> {
    private List<Fragment> fragments;
    @Override
    protected Fragment createFragment(int position) {

        return fragments.get(position);
    }

    @Override
    protected CharSequence getTitle(String title) {
        return title;
    }

    /**
     * The titles go to the superclass and the fragments list is kept as the same list object; a
     * position past the end of fragments makes List.get throw.
     */
    protected AppDetailStatePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, titles);
        this.fragments = fragments;
    }
}
