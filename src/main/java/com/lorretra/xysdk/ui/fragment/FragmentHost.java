package com.lorretra.xysdk.ui.fragment;

/**
 * The screen that shows PageFragments as a stack (activity/SdkUserCenterActivity). Pages get it
 * through PageFragment.setFragmentHost and open or close other pages through it.
 */
public interface FragmentHost {

    /** Shows the page on top; a page already on the stack is brought back to the top. */
    void pushFragment(PageFragment fragment);

    /** Removes the page (callers pass the top one); the page below it is refreshed. */
    void popFragment(PageFragment fragment);

    /** The page closed itself for good; the host closes the whole screen. */
    void onFragmentDismissed(PageFragment fragment);
}
