/*
 * Lists the VIP level rules from RebateConfig.getLevelInfos() in a vertical list, with an empty
 * LevelInfo placed first.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorretra.xysdk.bean.LevelListResultBean.LevelInfo;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.ui.adapter.VipRuleAdapter;

public class SdkVipRuleFragment extends PageFragment {

    private RecyclerView rulesList;
    private VipRuleAdapter ruleAdapter;

    @Override
    protected void setupViews() {
        // the first, empty entry serves as the table header
        List<LevelInfo> data = new ArrayList<>();
        data.add(new LevelInfo());
        // RebateConfig needs to hold the level infos before this page is set up. The list is built
        // anew on each setupViews call, so it reflects RebateConfig at that moment.
        data.addAll(RebateConfig.getLevelInfos());
        ruleAdapter = new VipRuleAdapter(data);
        rulesList.setAdapter(ruleAdapter);
        rulesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void findViews(View v) {
        rulesList = v.findViewById(ResourceUtils.getViewId(context, "rcv_vip_rules"));
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_vip_rule");
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    /**
     * Nothing is fetched here; the list comes only from RebateConfig in setupViews.
     */
    @Override
    protected void loadData() {

    }
}
