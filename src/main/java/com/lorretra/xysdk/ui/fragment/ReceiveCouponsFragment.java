/*
 * Shows a list of newly received coupons on a page that closes itself when the countdown run by
 * AutoClosePageFragment finishes. The coupon list travels through the arguments Bundle as a
 * parcelable list, fills a non-selectable CouponAdapter and sets the count caption. Pressing close
 * or destroying the view cancels the countdown, and both closing paths pass the page to the
 * listener's onPageHidden.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.CouponAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCouponsFragment extends AutoClosePageFragment {
    private TextView tvCount;
    private TextView btnClose;
    private ListView lvCoupons;
    private List<CouponBaseBean> coupons;

    @Override
    protected String getLogTag() {
        return ReceiveCouponsFragment.class.getName();
    }

    /**
     * Ticks are ignored, so the page shows no remaining time.
     */
    @Override
    protected void onCountdownTick(long millisUntilFinished) {

    }

    protected void onCountdownFinish() {
        if (listener != null) {
            listener.onPageHidden(this);
        }

    }

    /**
     * The cast requires the caller to pass an ArrayList whose items are Parcelable; any other List
     * type fails here with a ClassCastException.
     */
    public static ReceiveCouponsFragment newInstance(List<CouponBaseBean> coupons){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) coupons);
        ReceiveCouponsFragment f = new ReceiveCouponsFragment();
        f.setArguments(bundle);
        return f;
    }

    protected void readArguments(Bundle bundle) {
        coupons = bundle.getParcelableArrayList("data");
    }

    @Override
    protected void findViews(View parent) {
        tvCount = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_count"));
        btnClose = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "btn_close"));
        lvCoupons = (ListView) parent.findViewById(ResourceUtils.getId(this.context, "lv_coupons"));
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void setupViews() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onCountdownFinish from calling onPageHidden a second time
                // after the page has already been hidden.
                cancelCountdown();
                if (listener != null) {
                    listener.onPageHidden(ReceiveCouponsFragment.this);
                }
            }
        });
        CouponAdapter adapter = new CouponAdapter(this.context);
        lvCoupons.setAdapter(adapter);
        adapter.setSelectable(false);
        // coupons must already be filled by readArguments, because size() is called on it below;
        // with three coupons the caption reads 获得3张优惠券.
        adapter.addItems(coupons, true);
        tvCount.setText("获得" + coupons.size() + "张优惠券");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(this.context, "xy_fragment_receive_coupons");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateViews() {

    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so that onCountdownFinish cannot fire against a fragment whose views
        // are gone.
        cancelCountdown();
        super.onDestroyView();
    }
}
