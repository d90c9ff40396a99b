/*
 * Page fragments whose setExtra value is passed straight to scrollToTarget.
 */
package com.lorretra.market.fragment;

public abstract class PageBaseFragment extends BaseFragment {
    public abstract void scrollToTarget(String param);

    public void setExtra(String extra) {
        scrollToTarget(extra);
    }
}
