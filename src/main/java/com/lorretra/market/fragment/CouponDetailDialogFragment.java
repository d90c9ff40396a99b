/*
 * Shows a dialog with one coupon's name, expiry, value and where it can be used. showCouponDetail
 * stores the coupon as a Parcelable and shows the dialog on the current top activity.
 * initArguments reads the coupon back, and initViews fills the views that createView found.
 * bindCouponAmount is public and static, so other screens can format amounts the same way.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.helper.Formatter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.market.adapter.CouponAdapter;
import com.lorretra.xysdk.bean.CouponBaseBean;

import java.text.DecimalFormat;

import com.lorretra.market.utils.DimenUtils;

public class CouponDetailDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    CouponBaseBean coupon;
    TextView nameView;
    TextView endDateView;
    TextView amountView;
    TextView overAmountView;
    TextView limitView;
    ImageView closeButton;

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The dialog is shown on whatever DimenUtils.getTopActivity returns, cast to BaseActivity, so
     * any other activity type throws ClassCastException. With no top activity, the fragment is
     * returned without being shown.
     */
    public static CouponDetailDialogFragment showCouponDetail(AppCompatActivity activity, CouponBaseBean coupon) {
        Bundle bundle = new Bundle();
        CouponDetailDialogFragment dialogFragment = new CouponDetailDialogFragment();
        bundle.putParcelable("data", coupon);
        dialogFragment.setArguments(bundle);
        // Marks the fragment as not cancelable, but onStart then makes the dialog itself
        // cancelable, including on outside touches.
        dialogFragment.setCancelable(false);

        AppCompatActivity currentActivity = DimenUtils.getTopActivity();
        if (currentActivity != null) {
            dialogFragment.show(((BaseActivity) currentActivity).getSupportFragmentManager(), CouponDetailDialogFragment.class.getSimpleName());
        } else {
            return dialogFragment;
        }
        return dialogFragment;
    }

    @SuppressLint("SetTextI18n")
    public static void bindCouponAmount(TextView amountView, TextView overAmountView, CouponBaseBean coupon) {
        // Does nothing when either view is missing.
        if (amountView == null || overAmountView == null) {
            return;
        }

        // The first two characters of the rate's text become the digits around the point, so a
        // rate whose text is 85 shows 8.5折. Text shorter than two characters throws
        // StringIndexOutOfBoundsException.
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
            String discount = String.valueOf(coupon.getRate());
            amountView.setText(discount.substring(0, 1) + "." + discount.substring(1, 2) + "折");
            overAmountView.setVisibility(View.GONE);
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(coupon.getCategory())) {
            // Amounts are stored in hundredths and divided by 100 before formatting, so a
            // threshold of 10000 shows 100.
            double amount = coupon.getReduceamount() / 100.0;
            double overAmount = coupon.getOveramount() / 100.0;
            DecimalFormat df = new DecimalFormat("0.##");
            String amountStr = df.format(amount);
            String overStr = df.format(overAmount);
            // The pattern "0.##" keeps the fraction: 1050 shows "10.5".
            amountView.setText(amountStr);
            overAmountView.setText(CouponAdapter.formatOverAmount(overStr));
            overAmountView.setVisibility(View.VISIBLE);
        } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(coupon.getCategory())) {
            double amount = coupon.getReduceamount() / 100.0;
            double overAmount = coupon.getOveramount() / 100.0;
            DecimalFormat df = new DecimalFormat("0.##");
            String amountStr = df.format(amount);
            String overStr = df.format(overAmount);
            amountView.setText(amountStr);
            overAmountView.setText(CouponAdapter.formatOverAmount(overStr));
            overAmountView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initArguments(Bundle args) {
        // May be null, and initViews then leaves every field except the close button untouched.
        coupon = args.getParcelable("data");
    }

    @Override
    protected void initViews() {
        closeButton.setOnClickListener(this::onCloseClicked);

        if (coupon != null) {
            bindCouponAmount(amountView, overAmountView, coupon);
            nameView.setText(coupon.getName());
            endDateView.setText(CouponAdapter.formatEndDate(coupon.getEnddate(), getContext()));
            // The usage text is built from the limit type and the coupon's app list by Formatter.
            limitView.setText(Formatter.buildCouponSupportText(getContext(), coupon.getLimittype(), coupon.getApps()));
        }
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.xy_dialog_coupon_detail, null);

        nameView = rootView.findViewById(R.id.tv_coupon_name);
        endDateView = rootView.findViewById(R.id.tv_coupon_end_date);
        amountView = rootView.findViewById(R.id.tv_amount);
        limitView = rootView.findViewById(R.id.tv_limit);
        overAmountView = rootView.findViewById(R.id.tv_over_amount);
        ImageView siv_logo = rootView.findViewById(R.id.siv_icon);
        closeButton = rootView.findViewById(R.id.iv_close_coupon_detail);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the dialog can be dismissed with Back or by tapping outside it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);


    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }


}
