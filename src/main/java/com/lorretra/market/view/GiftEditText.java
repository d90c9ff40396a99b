/*
 * Text field that drives a GiftIndicatorRecyclerView suggestion list shown in a PopupWindow, wired
 * in by bindSearchList. It resets the list's selectedIndex, focusedIndex and selectionActive on
 * init, whenever the popup is dismissed, and on each delete key. It also takes focus and asks
 * MainActivity to show the keyboard on every key event it dispatches.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorretra.market.activity.MainActivity;

public class GiftEditText extends EditText {

	private GiftIndicatorRecyclerView indicator;

	private PopupWindow popup;

	public GiftEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GiftEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftEditText(Context context) {
		super(context);
	}

	/**
	 * The suggestion list this field drives and the popup that holds it.
	 */
	public void bindSearchList(GiftIndicatorRecyclerView indicator, PopupWindow popup) {
		this.indicator = indicator;
		this.popup = popup;
	}

	/**
	 * Starts with no suggestion selected.
	 */
	public void init() {
		clearSelection();
	}

	/**
	 * Closes the suggestion popup and clears the selection in it.
	 */
	public void dismissSearchList() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		clearSelection();
	}

	/**
	 * The null check lets init and dismissSearchList run before bindSearchList has been called.
	 */
	private void clearSelection() {
		if (indicator != null) {
			indicator.selectedIndex = -1;
			indicator.focusedIndex = -1;
			indicator.selectionActive = false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setActivated(true);
		this.requestFocus();
		MainActivity.getInstance().showSoftInput(this);
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && indicator != null) {
			indicator.selectedIndex = -1;
			indicator.focusedIndex = -1;
			indicator.selectionActive = false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
