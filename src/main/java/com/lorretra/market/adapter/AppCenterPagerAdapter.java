/*
 * Supplies three fixed pages, DownloadCenterFragment, InstalledFragment and HistoryFragment, to a
 * tabbed pager; all three are created once in the constructor and returned by position, and each
 * tab title is the matching data string, unchanged.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorretra.market.fragment.DownloadCenterFragment;
import com.lorretra.market.fragment.HistoryFragment;
import com.lorretra.market.fragment.InstalledFragment;

import java.util.LinkedList;
import java.util.List;

public class AppCenterPagerAdapter extends BaseFragmentPagerAdapter<String> {

    private List<Fragment> fragments = new LinkedList<>();

    public AppCenterPagerAdapter(FragmentManager manager, List<String> data) {
        super(manager, data);
        fragments.add(new DownloadCenterFragment());
        fragments.add(new InstalledFragment());
        fragments.add(new HistoryFragment());
    }

    @Override
    protected Fragment getFragment(int i) {
        // Only positions 0 to 2 exist; any other index makes the list throw
        // IndexOutOfBoundsException.
        return fragments.get(i);
    }

    @Override
    protected CharSequence getPageTitle(String str) {
        return str;
    }
}
