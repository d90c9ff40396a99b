/*
 * RecyclerView for gift suggestions whose selection state lives in public fields that GiftEditText
 * resets directly, with -1 meaning no row.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorretra.market.listener.GiftIndicatorListener;

public class GiftIndicatorRecyclerView extends RecyclerView implements GiftIndicatorListener {

	public int selectedIndex;
	public int focusedIndex;
	public boolean selectionActive;

	public GiftIndicatorRecyclerView(Context context) {
		this(context, null);
	}

	public GiftIndicatorRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftIndicatorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clicks the suggestion at selectedIndex, as a tap on that row would.
	 */
	public void clickIndicatorItem() {
		// Only rows the layout manager has laid out return a view; with selectedIndex -1, no
		// layout manager, or an off-screen row, nothing is clicked.
		View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(selectedIndex);
		if (item != null) {
			item.performClick();
		}
	}
}
