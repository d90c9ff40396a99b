/*
 * Shows a draggable floating icon in its own window, tracking a mode value kept by
 * FloatWindowManager: 1 and 3 mean fully shown at the left or right edge, and 0 and 2 are the
 * half-hidden states entered from them. Touch events either drag the window through
 * updateWindowPosition or count as a tap that restores a hidden icon or opens SdkCenterActivity.
 * After a drag ends, a slide timer steps the window to the nearer screen edge, and the idle timer
 * then half-hides it when its 3000 ms run out. setParams must be called with the window's layout
 * parameters before any drag or slide, since both write into them.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.CountDownTimer2;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * 小悬浮窗，处理拖动、贴边半隐藏以及点击进入大悬浮窗
 *
 */
public class FloatWindowSmallView extends LinearLayout {

	private Activity activity;
	private View smallWindowLayout;
	private ImageView floatIcon;

	DisplayMetrics displayMetrics;

	/**
	 * Static, so every instance shares the reflective status bar lookup. 0 means not yet found, so
	 * a failed lookup is retried on the next call.
	 */
	private static int cachedStatusBarHeight;


	/**
	 * 是否显示左右箭头
	 */
	private boolean pointVisible;
	/**
	 * 左箭头
	 */
	private ImageView leftPoint;
	/**
	 * 右箭头
	 */

	private ImageView rightPoint;
	/**
	 * 记录手指按下时在小悬浮窗的View上的坐标的x和y坐标
	 */
	private float touchOffsetX;
	/**
	 * Subtracted from the raw finger position in updateWindowPosition so the grabbed point stays
	 * under the finger while dragging. The slide timers also use touchOffsetX to compute the edge
	 * clamps.
	 */
	private float touchOffsetY;
	/**
	 * 记录当前手指位置在屏幕上的的x和y坐标
	 */

	private float touchRawX;

	/**
	 * Measured below the status bar (raw Y minus getStatusBarHeight), so it lines up with the
	 * window's y coordinate. The slide timers move only touchRawX.
	 */
	private float touchRawY;

	/**
	 * Serves as the icon's width for the right-edge clamp and as its diameter for the drag
	 * threshold.
	 */
	private int viewSizePx;
	private WindowManager.LayoutParams layoutParams;

	private WindowManager windowManager;

	public FloatWindowSmallView(Activity context) {
		super(context);

		displayMetrics = new DisplayMetrics();

		pointVisible = false;

		// Converts 50 density-independent units to pixels: with screenDensity 320 this is 50 * 320
		// / 160 = 100. Multiplying before dividing leaves integer truncation to the last step.
		viewSizePx = 50 * SdkConfig.screenDensity / DisplayMetrics.DENSITY_MEDIUM;

		this.activity = context;
		new SimpleDateFormat("yyyy-MM-dd");

		// The idle timer acts only in onFinish, and its 1000 ms ticks do nothing. The slide timers
		// tick every 10 ms, move 40 px per tick, and stop when the edge clamp cancels them.
		idleTimer = new EdgeSlideTimer(3000, 1000, EdgeSlideTimer.TYPE_IDLE);
		leftSlideTimer = new EdgeSlideTimer(3000, 10, EdgeSlideTimer.TYPE_LEFT);
		rightSlideTimer = new EdgeSlideTimer(3000, 10, EdgeSlideTimer.TYPE_RIGHT);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(ResourceUtils.getResId(getContext(),
				"layout", "xysdk_float_window_small"), this);
		smallWindowLayout = findViewById(ResourceUtils.getResId(getContext(),
				"", "xysdk_small_window_layout"));
		floatIcon = smallWindowLayout.findViewById(ResourceUtils.getResId(getContext(),
				"", "xysdk_floatWindow"));
		floatIcon.setImageResource(ResourceUtils
				.getResId(getContext(), "drawable", "xysdk_float_window"));

		leftPoint = smallWindowLayout.findViewById(ResourceUtils.getResId(getContext(),
				"", "xysdk_point_left"));
		rightPoint = smallWindowLayout.findViewById(ResourceUtils.getResId(getContext(),
				"", "xysdk_point_right"));
		// Mode bit 2 marks the right side (modes 2 and 3), so the arrow is chosen for the side the
		// icon sits on. This has no visible effect while pointVisible is still false.
		if ((FloatWindowManager.getMode() & 2) == 0) {
			setPointPos(false);
		} else {
			setPointPos(true);
		}
		// Stored in static fields shared across instances. They are taken from the layout's
		// declared params, not from a measured size.
		viewWidth = smallWindowLayout.getLayoutParams().width;
		viewHeight = smallWindowLayout.getLayoutParams().height;


		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		// Starting the idle countdown here means an icon that is never touched still half-hides,
		// provided the mode is 1 or 3 when the countdown finishes.
		idleTimer.start2();
	}

	/**
	 * Returns 0 when the host activity's window is fullscreen, because no status bar then offsets
	 * window coordinates. Otherwise it reads the internal status_bar_height dimension by
	 * reflection and converts it to pixels. Any exception leaves the cache at 0, so touch Y then
	 * goes uncorrected.
	 */
	private int getStatusBarHeight() {
		if ((activity.getWindow().getAttributes().flags &
				WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return 0;
		}
		if (cachedStatusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception ignored) {
			}
		}
		return cachedStatusBarHeight;
	}

	/**
	 * true is the right-side state, in which the left arrow shows and the right one hides; false
	 * is the reverse. Does nothing unless setPointShow(true) has enabled the arrows.
	 */
	private void setPointPos(boolean leftOrRight) {
		if (!pointVisible) {
			return;
		}
		if (leftOrRight) { // 右模式
			leftPoint.setVisibility(View.VISIBLE);
			rightPoint.setVisibility(View.GONE);
		} else { // 左模式
			leftPoint.setVisibility(View.GONE);
			rightPoint.setVisibility(View.VISIBLE);
		}
	}

	private EdgeSlideTimer idleTimer;

	private EdgeSlideTimer leftSlideTimer;

	private EdgeSlideTimer rightSlideTimer;

	/**
	 * One class covers three roles chosen by slideDirection: TYPE_LEFT and TYPE_RIGHT move the
	 * window on each tick, and TYPE_IDLE acts only when it finishes. All three instances share the
	 * outer view's touch fields and the manager's mode.
	 */
	class EdgeSlideTimer extends CountDownTimer2 {

		public static final int TYPE_IDLE = 0;
		public static final int TYPE_LEFT = 1;
		public static final int TYPE_RIGHT = 2;

		private int slideDirection;

		public EdgeSlideTimer(long millisInFuture, long countDownInterval, int slideDirection) {
			super(millisInFuture, countDownInterval);
			this.slideDirection = slideDirection;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			switch (slideDirection) {
				case TYPE_LEFT: {
					// Steps 40 px left per tick. Clamping touchRawX to touchOffsetX makes
					// layoutParams.x exactly 0; the mode then becomes 1 (shown at left) and the
					// idle countdown restarts.
					touchRawX = touchRawX - 40;
					if (touchRawX <= touchOffsetX) {
						touchRawX = touchOffsetX;
						leftSlideTimer.cancel();
						FloatWindowManager.setMode(1);
						idleTimer.start2();
					}
					updateWindowPosition();
					break;
				}
				case TYPE_RIGHT: {
					touchRawX = touchRawX + 40;
					// The right clamp puts the window's left x at the display width minus
					// viewSizePx. With width 1080, viewSizePx 150 and touchOffsetX 60, touchRawX
					// stops at 990 and x at 930; the mode then becomes 3.
					if (touchRawX >= windowManager.getDefaultDisplay().getWidth() - (viewSizePx - touchOffsetX)) {
						touchRawX = windowManager.getDefaultDisplay().getWidth() - (viewSizePx - touchOffsetX);
						rightSlideTimer.cancel();
						FloatWindowManager.setMode(3);
						idleTimer.start2();
					}
					updateWindowPosition();
					break;
				}
				case TYPE_IDLE: {

					break;
				}
			}
		}

		@Override
		public void onFinish() {
			switch (slideDirection) {
				case TYPE_IDLE: {
					// Half-hides only from a fully shown mode: 1 animates out on the left and
					// becomes 0, and 3 animates out on the right and becomes 2. Modes 0 and 2 are
					// left as they are.
					int mode = FloatWindowManager.getMode();
					if (mode == 1) {
						Animation fadeInAnim = AnimationUtils.loadAnimation(FloatWindowSmallView.this.getContext(),
								ResourceUtils.getResId(FloatWindowSmallView.this.getContext(), "anim", "xysdk_float_anim_left"));
						// Fill-after keeps the view drawn at the animation's end position, because
						// the animation does not move the window itself.
						fadeInAnim.setFillAfter(true);
						smallWindowLayout.startAnimation(fadeInAnim);
						fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// When the slide-out ends, the left-side arrow state is applied
								// and the icon switches to its empty drawable.
								setPointPos(false);
								floatIcon.setImageResource(ResourceUtils.getResId(FloatWindowSmallView.this.getContext(),
										"drawable", "xysdk_float_window_empty"));
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						// The mode is set immediately rather than in onAnimationEnd, so a tap
						// during the animation already sees the hidden state.
						FloatWindowManager.setMode(0);
					} else if (mode == 3) {
						Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(),
								ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right"));
						fadeInAnim.setFillAfter(true);

						smallWindowLayout.startAnimation(fadeInAnim);
						fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										setPointPos(true);
										floatIcon.setImageResource(ResourceUtils.getResId(FloatWindowSmallView.this.getContext(),
												"drawable", "xysdk_float_window_empty"));
									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}
								}
						);
						FloatWindowManager.setMode(2);

					}
				}
			}
		}
	}

	/**
	 * Public and static, so these hold the size from the most recently created or reconfigured
	 * instance. onTouchEvent uses viewWidth to find the window's horizontal center.
	 */
	public static int viewWidth;

	public static int viewHeight;

	/**
	 * Rereads the sizes and moves the target Y to half the new display height. snapToCurrentEdge
	 * acts only in modes 0 and 2, so in modes 1 and 3 the new Y is applied only at the next slide
	 * or drag.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewWidth = smallWindowLayout.getLayoutParams().width;
		viewHeight = smallWindowLayout.getLayoutParams().height;
		touchRawY = windowManager.getDefaultDisplay().getHeight() / 2;
		snapToCurrentEdge();
	}

	private boolean isDragging = false;

	/**
	 * Always returns true, so this view receives the whole gesture. ACTION_DOWN stops all timers
	 * so nothing slides or hides under the finger, ACTION_MOVE drags, and ACTION_UP either handles
	 * a tap or slides the window to the nearer edge.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts out as a possible tap.
				isDragging = false;
				idleTimer.cancel();
				leftSlideTimer.cancel();
				rightSlideTimer.cancel();
				floatIcon.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_float_window_click"));

				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				event.getRawX();
				event.getRawY();

				getStatusBarHeight();
				touchRawX = event.getRawX();
				// Stores the finger position in window coordinates. An immediate
				// updateWindowPosition would therefore leave the window where it is.
				touchRawY = event.getRawY() - getStatusBarHeight();
				getX();

				break;

			case MotionEvent.ACTION_MOVE:
				touchRawX = event.getRawX();

				touchRawY = event.getRawY() - getStatusBarHeight();
				// A move counts as a drag once the finger is farther than r·√2 from the window's
				// center. With viewSizePx 150, r is 75 and the squared threshold is 2·75·75 =
				// 11250, about 106 px. Once isDragging is set, every later move follows the
				// finger.
				int r = viewSizePx / 2;

				float distance = (touchRawX - (layoutParams.x + r)) * (touchRawX - (layoutParams.x + r));
				distance += (touchRawY - (layoutParams.y + r)) * (touchRawY - (layoutParams.y + r));

				// 已在拖动或手指移出中心区域时才跟随移动
				if ((isDragging || !(distance < (r * 2) * (r))) && (FloatWindowManager.getMode() & 1) != 0) {
					// Dragging requires mode bit 1, so a half-hidden icon (mode 0 or 2) cannot be
					// dragged, only tapped.
					updateWindowPosition();
					isDragging = true;

				}
				break;
			case MotionEvent.ACTION_UP:
				floatIcon.setImageResource(ResourceUtils
						.getResId(getContext(), "drawable", "xysdk_float_window"));

				// The window's left x plus half its width: with touchRawX 500, touchOffsetX 60 and
				// viewWidth 150, the center is 515.
				float smallWindowCenter = touchRawX - touchOffsetX + viewWidth / 2;
				if (!isDragging) {
					/* 这里是点击: 半隐藏时恢复显示, 正常显示时进入大悬浮窗 */
					Animation fadeInAnim;
					// The mode is read once, before the branches change it. A tap that restores a
					// hidden icon (2 to 3, or 0 to 1) therefore does not also open the center in
					// the same gesture.
					int mode = FloatWindowManager.getMode();

					if (mode == 2) {
						fadeInAnim = AnimationUtils.loadAnimation(getContext(),
								ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
						fadeInAnim.setFillAfter(true);

						smallWindowLayout.startAnimation(fadeInAnim);
						floatIcon.setImageResource(ResourceUtils
								.getResId(getContext(), "drawable", "xysdk_float_window"));

						FloatWindowManager.setMode(3);
						idleTimer.start2();
					} else if (mode == 0) {
						fadeInAnim = AnimationUtils.loadAnimation(getContext(),
								ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
						fadeInAnim.setFillAfter(true);
						smallWindowLayout.startAnimation(fadeInAnim);
						floatIcon.setImageResource(ResourceUtils
								.getResId(getContext(), "drawable", "xysdk_float_window"));

						FloatWindowManager.setMode(1);
						idleTimer.start2();
					}

					// Only a tap on an icon that was already fully shown reports the click. It
					// then opens the center if logged in, or the login view if not.
					if (mode == 1
							|| mode == 3) {
						ReportHelper.reportClick(getContext(), "floating",
								"", "");
						if (XYSDK.checkLoginStatus()) {
							// The small view is removed before SdkCenterActivity is started with
							// type 0 and kept out of the recents list.
							FloatWindowManager.removeSmallView(activity);
							// 直接接进入大悬浮窗
							Intent intent = new Intent(getContext(), SdkCenterActivity.class);
							intent.putExtra("type", 0);
							intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(intent);
						} else {
							XYSDK.showLoginView(getContext());
						}
					}

				} else { // 这里是正常拖动结束 划入边框
					// On a 1080 px wide display, a center at 540 or less slides left and anything
					// larger slides right. The arrow is set for the target side at once, before
					// the slide finishes.
					if (smallWindowCenter <= windowManager.getDefaultDisplay()
							.getWidth() / 2) { // 去边框左侧
						leftSlideTimer.start2();
						setPointPos(false);
					} else if (smallWindowCenter > windowManager.getDefaultDisplay()
							.getWidth() / 2) { // 去边框右侧
						rightSlideTimer.start2();
						setPointPos(true);
					}
				}
				isDragging = false;
				break;
		}
		return true;
	}

	/**
	 * Holds the params object whose x and y updateWindowPosition edits in place before passing it
	 * to updateViewLayout. It must be set before the first ACTION_MOVE or slide tick.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * Enabling starts in the left-side state with the right arrow shown. Disabling hides both
	 * arrows and makes later setPointPos calls do nothing.
	 */
	public void setPointShow(boolean show) {
		if (show) {
			this.pointVisible = true;
			setPointPos(false);
		} else {
			this.pointVisible = false;
			rightPoint.setVisibility(View.GONE);
			leftPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Brings a half-hidden icon back: mode 2 becomes 3 and slides to the right edge, and mode 0
	 * becomes 1 and slides to the left edge. Any other mode is left untouched. On arrival the
	 * slide timer restarts the idle countdown.
	 */
	private void snapToCurrentEdge() {

		Animation fadeInAnim;
		int mode = FloatWindowManager.getMode();
		if (mode == 2) {
			fadeInAnim = AnimationUtils.loadAnimation(getContext(),
					ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
			fadeInAnim.setFillAfter(true);
			smallWindowLayout.startAnimation(fadeInAnim);
			floatIcon.setImageResource(ResourceUtils
					.getResId(getContext(), "drawable", "xysdk_float_window"));
			// 恢复正常显示，并滑向右侧边框
			FloatWindowManager.setMode(3);
			setPointPos(true);
			rightSlideTimer.start2();
		} else if (mode == 0) {
			fadeInAnim = AnimationUtils.loadAnimation(getContext(),
					ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
			fadeInAnim.setFillAfter(true);

			smallWindowLayout.startAnimation(fadeInAnim);
			floatIcon.setImageResource(ResourceUtils
					.getResId(getContext(), "drawable", "xysdk_float_window"));
			// 恢复正常显示，并滑向左侧边框
			FloatWindowManager.setMode(1);
			setPointPos(false);
			leftSlideTimer.start2();
		}
	}

	/**
	 * Converts the finger position to the window's top-left corner by subtracting the grab offset.
	 * A finger at (500, 800) with offset (60, 40) puts the window at (440, 760); the int cast
	 * drops fractions.
	 */
	private void updateWindowPosition() {
		layoutParams.x = (int) (touchRawX - touchOffsetX);
		layoutParams.y = (int) (touchRawY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * Stops all three timers, including the idle one, so no pending tick or finish moves or
	 * animates this view afterwards.
	 */
	public void cancelSlideTimers() {
		idleTimer.cancel();
		leftSlideTimer.cancel();
		rightSlideTimer.cancel();
	}

}
