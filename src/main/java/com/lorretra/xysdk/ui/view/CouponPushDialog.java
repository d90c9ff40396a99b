/*
 * Transparent dialog that lists coupons and closes itself five seconds after it is shown. Callers
 * pass coupons either as beans through showCoupons or as string maps through setItems or
 * showCouponMaps, which build CouponBaseBean objects. The adapter these use is created in
 * initData. show starts a CountDownTimer2 whose finish calls dismiss. dismiss cancels that timer
 * and, when openIdVerifyOnDismiss is set, carries the login on.
 */
package com.lorretra.xysdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.CouponAdapter;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.common.CountDownTimer2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CouponPushDialog extends BaseDialog {

    private ListView couponList;
    private TextView countView;
    private TextView closeButton;

    private CouponAdapter couponAdapter;
    private CountDownTimer2 countdownTimer;

    /**
     * When true, dismiss continues the login flow; only setItems changes it.
     */
    private Boolean openIdVerifyOnDismiss = false;

    public CouponPushDialog(Context context) {
        super(context, "XYSDKHintDialogTransparent");
    }

    @Override
    public void bindViews(Window window) {
        countView = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "tv_count"));
        closeButton = (TextView) window.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        couponList = (ListView) window.findViewById(ResourceUtils.getId(getContext(), "lv_coupons"));
    }

    @Override
    public void initData() {
        couponAdapter = new CouponAdapter(getContext());
        couponList.setAdapter(couponAdapter);
        // Coupons are shown read-only, with selection turned off on the adapter.
        couponAdapter.setSelectable(false);
    }

    @Override
    protected void initEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and cleared first, so a close by the user stops the pending
        // auto-dismiss, and a later dismiss call finds nothing to cancel.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (openIdVerifyOnDismiss) {
            // When ID verification is needed, IDActivity is started with the "parent" and "type"
            // extras; otherwise the login result is reported with 200.
            if (SdkConfig.needsIdVerification()) {
                Intent intent = new Intent(SdkConfig.currentActivity, IDActivity.class);
                intent.putExtra("parent", "couponsDialog-ID");
                intent.putExtra("type", 3);
                SdkConfig.currentActivity.startActivity(intent);
            } else {
                SdkConfig.onLoginResult(200);
            }
        }

        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Reported every time the dialog is shown.
        ReportHelper.reportDetail(getContext(), "coupon_login", "login");
        // 5000 ms with 1000 ms ticks. The ticks do nothing; only the finish matters, and it closes
        // the dialog after five seconds.
        CountDownTimer2 timer = new CountDownTimer2(5000L, 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start2();
        // Stored so that dismiss can cancel it. Each show creates a new timer and replaces this
        // field.
        countdownTimer = timer;
    }

    @SuppressLint("SetTextI18n")
    public void showCoupons(List<CouponBaseBean> couponBaseBeans) {
        // The count text uses the size of the list passed in, so three beans put the number 3
        // between the two fixed text parts.
        couponAdapter.addItems(couponBaseBeans, true);
        countView.setText("\u83b7\u5f97" + couponBaseBeans.size() + "\u5f20\u4f18\u60e0\u5238");
    }

    /**
     * Shows the coupon maps. With openIdVerifyOnDismiss, closing the dialog carries the login on:
     * to ID verification when it is required, otherwise to the login result.
     */
    public void setItems(ArrayList<Map<String, String>> couponMaps, boolean openIdVerifyOnDismiss) {
        this.openIdVerifyOnDismiss = openIdVerifyOnDismiss;
        showCouponMaps(couponMaps);
    }

    public void showCouponMaps(ArrayList<Map<String, String>> couponMaps) {
        // Text fields are copied as they are, including null. A missing or empty numeric value
        // leaves that bean field unset, and a non-numeric one makes Integer.parseInt throw
        // NumberFormatException. For example, "overamount" "100" with "reduceamount" "" sets
        // overamount to 100 and leaves reduceamount unset.
        List<CouponBaseBean> couponBaseBeans = new LinkedList<>();
        for (Map<String, String> couponMap : couponMaps) {
            CouponBaseBean couponBaseBean = new CouponBaseBean();
            couponBaseBean.setName(couponMap.get("name"));
            couponBaseBean.setCategory(couponMap.get("category"));
            couponBaseBean.setLimittype(couponMap.get("limittype"));

            String overAmount = couponMap.get("overamount");
            if(!TextUtils.isEmpty(overAmount)) {
                couponBaseBean.setOveramount(Integer.parseInt(overAmount));
            }

            String reduceAmount = couponMap.get("reduceamount");
            if(!TextUtils.isEmpty(reduceAmount)) {
                couponBaseBean.setReduceamount(Integer.parseInt(reduceAmount));
            }

            String rate = couponMap.get("rate");
            if(!TextUtils.isEmpty(rate)) {
                couponBaseBean.setRate(Integer.parseInt(rate));
            }

            String endDate = couponMap.get("enddate");
            if(!TextUtils.isEmpty(endDate)) {
                couponBaseBean.setEnddate(Integer.parseInt(endDate));
            }

            // The "ticketid" key supplies the bean's id.
            String id = couponMap.get("ticketid");
            if(!TextUtils.isEmpty(id)) {
                couponBaseBean.setId(Integer.parseInt(id));
            }

            couponBaseBeans.add(couponBaseBean);
        }

        showCoupons(couponBaseBeans);
    }

    @Override
    public String getLayoutName() {
        return "xy_dialog_push_coupons";
    }
}
