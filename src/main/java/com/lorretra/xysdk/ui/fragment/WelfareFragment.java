/*
 * Shows one list of welfare items built from three sources: activities, owned coupons and gifts.
 * loadData raises three loading flags and starts the requests, or takes coupons straight from
 * AccountState when a cached list exists. Each callback posts to the UI thread of
 * SdkConfig.currentActivity, clears its flag, stores its list and calls refreshWelfareList, which
 * waits until all three flags are down. A failed request only clears its flag, so the list is
 * built from whatever arrived. The adapter calls back into onCopy, onCheck and onReceive, and
 * onReceive resolves gifts against the stored gift list.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.DataConverter;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.WelfareAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WelfareFragment extends PageFragment implements WelfareAdapter.WelfareListener {

	private LoadingView loadingView;
	private ListView welfareList;
	private WelfareAdapter adapter;
	private CouponsFragment couponsFragment;

	/**
	 * Every callback posts through runOnUiThread, so these flags are only changed on the UI
	 * thread; refreshWelfareList builds nothing while any of them is true.
	 */
	private boolean activityLoading = false;
	private boolean ticketLoading = false;
	private boolean giftLoading = false;

	/**
	 * Latest result of each source. A failed request leaves the list as it was, which on the first
	 * load is the empty list created here.
	 */
	private List<WelfareActivityBean.Info> activityInfos = new ArrayList<>();
	private List<CouponBaseBean> coupons = new ArrayList<>();
	private List<WelfareGiftBean.Info> gifts = new ArrayList<>();

	// 三类数据都加载结束后再刷新列表
	private void refreshWelfareList() {
		if (activityLoading || ticketLoading || giftLoading)
			return;
		// Rows are merged in the order activities, coupons, gifts; for example, 2 activities, 1
		// coupon and 3 gifts give six rows with the coupon third.
		List<WelfareInfoBean> dataList = new LinkedList<>();
		dataList.addAll(DataConverter.activitiesToWelfare(activityInfos));
		dataList.addAll(DataConverter.couponsToWelfare(coupons));
		dataList.addAll(DataConverter.giftsToWelfare(gifts));
		// If findViews has not created the adapter yet, or the merged list is empty, the no-data
		// state is shown instead.
		if (adapter != null && !dataList.isEmpty()) {
			loadingView.hide();
			adapter.addItems(dataList, true);
		} else {
			showEmpty();
		}
	}

	/**
	 * The arguments bundle is empty, and readArguments reads nothing from it.
	 */
	public static WelfareFragment newInstance() {
		Bundle arguments = new Bundle();
		WelfareFragment fragment = new WelfareFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected void readArguments(Bundle arguments) {
	}

	@Override
	protected int getLayoutRes() {
		return ResourceUtils.getLayoutId(context, "xy_fragment_welfare");
	}

	@Override
	protected void findViews(View root) {
		welfareList = root.findViewById(ResourceUtils.getViewId(context, "lv_welfare"));
		loadingView = root.findViewById(ResourceUtils.getViewId(context, "loading_view"));
		adapter = new WelfareAdapter(context);
		adapter.setListener(this);
		welfareList.setAdapter(adapter);
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void loadData() {
		// Runs only when viewCreated and viewDestroyed are both true; viewDestroyed is set to
		// false at the end, so a repeat call does nothing until it becomes true again.
		if (!viewCreated || !viewDestroyed)
			return;
		loadingView.showLoading();
		// All three flags go up before any request starts, so the cached-coupon branch below calls
		// refreshWelfareList while the other two are still true and returns without building a
		// partial list.
		activityLoading = true;
		ticketLoading = true;
		giftLoading = true;
		String packageName = context.getApplicationContext().getPackageName();
		ApiClient.queryWelfareActivity(packageName, new OperationStatus<WelfareActivityBean>() {
			@Override
			public void setValue(final WelfareActivityBean data) {
				SdkConfig.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activityLoading = false;
						activityInfos = data.getList();
						refreshWelfareList();
					}
				});
			}

			@Override
			public void setState(int state, String message) {
				SdkConfig.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activityLoading = false;
						refreshWelfareList();
					}
				});
			}
		});
		// A coupon request is made only when AccountState holds no coupon list; otherwise the
		// cached list is used at once.
		if (AccountState.getCoupons() == null) {
			ApiClient.queryCouponOwned(0, SdkConfig.validStatus, new OperationStatus<CouponOwnedInfo>() {
				@Override
				public void setValue(final CouponOwnedInfo data) {
					SdkConfig.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ticketLoading = false;
							coupons = data.getTickets();
							refreshWelfareList();
						}
					});
				}

				@Override
				public void setState(int state, String message) {
					SdkConfig.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ticketLoading = false;
							refreshWelfareList();
						}
					});
				}
			});
		} else {
			ticketLoading = false;
			coupons = AccountState.getCoupons();
			refreshWelfareList();
		}
		ApiClient.queryWelfareGifts(new OperationStatus<WelfareGiftBean>() {
			@Override
			public void setValue(final WelfareGiftBean data) {
				SdkConfig.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						giftLoading = false;
						gifts = data.getData();
						refreshWelfareList();
					}
				});
			}

			@Override
			public void setState(int state, String message) {
				SdkConfig.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						giftLoading = false;
						refreshWelfareList();
					}
				});
			}
		});
		// Cleared only after all requests are started, which blocks a second load through the
		// guard above.
		viewDestroyed = false;
	}

	@Override
	public void updateViews() {
	}

	/**
	 * Text and icon are both looked up from the same resource name, and the list itself is hidden.
	 */
	private void showEmpty() {
		welfareList.setVisibility(View.GONE);
		loadingView.showNoData("xy_no_welfare", "xy_no_welfare");
	}

	@Override
	public void onCopy(String code) {
		// The android.text ClipboardManager setText places the code on the clipboard as plain text
		// before the tip is shown.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(code);
		context.getSystemService(Context.CLIPBOARD_SERVICE);
		TipHelper.showShortResourceTipNotCancelable(context, "xy_tips_copy_success");
	}

	@Override
	public void onCheck() {
		// Does nothing without a listener. The coupons fragment is created once and reused, with a
		// request code one above this fragment's, for example 4 when this one has 3.
		if (listener != null) {
			if (couponsFragment == null) {
				couponsFragment = CouponsFragment.newInstance();
				couponsFragment.setRequestCode(getRequestCode() + 1);
				couponsFragment.setListener(listener);
			}
			listener.openFragment(couponsFragment);
		}
	}

	@Override
	public void onReceive(final String giftId) {
		// No dialog opens when the id is empty or no stored gift matches it.
		WelfareGiftBean.Info gift = findGiftInfo(giftId);
		if (gift == null)
			return;
		// Date range shown as start date, a dash, then end date, each formatted by
		// Formatter.formatDate.
		String datetime = Formatter.formatDate(gift.getStart_date()) + " — " + Formatter.formatDate(gift.getDate());
		GiftCodeFragment layer = GiftCodeFragment.showGiftCode(getActivity(),
				gift.getName(), giftId, gift.getGame_name(), datetime,
				gift.getContent(), gift.getMethod(), "sdkwelfare");
		layer.setListener(new GiftCodeFragment.GiftCodeListener() {
			@Override
			public void onCodeReceived(String code) {
				if (TextUtils.isEmpty(code))
					return;
				// Linear search over the adapter rows: only the first row whose id equals the gift
				// id gets status "1" and the code, then the list redraws. An empty code changes
				// nothing.
				for (WelfareInfoBean item : adapter.getItems()) {
					if (giftId.equals(item.getId())) {
						item.setStatus("1");
						item.setCode(code);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		});
	}

	private WelfareGiftBean.Info findGiftInfo(String giftId) {
		// Returns null for a null or empty gift list or an empty id; otherwise returns the first
		// gift whose getGiftId equals giftId.
		if (gifts == null || gifts.isEmpty() || TextUtils.isEmpty(giftId))
			return null;
		for (WelfareGiftBean.Info gift : gifts) {
			if (giftId.equals(gift.getGiftId()))
				return gift;
		}
		return null;
	}

	@Override
	protected String getLogTag() {
		return WelfareFragment.class.getName();
	}
}
