/*
 * Shows the user's coupons, either as a plain list or, when built with the two-argument
 * constructor, as a picker. loadData fetches owned coupons. In picker mode it reorders them into
 * usable, locked and over-threshold groups before handing them to CouponAdapter and restoring the
 * preselected position. The confirm button passes the chosen coupon, or null, to selectListener
 * and then goes back. updateViews clears the adapter and fetches again.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.BaseLevelAdapter;
import com.lorretra.xysdk.ui.adapter.recycler.CouponAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;

public class SdkUserCouponsFragment extends PageFragment {

    private LoadingView loadingView;
    RecyclerView couponList;
    CouponAdapter couponAdapter;
    TextView titleView;
    View tabLayout;
    View confirmButton;

    private CouponsFragment.CouponSelectListener selectListener;
    /**
     * Only the two-argument constructor turns this on; it selects the grouping in loadData, and
     * the confirm button is made visible only in this mode.
     */
    private boolean selectMode = false;
    /**
     * Position to preselect after loading, -1 by default; it indexes the reordered list that
     * loadData builds, not the server's order.
     */
    private int selectedIndex = -1;
    /**
     * In picker mode, coupons whose getOveramount() is above this value go to the last group; the
     * value is also passed to the adapter.
     */
    private int amountThreshold = 0;

    public SdkUserCouponsFragment() {

    }

    /**
     * The values are kept in fields rather than in a Bundle, and readArguments reads nothing.
     */
    @SuppressLint("ValidFragment")
    public SdkUserCouponsFragment(int selectedIndex, int amountThreshold) {
        this.selectMode = true;
        this.selectedIndex = selectedIndex;
        this.amountThreshold = amountThreshold;
    }


    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void readArguments(Bundle args) {
    }

    @Override
    protected void setupViews() {
        tabLayout.setVisibility(View.GONE);
        // The adapter, layout manager and spacing decoration are attached only once, so repeated
        // setupViews calls do not stack decorations; the click listener and the mode below are
        // applied again on every call.
        if (couponList.getAdapter() == null) {
            couponAdapter = new CouponAdapter(getContext());
            couponAdapter.setAmountThreshold(amountThreshold);
            couponList.setAdapter(couponAdapter);
            couponList.setLayoutManager(new LinearLayoutManager(getContext()));

            int space = getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12"));
            couponList.addItemDecoration(new SpaceItemDecoration(getContext(), space, 1));
        }
        couponAdapter.setItemClickListener(new BaseLevelAdapter.ItemClickListener<CouponBaseBean>() {
            @Override
            public void onItemClick(View convertView, int index, CouponBaseBean data) {
                // A tap only moves the adapter's selection; nothing reaches the listener until
                // confirm is pressed.
                couponAdapter.selectItem(index);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // A negative position, such as -1 when nothing is chosen, sends null;
                    // otherwise the coupon at that position of the adapter's current data is sent.
                    // The page closes through onBackPressed whether or not a listener is set.
                    int sid = couponAdapter.getSelectedPosition();
                    selectListener.onCouponSelected(sid < 0 ? null : (CouponBaseBean) couponAdapter.getData().get(sid));
                }
                getActivity().onBackPressed();
            }
        });
        couponAdapter.setSelectMode(selectMode);
        if (selectMode) {
            confirmButton.setVisibility(View.VISIBLE);
            titleView.setText("选择优惠券");
        } else {
            titleView.setText("优惠券");
        }
    }

    @Override
    protected void findViews(View view) {
        couponList = (RecyclerView) view.findViewById(ResourceUtils.getViewId(context, "rcv_coupons"));
        tabLayout = view.findViewById(ResourceUtils.getViewId(context, "ll_tab"));
        confirmButton = view.findViewById(ResourceUtils.getViewId(context, "tv_ensure"));
        loadingView = (LoadingView) view.findViewById(ResourceUtils.getViewId(context, "loading_view"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tv_title"));
    }

    @Override
    protected void loadData() {
        loadingView.showLoading();
        ApiClient.getOwnedCoupons(0, ActivityHolder.couponQueryParam, new ApiCallback<CouponOwnedInfo>() {
            @Override
            public void onSuccess(final CouponOwnedInfo data) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<CouponBaseBean> allCoupons = data.getTickets();
                        // A null or empty ticket list shows the no-coupons state and leaves the
                        // adapter untouched.
                        if (allCoupons == null || allCoupons.isEmpty()) {
                            loadingView.showNoData("xy_tips_no_coupons", "xy_list_empty_bg");
                        } else {
                            loadingView.hide();
                            if (selectMode) {
                                // 可选、锁定、不可选
                                List<CouponBaseBean> canUse = new LinkedList<>();
                                List<CouponBaseBean> locked = new LinkedList<>();
                                List<CouponBaseBean> overAmount = new LinkedList<>();

                                // The tests run in order and each coupon lands in exactly one
                                // group. A lock time later than the current time in seconds makes
                                // a coupon locked; otherwise an over-amount above amountThreshold
                                // sends it to the last group; otherwise it is usable. With a
                                // threshold of 100, over-amount 100 is usable and 150 is not, and
                                // a locked coupon with 150 still counts as locked.
                                for (CouponBaseBean coupon: allCoupons) {
                                    if (coupon.getLocktime() > System.currentTimeMillis() / 1000) {
                                        locked.add(coupon);
                                    } else if (coupon.getOveramount() > amountThreshold) {
                                        overAmount.add(coupon);
                                    } else {
                                        canUse.add(coupon);
                                    }
                                }
                                if (!locked.isEmpty()) {
                                    // Locked coupons are sorted by ascending lock time, so the one
                                    // unlocking soonest comes first; the other two groups keep the
                                    // server's order.
                                    Collections.sort(locked, new Comparator<CouponBaseBean>() {
                                        @Override
                                        public int compare(CouponBaseBean o1, CouponBaseBean o2) {
                                            return Long.compare(o1.getLocktime(), o2.getLocktime());
                                        }
                                    });
                                }
                                // The server's list is reused and refilled with the usable group,
                                // then the locked group, then the over-threshold group.
                                allCoupons.clear();
                                allCoupons.addAll(canUse);
                                allCoupons.addAll(locked);
                                allCoupons.addAll(overAmount);
                                couponAdapter.setData(allCoupons, true);
                                // The selection is restored after setData so that the index
                                // applies to the new order.
                                couponAdapter.setSelectedPosition(selectedIndex);
                            } else {
                                couponAdapter.setData(allCoupons, true);
                            }
                        }
                    }
                });
            }

            // A failed request hides the loading state and shows the server message.
            @Override
            public void onFailure(int code, final String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        Toast.makeText(ActivityHolder.activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateViews() {
        // Clears the current rows so they are not shown while the new request is pending.
        if (couponAdapter != null) {
            couponAdapter.clear();
        }
        loadData();
    }

    /**
     * Stored for the next grouping in loadData and pushed to the adapter if it already exists;
     * groups already built are not recomputed.
     */
    public void setAmountThreshold(int amountThreshold) {
        this.amountThreshold = amountThreshold;
        if (couponAdapter != null) {
            couponAdapter.setAmountThreshold(amountThreshold);
        }
    }

    public void setSelectListener(CouponsFragment.CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Stored for the next load and applied to the adapter at once when the adapter exists.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (couponAdapter != null) {
            couponAdapter.setSelectedPosition(selectedIndex);
        }
    }
}
