/*
 * Shows a static page of member growth rules: findViews binds the back button, title and list,
 * then setupViews wires the back button to ask the listener to hide this page and fills the list
 * once from AccountState.getLevelList through MemberGrowthAdapter. loadData and updateViews do
 * nothing, so the list keeps the levels read at setup even when the page is redrawn.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.MemberGrowthAdapter;

public class MemberRulesFragment extends PageFragment {
    private TextView backButton;
    private TextView titleView;

    private ListView growthListView;
    private MemberGrowthAdapter adapter;

    public static MemberRulesFragment newInstance() {
        Bundle args = new Bundle();
        MemberRulesFragment fragment = new MemberRulesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return MemberRulesFragment.class.getName();
    }

    @Override
    protected void findViews(View root) {
        backButton = (TextView) root.findViewById(ResourceUtils.getId(context, "btn_back"));
        titleView = (TextView) root.findViewById(ResourceUtils.getId(context, "tv_title"));
        growthListView = (ListView) root.findViewById(ResourceUtils.getId(context, "lv_growth_info"));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateViews() {
    }

    @Override
    protected void setupViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the back button does nothing; the page closes only through
                // the host that registered the listener.
                if (listener != null) {
                    listener.onPageHidden(MemberRulesFragment.this);
                }
            }
        });

        titleView.setText((Formatter.getLocalizedString(getContext(), "xy_title_member_rules")));
        adapter = new MemberGrowthAdapter(context);
        // The level list is read once here, so later changes in AccountState show up only when the
        // views are set up again.
        adapter.addItems(AccountState.getLevelList());
        growthListView.setAdapter(adapter);
    }

    @Override
    protected void readArguments(Bundle args) {

    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_member_rules");
    }
}
