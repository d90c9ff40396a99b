package com.lorretra.market.listener;

/**
 * Marks the list that shows the gift search suggestions under GiftEditText; the edit text moves
 * its selection through the list's public selectedIndex / focusedIndex / selectionActive state.
 */
public interface GiftIndicatorListener {
}
