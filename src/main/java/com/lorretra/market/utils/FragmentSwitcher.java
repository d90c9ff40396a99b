package com.lorretra.market.utils;

import android.support.v4.app.Fragment;

/**
 * A screen that shows pages (fragments) in its own container.
 */
public interface FragmentSwitcher {

    /**
     * Shows the page in place of the current one; with isBackStack, back returns to the page
     * before.
     */
    void switchFragment(Fragment fragment, boolean isBackStack);
}
