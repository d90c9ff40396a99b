/*
 * Non-cancelable dialog that shows the details of a completed payment from a PayResultInfo.
 * showDialog stores the object as a Parcelable argument and initArguments reads it back. initViews
 * copies its getters into the text views bound by createView and sets OK and close to dismiss.
 * Because initViews uses both the bound views and payResult, it depends on createView and
 * initArguments having run first.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.PayResultInfo;

import com.lorretra.market.utils.DimenUtils;

public class ChargeSuccessFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageView closeButton;
    private TextView okButton;
    private TextView productNameView;
    private TextView orderNoView;
    private TextView timeView;
    private TextView accountView;
    private TextView amountView;

    PayResultInfo payResult;

    private void onOkClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Stores the PayResultInfo under "id", which must be the key initArguments reads. It blocks
     * back-press and outside-touch dismissal, then shows the dialog on the current BaseActivity
     * under the class's simple name. If no activity is current, the fragment is returned without
     * being shown.
     */
    public static ChargeSuccessFragment showDialog(AppCompatActivity activity, PayResultInfo payResult) {
        Bundle args = new Bundle();
        ChargeSuccessFragment fragment = new ChargeSuccessFragment();
        args.putParcelable("id", payResult);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        AppCompatActivity ctx = DimenUtils.getCurrentActivity();
        if (ctx == null) {
            return fragment;
        }
        fragment.show(((BaseActivity) ctx).getSupportFragmentManager(), ChargeSuccessFragment.class.getSimpleName());
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // getParcelable gives null when the key is missing, and initViews dereferences
        // payResult without a check. The argument is therefore required.
        payResult = arguments.getParcelable("id");
    }

    @Override
    protected void initViews() {
        // Both buttons only dismiss, and with cancel disabled they are the only ways to close.
        okButton.setOnClickListener(view -> onOkClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        productNameView.setText(payResult.getOrderId());
        accountView.setText(payResult.getExtra());
        orderNoView.setText(payResult.getStatus());
        timeView.setText(payResult.getSign());
        // The currency sign is prepended as literal text, so a message of "6.00" is shown as
        // "￥6.00".
        amountView.setText("￥" + payResult.getMessage());
    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_dialog_charge_succ, null);
        okButton = rootView.findViewById(R.id.btn_ok);
        productNameView = rootView.findViewById(R.id.tv_product_name);
        orderNoView = rootView.findViewById(R.id.tv_order_no);
        timeView = rootView.findViewById(R.id.tv_charge_time);
        accountView = rootView.findViewById(R.id.tv_account_id);
        amountView = rootView.findViewById(R.id.tv_charge_amount);
        closeButton = rootView.findViewById(R.id.btn_close);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
    }
}
