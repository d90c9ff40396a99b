/*
 * Receives show and hide events for a PageFragment; openPage and openFragment both default to
 * reporting the fragment as shown.
 */
package com.lorretra.xysdk.callback;

import com.lorretra.xysdk.ui.fragment.PageFragment;

public interface PageFragmentListener {
    void onPageShown(PageFragment fragment);

    void onPageHidden(PageFragment fragment);

    default void openPage(PageFragment fragment) {
        onPageShown(fragment);
    }

    default void openFragment(PageFragment fragment) {
        onPageShown(fragment);
    }
}
