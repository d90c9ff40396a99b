package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;

import com.lorretra.xysdk.callback.PageFragmentListener;

import java.util.ArrayList;

/**
 * Base for pages shown through a PageFragmentListener. It carries a request code and an optional
 * queue of follow-up page names.
 */
public abstract class PageFragment extends BaseFragment {
    protected PageFragmentListener listener;

    protected FragmentHost fragmentHost;

    protected int requestCode = 0;

    protected ArrayList<String> nextPages;

    private boolean hasPendingNext;

    /** Pages that load once clear this after their first load. */
    protected boolean isFirstLoad = true;

    /** Redraws the page from the data it holds. Pages that show nothing that changes keep this. */
    public void updateViews() {
    }

    /**
     * Takes the head of the queue and tries it. If refused, the page goes back at the front so
     * order is kept for a later retry. By default canNavigate refuses every page.
     */
    protected void navigateNext() {
        if (hasPendingNext && null != nextPages && !nextPages.isEmpty()) {
            String page = nextPages.remove(0);
            if (canNavigate(page, nextPages)) {
                hasPendingNext = false;
            } else {
                // 是否可以去往下一页 再判断是否需要将其重新增加回去
                nextPages.add(0, page);
            }
        }
    }

    protected boolean canNavigate(String page, ArrayList<String> pendingPages) {
        return false;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    protected void readArguments(Bundle args) {
        nextPages = args.getStringArrayList("nextPage");
        // An absent or empty list means nothing is pending.
        hasPendingNext = null != nextPages && !nextPages.isEmpty();
    }

    protected void setNextPages(ArrayList<String> nextPages) {
        this.nextPages = nextPages;
        hasPendingNext = null != this.nextPages && !this.nextPages.isEmpty();
        navigateNext();
    }

    public void setListener(PageFragmentListener listener) {
        this.listener = listener;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setFragmentHost(FragmentHost fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    /**
     * The host calls this when the page is back on top (the page above it closed). By default the
     * page redraws itself.
     */
    public void onRefresh() {
        updateViews();
    }
}
