/*
 * Hosts SDK center pages in a full-screen window made of a left container, which slides in from
 * off-screen, and a right area that closes the activity when tapped. The "type" extra picks the
 * first page: 1 adds the pay page, 2 the SDK center page with the "nextPage" list, 0 the SDK
 * center page with no list, and any other value, including the default -1, adds none. Pages then
 * call back through PageFragmentListener: onPageShown shows a page, makes it current and records
 * it by request code, and onPageHidden hides it and steps back to the page one code lower.
 */
package com.lorretra.xysdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.PageFragmentListener;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.PayFragment;
import com.lorretra.xysdk.ui.fragment.SdkCenterFragment;
import com.lorretra.xysdk.helper.NavBarUtil;
import com.lorretra.xysdk.view.SdkViewManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专门用于显示SDK信息的容器，供一些特殊的模块使用。
 */
public class SdkCenterActivity extends FragmentActivity implements
		PageFragmentListener {

	/**
	 * Pages by request code, filled in onPageShown; onPageHidden looks up code minus one here to
	 * find the page to return to. A later page with the same code overwrites the earlier one.
	 */
	private final HashMap<Integer, PageFragment> pageMap = new HashMap<Integer, PageFragment>();

	private FrameLayout leftContainer;
	private int containerId;

	/**
	 * The page Back acts on; when it is null, Back only calls finish().
	 */
	private PageFragment currentPage;
	private ArrayList<String> nextPages;

	private int pageType;

	// 左侧动画显示
	private void slideInLeft() {
		// Starts one width of the container to the left of its place (fromX -1 relative to itself)
		// and slides to its resting position over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500);
		leftContainer.startAnimation(animation);
	}

	// 关闭并回调
	private void closeAndNotify() {
		finish();
		// Inside the com.lorretra.market package the activity still closes, but no close event is
		// sent.
		if (!"com.lorretra.market".equals(getApplicationContext()
				.getPackageName())) {
			SdkViewManager.handleEvent(SdkConfig.EVENT_SDK_CENTER_CLOSED);
		}
	}

	// 绑定UI容器
	private void setupViews() {
		containerId = ResourceUtils.getId(this, "container_left");
		leftContainer = (FrameLayout) findViewById(containerId);

		LinearLayout rightContainerV = (LinearLayout) findViewById(ResourceUtils
				.getId(this, "container_right"));
		rightContainerV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAndNotify();
			}
		});
		// The tap-to-close area is shown only on devices with a navigation bar; otherwise it is
		// GONE and takes no space.
		if (NavBarUtil.hasNavigationBar(this)) {
			rightContainerV.setVisibility(View.VISIBLE);
		} else {
			rightContainerV.setVisibility(View.GONE);
		}
		switch (pageType) {
		case 1:
			showPayPage();
			break;
		case 2:
			showSdkCenterPage(nextPages);
			break;
		case 0:
			showSdkCenterPage((ArrayList<String>) null);
			break;
		}
	}

	// 显示支付页面
	private void showPayPage() {
		PageFragment pay = PayFragment.newInstance();
		pay.setListener(this);
		showFragment(pay);
	}

	@Override
	public void onPageHidden(PageFragment page) {
		// The page is hidden, not removed, so it stays added and a later showFragment for it takes
		// the show branch.
		getSupportFragmentManager().beginTransaction().hide(page).commit();
		int requestCode = page.getRequestCode();
		// Code 0 is the first page, so hiding it closes the activity. Otherwise the page recorded
		// one code lower becomes current and has updateViews called; hiding a page with code 2
		// picks the page under 1. That page is not shown again here, and if none was recorded
		// currentPage becomes null, so the next Back just finishes.
		if (requestCode == 0) {
			currentPage = null;
			closeAndNotify();
		} else {
			currentPage = pageMap.get(requestCode - 1);
			if (currentPage != null) {
				currentPage.updateViews();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With no current page Back calls finish() directly, so unlike closeAndNotify no close
		// event is sent.
		if (currentPage != null) {
			onPageHidden(currentPage);
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved pages are not restored: they would come back without their listener, and
		// setupViews adds the initial page again.
		super.onCreate(null);

		pageType = getIntent().getIntExtra("type", -1);
		nextPages = getIntent().getStringArrayListExtra("nextPage");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int layoutId = ResourceUtils.getLayoutId(this, "xy_main_layout");
		setContentView(layoutId);

		setupViews();
		slideInLeft();
	}

	@Override
	public void onPageShown(PageFragment page) {
		showFragment((Fragment) page);

		currentPage = page;
		pageMap.put(page.getRequestCode(), page);
	}

	// 显示SDK中心模块中的页面
	private void showSdkCenterPage(ArrayList<String> nextPages) {
		PageFragment page = SdkCenterFragment.newInstance(nextPages);
		page.setListener(this);
		showFragment(page);
	}

	// 显示一个Fragment，用于模块间的切换
	private void showFragment(Fragment page) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (!page.isAdded()) {
			ft.add(containerId, page);
			ft.addToBackStack(null);
		} else {
			ft.show(page);
		}
		ft.commit();
	}
}
