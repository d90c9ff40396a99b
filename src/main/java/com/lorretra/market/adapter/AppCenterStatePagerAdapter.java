/*
 * Supplies two tab pages, a download centre page and an installed-apps page, with titles taken
 * from the list passed in. The titles list sets the page count, so it should hold two entries in
 * the same order as the fragments.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorretra.market.fragment.DownloadCenterFragment;
import com.lorretra.market.fragment.InstalledFragment;

import java.util.LinkedList;
import java.util.List;

public class AppCenterStatePagerAdapter extends BaseFragmentStatePagerAdapter<String> {

    private List<Fragment> fragments = new LinkedList<>();

    public AppCenterStatePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm, titles);
        // Adding order fixes positions: 0 is the download centre and 1 is the installed list.
        fragments.add(DownloadCenterFragment.newInstance());
        fragments.add(InstalledFragment.createInstance());
    }

    @Override
    protected Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    protected CharSequence getTitle(String s) {
        return s;
    }
}
