/*
 * Dialog that lists the rules from RebateConfig in a vertical list and shows two fixed texts with
 * parts colored red; createView looks up the views, and initViews fills them and makes the close
 * button dismiss the dialog.
 */
package com.lorretra.market.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.PointRuleAdapter;

import com.lorretra.xysdk.api.RebateConfig;

public class PointRuleDialogFragment extends BaseDialogFragment{

    RecyclerView recyclerView;

    ImageView closeButton;

    TextView ruleText;

    TextView expiryText;

    public static PointRuleDialogFragment newInstance() {
        Bundle args = new Bundle();

        PointRuleDialogFragment fragment = new PointRuleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        PointRuleAdapter adapter = new PointRuleAdapter(RebateConfig.getRules());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Span ends are exclusive character offsets into this exact text: 2 to 9 covers the 1000元
        // amount and 26 to 29 covers the 50元 at the end, so any change to the text must move them
        // too.
        SpannableStringBuilder rule = new SpannableStringBuilder("本周累充1000元，奖励积分为5000，可兑换逍遥币50元");
        rule.setSpan(new ForegroundColorSpan(Color.RED), 2, 9, 0);
        rule.setSpan(new ForegroundColorSpan(Color.RED), 26, 29, 0);

        SpannableStringBuilder expiry = new SpannableStringBuilder("本年度所有积分将于次年3月31日23:59清空，请及时兑换使用");
        // Offsets 9 to 21 cover the deadline, from 次年 through 23:59.
        expiry.setSpan(new ForegroundColorSpan(Color.RED),9,21,0);

        expiryText.setText(expiry);
        ruleText.setText(rule);
    }

    @Override
    protected View createView() {
        // A new view is inflated and looked up on every call, so the fields always point at the
        // latest layout.
        rootView = View.inflate(getContext(), R.layout.dialog_rebate_rule,null);
        ruleText = rootView.findViewById(R.id.ruleText);
        expiryText = rootView.findViewById(R.id.expiryText);
        recyclerView = rootView.findViewById(R.id.ruleRecycleView);
        closeButton = rootView.findViewById(R.id.close);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }
}
