/*
 * Shows the membership level rules as a vertical list inside an over-scroll container. createView
 * inflates the layout once and attaches the footer text to the scroll view. initViews then builds
 * the list from RebateConfig's level list and hands it to LevelAdapter2.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.LevelAdapter2;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.RebateConfig;

public class VipRulesFragment extends BaseFragmentNoOnTouch
{
    private String        moduleName = " ";
    private OverScrollView scrollView;
    private RecyclerView   recyclerView;
    private LevelAdapter2 levelAdapter=null;

    /**
     * Returns null for a null or empty module. Otherwise the fragment is shown in the current
     * MainActivity or FragmentContainerActivity and returned.
     */
    public static Fragment newInstance(String module)
    {
        if (TextUtils.isEmpty(module))
        {
            return null;
        }
        Bundle arguments = new Bundle();
        arguments.putString("module", module);
        Fragment fragment = new VipRulesFragment();
        fragment.setArguments(arguments);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity)
        {
            MainActivity.getInstance().showFragment(fragment);
        }
        else if (activity instanceof FragmentContainerActivity)
        {
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }

        return fragment;
    }

    @Override
    protected void initArguments(Bundle data)
    {
        moduleName = data.getString("module");
    }

    @Override
    protected void initViews()
    {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("逍遥会员规则");

        // The list always begins with one default-constructed LevelInfo ahead of the configured
        // levels. For example, four levels from RebateConfig give the adapter five items, with the
        // blank entry at index 0.
        List<LevelListResultBean.LevelInfo>   infos = new ArrayList<LevelListResultBean.LevelInfo>();
        infos.add(new LevelListResultBean.LevelInfo());
        infos.addAll(RebateConfig.getLevelList());

        levelAdapter = new LevelAdapter2(infos);
        recyclerView.setAdapter(levelAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected String getPageName()
    {
        return moduleName + "-app_user_center";
    }

    @Override
    protected View createView()
    {
        // Inflation, footer setup and view lookup happen only on the first call.
        if (rootView == null)
        {
            // set touch event
            setTouchEnabled(true);
            rootView = View
                    .inflate(getContext(), R.layout.xysdk_fragment_vip_rules,
                            null);
            scrollView = (OverScrollView) rootView
                    .findViewById(R.id.scrollView);
            scrollView.setFooterView(
                    rootView.findViewById(R.id.footer_text));
            recyclerView = rootView.findViewById(R.id.level_list);
        }
        return rootView;
    }
}
