/*
 * Shows the member page: user name, level icon, growth progress toward the next level and a
 * privilege list, all read from AccountState in updateViews. Taps open the rules, privilege detail
 * and points-exchange pages. Each of these is created once, given this page's request code plus
 * one and the same listener, then handed to listener.onPageShown. loadData starts up to three
 * requests for whatever AccountState lacks, and each success reruns updateViews on the UI thread.
 * canNavigate lets a requested next page open a privilege chosen by name.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.PrivilegeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends PageFragment {

    private TextView btnBack;
    private TextView tvTitle;

    private LinearLayout container;
    private TextView containerText;

    private TextView tvUserName;
    private ImageView ivUserLevel;
    private TextView tvGrowthValue;
    private ProgressBar pbGrowth;
    private TextView tvRemainingExperience;
    private ListView lvPrivileges;
    private TextView btnCreditsExchange;

    /**
     * Null until setupViews builds it, which is why updateViews checks it before adding
     * privileges.
     */
    private PrivilegeListAdapter levelAdapter;
    /**
     * Sub-pages are created on first use and kept for reuse on later taps.
     */
    private MemberRulesFragment rulesFragment;
    private MemberPrivilegeFragment privilegeFragment;
    private MemberExchangeFragment exchangeFragment;

    /**
     * Hides the icon when the level or the level list is empty; otherwise shows iconurl2 of the
     * first entry whose level equals the given one. With no match, the icon keeps its previous
     * visibility and image.
     */
    private void updateLevelIcon(String level) {
        if (TextUtils.isEmpty(level) || AccountState.isLevelListEmpty()) {
            ivUserLevel.setVisibility(View.GONE);
            return;
        }
        for (LevelListResultBean.LevelInfo info : AccountState.getLevelList()) {
            if (level.equals(info.getLevel())) {
                ivUserLevel.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).display(ivUserLevel, info.getIconurl2());
                return;
            }
        }
    }

    @Override
    protected String getLogTag() {
        return MemberFragment.class.getName();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateViews() {
        tvUserName.setText(SdkConfig.username);
        updateLevelIcon(AccountState.level);
        tvGrowthValue.setText(String.valueOf(AccountState.experience));
        // A next-level requirement of 0 is treated as the top level: the bar is full, the text
        // says so, and the division below never sees zero.
        if (AccountState.nextLevelExperience == 0) {
            pbGrowth.setProgress(100);
        } else {
            // Integer percentage: experience 350 toward 500 gives 350 * 100 / 500 = 70.
            pbGrowth.setProgress(AccountState.experience * 100 / AccountState.nextLevelExperience);
        }
        if (AccountState.nextLevelExperience == 0) {
            tvRemainingExperience.setText(Formatter.getLocalizedString(context, "xy_reached_highest_level"));
        } else {
            // An empty level counts as 0, so the label targets V1; with level 3, experience 350
            // and next 500, the text says 150 more reaches V4.
            int level = TextUtils.isEmpty(AccountState.level) ? 0 : Integer.parseInt(AccountState.level);
            int remaining = AccountState.nextLevelExperience - AccountState.experience;
            tvRemainingExperience.setText("还差" + remaining + "值可提升为 V" + (level + 1));
        }
        if (levelAdapter != null && !AccountState.isPrivilegesEmpty()) {
            levelAdapter.addItems(AccountState.getPrivileges());
        }
        // Runs after every refresh, including those posted by the request callbacks in loadData.
        navigateNext();
    }

    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(MemberFragment.this);
                }
            }
        });
        tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_member"));
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page opens only once the level list has loaded.
                if (AccountState.isLevelListEmpty()) {
                    return;
                }
                if (listener != null) {
                    if (rulesFragment == null) {
                        rulesFragment = MemberRulesFragment.newInstance();
                        // Sub-pages take a request code one above this page's.
                        rulesFragment.setRequestCode(getRequestCode() + 1);
                        rulesFragment.setListener(listener);
                    }
                    listener.onPageShown(rulesFragment);
                }
            }
        });
        containerText.setText(Formatter.getLocalizedString(getContext(), "xy_member_rules"));
        pbGrowth.setMax(100);
        levelAdapter = new PrivilegeListAdapter(context);
        lvPrivileges.setAdapter(levelAdapter);
        lvPrivileges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AccountState.isPrivilegesEmpty()) {
                    return;
                }
                // Row 0 never opens a privilege; row n opens privilege n - 1.
                if (listener != null && position > 0) {
                    showPrivilege(position - 1);
                }
            }
        });
        // The exchange entry appears only when SdkConfig.bindPhoneOptional is true.
        btnCreditsExchange.setVisibility(SdkConfig.bindPhoneOptional ? View.VISIBLE : View.GONE);
        btnCreditsExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (exchangeFragment == null) {
                        exchangeFragment = MemberExchangeFragment.newInstance();
                        exchangeFragment.setRequestCode(getRequestCode() + 1);
                        exchangeFragment.setListener(listener);
                    } else {
                        // Only a reused exchange page is refreshed here before being shown again.
                        exchangeFragment.updateViews();
                    }
                    listener.onPageShown(exchangeFragment);
                }
            }
        });
        // The first paint uses whatever AccountState already holds; loadData's callbacks repaint
        // when their data arrives.
        updateViews();
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_member");
    }

    @Override
    protected void loadData() {
        // Requests are skipped until the view exists, since every success path calls updateViews
        // on these views.
        if (!viewCreated) {
            return;
        }
        if (AccountState.isLevelInfoMissing()) {
            // The three requests run independently and may finish in any order; each success
            // repaints everything, and failures leave the views as they are.
            ApiClient.queryLevel(new OperationStatus<LevelResultBean>() {
                @Override
                public void setValue(LevelResultBean levelResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateViews();
                        }
                    });
                }

                @Override
                public void setState(int status, String message) {

                }
            });
        }
        if (AccountState.isUserInfoIncomplete()) {
            ApiClient.queryAccountInfo(new OperationStatus<AccountResultBean>() {
                @Override
                public void setValue(AccountResultBean accountResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateViews();
                        }
                    });
                }

                @Override
                public void setState(int status, String message) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        }
        if (AccountState.needsLevelList() || AccountState.needsPrivileges()) {
            ApiClient.queryLevelList(new OperationStatus<LevelListResultBean>() {
                @Override
                public void setValue(LevelListResultBean levelListResultBean) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateViews();
                        }
                    });
                }

                @Override
                public void setState(int status, String message) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        }
        viewDestroyed = false;
    }

    /**
     * The page names to open after this one are stored under nextPage; readArguments passes the
     * bundle on to the superclass.
     */
    public static MemberFragment newInstance(ArrayList<String> next) {
        Bundle args = new Bundle();
        MemberFragment fragment = new MemberFragment();
        args.putStringArrayList("nextPage", next);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
    }

    /**
     * The first call creates the detail page with the index as its argument. Later calls only
     * update its position, which MemberPrivilegeFragment applies in onHiddenChanged when shown
     * again.
     */
    private void showPrivilege(int position) {
        if (privilegeFragment == null) {
            privilegeFragment = MemberPrivilegeFragment.newInstance(position);
            privilegeFragment.setRequestCode(getRequestCode() + 1);
            privilegeFragment.setListener(listener);
        } else {
            privilegeFragment.setPosition(position);
        }
        listener.onPageShown(privilegeFragment);
    }

    @Override
    protected void findViews(View view) {
        btnBack = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_title"));
        container = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "container"));
        containerText = (TextView) view.findViewById(ResourceUtils.getId(context, "container_text"));
        tvUserName = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_user_name"));
        ivUserLevel = (ImageView) view.findViewById(ResourceUtils.getId(context, "iv_user_level"));
        tvGrowthValue = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_growth_value"));
        pbGrowth = (ProgressBar) view.findViewById(ResourceUtils.getId(context, "pb"));
        tvRemainingExperience = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_remaining_experience"));
        lvPrivileges = (ListView) view.findViewById(ResourceUtils.getId(context, "lv_privileges"));
        btnCreditsExchange = (TextView) view.findViewById(ResourceUtils.getId(context, "btn_credits_exchange"));
    }

    @Override
    protected boolean canNavigate(String next, ArrayList<String> subSequencePages) {
        // Only the privilege detail page is handled here, and it is refused while no privileges
        // are loaded.
        if (next.equals(MemberPrivilegeFragment.class.getSimpleName())) {
            if (AccountState.isPrivilegesEmpty()) {
                return false;
            }
            int position = 0;
            // The first subsequent page name picks the privilege: with names [A, B] and [B]
            // requested, position becomes 1; an unknown or absent name falls back to 0.
            if (subSequencePages != null && !subSequencePages.isEmpty()) {
                String subSequencePage = subSequencePages.get(0);
                List<LevelListResultBean.PrivilegesInfo> privileges = AccountState.getPrivileges();
                for (int i = 0; i < privileges.size(); i++) {
                    if (privileges.get(i).getName().equals(subSequencePage)) {
                        position = i;
                        break;
                    }
                }
            }
            showPrivilege(position);
            return true;
        }
        return false;
    }

}
