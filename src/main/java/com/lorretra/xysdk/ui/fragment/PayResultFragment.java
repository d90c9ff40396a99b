/*
 * Shows the result page after a payment or top-up, built from values passed in when the fragment
 * is created. newInstance packs a type code, a cost string and two label/text pairs into the
 * arguments Bundle, and readArguments copies them into fields. findViews binds the widgets, and
 * setupViews wires both buttons and then calls updateViews to fill them. Types 0 and 1 choose the
 * title and result message, while the cost and the two pairs are shown as given. Both buttons end
 * in the listener's onPageHidden call, and loadData starts three ApiClient queries.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

public class PayResultFragment extends PageFragment {
    private TextView btnBack;
    private TextView tvTitle;
    private TextView tvPayResult;
    private TextView tvCost;
    private String cost;
    private TextView tvLabel1;
    private String label1;
    private TextView tvText1;
    private String text1;
    private TextView tvLabel2;
    private String label2;
    private TextView tvText2;
    private String text2;
    private TextView btnClosePage;
    /**
     * Stays -1 until readArguments runs; updateViews only recognises 0 and 1, so any other value
     * leaves the title and result text as the layout defines them.
     */
    private int type;

    public PayResultFragment() {
        type = -1;
    }

    /**
     * The keys written here are the ones readArguments reads back, so a key renamed in one place
     * must be renamed in the other.
     */
    public static PayResultFragment newInstance(int type, String cost, String label1, String label2, String text1, String text2) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cost", cost);
        bundle.putString("label1", label1);
        bundle.putString("label2", label2);
        bundle.putString("text1", text1);
        bundle.putString("text2", text2);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Bundle.getInt returns 0 when the key is absent, so a Bundle without "type" is shown as a
        // recharge result and does not keep the -1 set in the constructor.
        type = arguments.getInt("type");
        cost = arguments.getString("cost");
        label1 = arguments.getString("label1");
        label2 = arguments.getString("label2");
        text1 = arguments.getString("text1");
        text2 = arguments.getString("text2");
    }

    @Override
    protected String getLogTag() {
        return PayResultFragment.class.getName();
    }

    @Override
    protected void findViews(View parent) {
        btnBack = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "btn_back"));
        tvTitle = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_title"));
        tvPayResult = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_pay_result"));
        tvCost = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_cost"));
        tvLabel1 = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_label_1"));
        tvText1 = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_text_1"));
        tvLabel2 = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_label_2"));
        tvText2 = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "tv_text_2"));
        btnClosePage = (TextView) parent.findViewById(ResourceUtils.getId(this.context, "btn_close_page"));
    }

    @SuppressLint({"SetTextI18n"})
    public void updateViews() {
        // Type 0 uses the recharge title and success text, and type 1 the payment ones.
        if (type == 0) {
            tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_xyb_recharge"));
            tvPayResult.setText(Formatter.getLocalizedString(getContext(), "xy_tips_recharge_success"));
        } else if (1 == type) {
            tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_xy_pay"));
            tvPayResult.setText(Formatter.getLocalizedString(getContext(), "xy_tips_pay_success"));
        }
        // Prefixes the localized currency symbol and a space, so cost "6.00" shows as the symbol,
        // a space, then 6.00; the cost string itself is not reformatted.
        tvCost.setText(Formatter.getLocalizedString(this.context, "xy_prefix_rmb_symbol") + " " + cost);
        tvLabel1.setText(label1);
        tvLabel2.setText(label2);
        tvText1.setText(text1);
        tvText2.setText(text2);
    }

    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (listener != null) {
                    listener.onPageHidden(PayResultFragment.this);
                }
            }
        });
        // Close reuses the back button's click handler, so both routes hide the page through the
        // same listener check.
        btnClosePage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnBack.performClick();
            }
        });
        updateViews();
    }

    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(this.context, "xy_fragment_pay_result");
    }

    /**
     * Starts account, level and coupon queries; the callbacks given here do nothing with either
     * the status or the value.
     */
    protected void loadData() {
        ApiClient.queryAccountInfo(new OperationStatus<AccountResultBean>() {
            public void setState(int status, String msg) {
            }

            public void setValue(AccountResultBean result) {
            }
        });
        ApiClient.queryLevel(new OperationStatus<LevelResultBean>() {
            public void setState(int status, String msg) {
            }

            public void setValue(LevelResultBean result) {
            }
        });
        ApiClient.queryCouponOwned(0, SdkConfig.validStatus, new OperationStatus<CouponOwnedInfo>() {
            public void setState(int status, String msg) {
            }

            public void setValue(CouponOwnedInfo result) {
            }
        });
    }
}
