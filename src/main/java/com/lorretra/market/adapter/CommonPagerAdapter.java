/*
 * Builds one CommonFragment for each title in data, from the shared module name and that title,
 * and serves them by position with the title string as the tab label.
 */
package com.lorretra.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorretra.market.fragment.CommonFragment;

import java.util.LinkedList;
import java.util.List;

public class CommonPagerAdapter extends BaseFragmentPagerAdapter<String> {

    private List<Fragment> fragments = new LinkedList<>();

    public CommonPagerAdapter(FragmentManager manager, List<String> data, String module) {
        super(manager, data);
        // All pages are made here in the constructor, in the same order as data.
        for (int i = 0; i < data.size(); i++) {
            fragments.add(CommonFragment.newInstance(module, data.get(i)));
        }
    }

    @Override
    protected Fragment getFragment(int i) {
        return fragments.get(i);
    }

    @Override
    protected CharSequence getPageTitle(String str) {
        return str;
    }
}
