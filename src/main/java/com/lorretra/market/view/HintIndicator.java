package com.lorretra.market.view;

/**
 * Page indicator of a pager: one hint per page, the current one marked.
 */
public interface HintIndicator {

    /**
     * Builds pagerCount hints aligned left (0), centred (1) or right (2).
     */
    void initHints(int pagerCount, int align);

    /**
     * Marks the hint at position as the current page.
     */
    void setCurrent(int position);
}
