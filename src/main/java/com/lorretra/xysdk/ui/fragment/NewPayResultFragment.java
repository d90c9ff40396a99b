package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Result page of NewPayFragment, shown in the user-center host once a payment went through. Type 0
 * shows the recharge title and message, type 1 the pay ones. The amount is the text the pay page
 * displayed (it already carries the currency sign); the two label/value rows show the role and the
 * product. Back and close remove the page from its host.
 */
public class NewPayResultFragment extends PageFragment {
    private TextView btnBack;
    private TextView tvTitle;
    private TextView tvPayResult;
    private TextView tvCost;
    private TextView tvLabel1;
    private TextView tvText1;
    private TextView tvLabel2;
    private TextView tvText2;
    private TextView btnClosePage;

    private int type = -1;
    private String amount;
    private String label1;
    private String label2;
    private String text1;
    private String text2;

    /**
     * payMode is the pay action the user chose (0 XY coins, 1 Alipay, 3 WeChat H5, 6 QR code); it
     * travels with the other values in the arguments.
     */
    public static NewPayResultFragment newInstance(int type, int payMode, String amount, String roleLabel,
                                                   String productLabel, String roleName, String productName) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("payMode", payMode);
        bundle.putString("amount", amount);
        bundle.putString("label1", roleLabel);
        bundle.putString("label2", productLabel);
        bundle.putString("text1", roleName);
        bundle.putString("text2", productName);
        NewPayResultFragment fragment = new NewPayResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        type = arguments.getInt("type", -1);
        amount = arguments.getString("amount");
        label1 = arguments.getString("label1");
        label2 = arguments.getString("label2");
        text1 = arguments.getString("text1");
        text2 = arguments.getString("text2");
    }

    @Override
    protected String getLogTag() {
        return NewPayResultFragment.class.getName();
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_pay_result");
    }

    @Override
    protected void findViews(View parent) {
        btnBack = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "btn_back"));
        tvTitle = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        tvPayResult = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_pay_result"));
        tvCost = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_cost"));
        tvLabel1 = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_label_1"));
        tvText1 = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_text_1"));
        tvLabel2 = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_label_2"));
        tvText2 = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "tv_text_2"));
        btnClosePage = (TextView) parent.findViewById(ResourceUtils.getViewId(context, "btn_close_page"));
    }

    @Override
    protected void setupViews() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentHost != null) {
                    fragmentHost.popFragment(NewPayResultFragment.this);
                } else if (listener != null) {
                    listener.onPageHidden(NewPayResultFragment.this);
                }
            }
        };
        btnBack.setOnClickListener(close);
        btnClosePage.setOnClickListener(close);
        updateViews();
    }

    @Override
    public void updateViews() {
        if (tvTitle == null) return;
        if (type == 0) {
            tvTitle.setText(Formatter.getLocalizedString(context, "xy_title_xyb_recharge"));
            tvPayResult.setText(Formatter.getLocalizedString(context, "xy_tips_recharge_success"));
        } else if (type == 1) {
            tvTitle.setText(Formatter.getLocalizedString(context, "xy_title_xy_pay"));
            tvPayResult.setText(Formatter.getLocalizedString(context, "xy_tips_pay_success"));
        }
        tvCost.setText(amount);
        tvLabel1.setText(label1);
        tvLabel2.setText(label2);
        tvText1.setText(text1);
        tvText2.setText(text2);
    }

    @Override
    protected void loadData() {
        // Everything shown comes from the arguments.
    }
}
