/*
 * Horizontal scroll view that takes over a touch gesture only when the movement is mainly
 * sideways, and draws no fading edges.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MarketScrollView extends HorizontalScrollView {

	private GestureDetector gestureDetector = new GestureDetector(
			new HorizontalScrollGestureListener());

	class HorizontalScrollGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent event0, MotionEvent event1,
								float distanceX, float distanceY) {
			// X轴的位移大于Y轴时才视为横向滑动
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}

	/**
	 * Because && short-circuits, the gesture detector only sees events the parent class already
	 * wants to intercept; a scroll with distanceX 12 and distanceY 5 counts as sideways, while 5
	 * and 12 does not.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 仅当父类拦截且手势为横向滑动时才拦截事件
		return super.onInterceptTouchEvent(event)
				&& gestureDetector.onTouchEvent(event);
	}

	public MarketScrollView(Context context) {
		super(context);
		this.setFadingEdgeLength(0);
	}

	public MarketScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFadingEdgeLength(0);
	}

	public MarketScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
	}
}
