/*
 * Shows a queue of popup pages one at a time in a full-screen, untitled window whose container
 * fades in on creation. onCreate loads the pending list from PopupPageManager and calls
 * showNextPage, which takes the first page, makes this activity its listener and swaps it into the
 * container. Each time a page reports it was hidden, or Back is pressed, the next page replaces
 * it; when none remain the activity finishes.
 */
package com.lorretra.xysdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.lorretra.xysdk.callback.PageFragmentListener;
import com.lorretra.xysdk.tools.PopupPageManager;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.PageFragment;

import java.util.ArrayList;

/**
 * 管理独立弹出式页面的显示和销毁
 */
public class PopupManageActivity extends FragmentActivity implements
		PageFragmentListener {
	private FrameLayout container;
	private int containerId;
	private ArrayList<PageFragment> pendingPages = new ArrayList<PageFragment>();

	// 渐变动画显示
	private void fadeIn() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(200);
		container.startAnimation(animation);
	}

	// 关联容器
	private void bindViews() {
		// Must run after setContentView, because findViewById only searches the content view once
		// it is set.
		containerId = ResourceUtils.getId(this, "container");
		container = (FrameLayout) findViewById(containerId);
	}

	// 显示下一个页面，如果已经全部显示完毕，销毁activity
	private void showNextPage() {
		if (pendingPages.isEmpty()) {
			finish();
			return;
		}
		PageFragment next = pendingPages.remove(0);
		next.setListener(this);
		// replace drops the previous page, so only one page is in the container at a time.
		getSupportFragmentManager().beginTransaction()
				.replace(containerId, next).commit();
	}

	@Override
	public void onPageShown(PageFragment page) {
		// 不用实现
	}

	@Override
	public void onPageHidden(PageFragment page) {
		showNextPage();
	}

	@Override
	public void onBackPressed() {
		// Back pops nothing; it moves on to the next queued page, so with an empty queue it
		// finishes the activity.
		showNextPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int layoutId = ResourceUtils.getLayoutId(this, "xy_popup_layout");
		setContentView(layoutId);

		bindViews();
		fadeIn();
		pendingPages = PopupPageManager.getInstance().getPendingPages();
		showNextPage();
	}

}
