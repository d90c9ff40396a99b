/*
 * Shows a small status hint as a dialog: a loading animation or a success, failure or info icon,
 * plus text. It is placed by hand at the top, middle or bottom of the screen. buildView inflates
 * the layout, picks the icon by type, sizes the window from SdkConfig.screenDensity and writes x
 * and y into the window attributes. showInternal builds and shows the hint only while the host
 * activity exists and is not destroyed. For a non-negative duration it also starts a HintTimer
 * that runs the caller's task and then dismisses. showMessage leaves the hint up until it is
 * dismissed elsewhere, while showTimed closes it after the given time.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.ViewHelper;

/**
 * 消息提醒窗口
 */
public class HintDialog extends Dialog {
	private TextView tipText;
	/**
	 * When set, the 408-unit width is used even for type 7.
	 */
	private boolean wide = false;
	/**
	 * Null when the dialog was built from a non-Activity context, and then every show call returns
	 * without doing anything.
	 */
	Activity hostActivity;

	public HintDialog(Context ctx, String theme) {
		super(ctx, ResourceUtils.getStyleId(ctx, theme));
		hostActivity = (ctx instanceof Activity) ? (Activity) ctx : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public HintDialog(Context ctx, String theme, boolean isWide) {
		this(ctx, theme);
		this.wide = isWide;
	}

	/**
	 * type 1 or 7 animates the image, 2, 3 and 0 set the success, failure and info drawables, and
	 * 7 also hides the text. pos 5 centres the hint vertically, 6 puts it at the bottom edge, and
	 * any other value keeps y at 70.
	 */
	private void buildView(int type, int pos, String text, boolean outside) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		View rootView = LayoutInflater.from(this.getContext()).inflate(ResourceUtils.getResId(getContext(), "layout", "xy_dialog_hint"), null);
		LinearLayout dialogView = (LinearLayout) rootView.findViewById(ResourceUtils.getResId(this.getContext(), "id", "xysdk_dialog_view"));
		ImageView img = (ImageView) rootView.findViewById(ResourceUtils.getResId(this.getContext(), "id", "xysdk_img"));

		tipText = (TextView) rootView.findViewById(ResourceUtils.getResId(this.getContext(), "id", "xysdk_tipTextView"));
		if (type == 1 || type==7) {
			Animation animation = AnimationUtils.loadAnimation(this.getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_loading_animation"));
			img.startAnimation(animation);
		} else if (type == 2) {
			img.setBackgroundResource(ResourceUtils.getResId(this.getContext(), "drawable", "xysdk_success"));
		} else if (type == 3) {
			img.setBackgroundResource(ResourceUtils.getResId(this.getContext(), "drawable", "xysdk_failure"));
		} else if (type == 0) {
			img.setBackgroundResource(ResourceUtils.getResId(this.getContext(), "drawable", "xysdk_info"));
		}
	   if (type==7) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setText(text);
		}

		// Back never closes the hint. Touches outside close it only when outside is true.
		setCancelable(false);
		if (outside) {
			setCanceledOnTouchOutside(true);
		}
		this.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		window.setGravity(Gravity.LEFT | Gravity.TOP);
		// Scale relative to a density of 192. At density 384 the factor is 2.0, giving a normal
		// width of 816 px and a height of 100 px. At 192 they stay 408 and 50.
		double width = SdkConfig.screenDensity * 1.0 / 192.0;
		if (wide) {
			params.width = (int) (408 * width);
			img.getBackground().setAlpha(255);
		} else if (type==7) {
			params.width = (int) (100 * width);
			ViewHelper.setSize(img, SdkConfig.screenDensity * 50 / 192, SdkConfig.screenDensity * 50 / 192);
			img.getBackground().setAlpha(160);
		} else
		{
			img.getBackground().setAlpha(255);
			params.width = (int) (408 * width);
		}

		int height = (int) (50 * width);
		params.height = height;
		// Gravity is left|top, so x and y are offsets from the top-left corner. Example: on a 1080
		// px wide screen with width 816, x = 540 - 408 = 132, which centres the hint.
		params.x = dm.widthPixels / 2 - params.width / 2;
		params.y = 70;
		// Positions 5 and 6 switch the text to white.
		if (pos == 5) {
			params.y = dm.heightPixels / 2;
			tipText.setTextColor(Color.WHITE);
		} else if (pos == 6) {
			tipText.setTextColor(Color.WHITE);
			params.y = dm.heightPixels;
		}
		window.setAttributes(params);
	}

	private void showInternal(int type, int pos, String text, boolean outside, long showMillis, final Task callback) {
		// When there is no live host activity, nothing is built or shown and the callback is never
		// run.
		if (this.hostActivity == null || hostActivity.isDestroyed()) {
			return;
		}
		buildView(type, pos, text, outside);
		this.show();
		// A negative duration means no timer, so the hint stays until something else dismisses it.
		if (showMillis < 0) {
			return;
		}

		// The tick interval equals the whole duration; only onFinish does any work.
		HintTimer timer = new HintTimer(showMillis, showMillis, new Task() {
			@Override
			public void execute() {
				// The caller's task runs first, then the hint is dismissed.
				callback.execute();
				dismiss();
			}
		});
		timer.start2();
	}

	public void showMessage(int type, int pos, String text) {
		this.showInternal(type, pos, text, false, -1, null);
	}

	public void showTimed(int type, String text, long showMillis, Task callback) {
		// Always uses pos 4, which falls through to the default y of 70.
		this.showInternal(type, 4, text, false, showMillis, callback);
	}

	/**
	 * Adapts CountDownTimer2 to a Task: onFinish runs the task and ticks are ignored.
	 */
	class HintTimer extends CountDownTimer2 {
		private Task callback;

		public HintTimer(long millisInFuture, long countDownInterval, Task callback) {
			super(millisInFuture, countDownInterval);
			this.callback = callback;
		}

		@Override
		public void onFinish() {
			this.callback.execute();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
