package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.callback.PageFragmentListener;

/**
 * The bill page (XY-coin and RMB records) as the user center (SdkUserCenterFragment) opens it in
 * its FragmentHost. BillFragment closes itself through its PageFragmentListener; here that listener
 * hands the page to the host, so back removes it from the host's stack.
 */
public class SdkBillFragment extends BillFragment {

    @Override
    public void setFragmentHost(final FragmentHost fragmentHost) {
        super.setFragmentHost(fragmentHost);
        if (fragmentHost == null) {
            return;
        }
        setListener(new PageFragmentListener() {
            @Override
            public void onPageShown(PageFragment fragment) {
                fragmentHost.pushFragment(fragment);
            }

            @Override
            public void onPageHidden(PageFragment fragment) {
                fragmentHost.popFragment(fragment);
            }
        });
    }

    @Override
    protected String getLogTag() {
        return SdkBillFragment.class.getName();
    }
}
