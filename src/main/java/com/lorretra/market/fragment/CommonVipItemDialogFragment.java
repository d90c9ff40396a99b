/*
 * Shows a dialog that describes one VIP privilege for the user's level. newInstance packs the
 * level, a privilege code, an index into VipBean.VIP_LEVEL_BEAN and a serialized level group into
 * the arguments, and initArguments reads them back into fields. initViews needs both those fields
 * and the views that createView looks up. It finds the matching privilege record in RebateConfig,
 * then a switch on the code fills the title, icon, rule text and any ticket or rebate list.
 * onStart fixes the dialog's width.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.VipBean;
import com.lorretra.xysdk.bean.LevelListResultBean;

import com.lorretra.market.view.GridSpacingDecoration;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.market.utils.ImageLoader;

import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.ui.adapter.TicketAdapter;
import com.lorretra.xysdk.ui.adapter.RebateAdapter;

public class CommonVipItemDialogFragment extends BaseDialogFragment {
    /**
     * The user's VIP level. currentLevel clamps it to the group's range, and the customer-service
     * case compares it with the privilege's required level.
     */
    int vipLevel;
    /**
     * Starts at -1, but initArguments replaces it and defaults to 0. Neither value matches a case,
     * so the dialog keeps the layout's default content.
     */
    int privilegeType = -1;
    /**
     * Picked by position in VIP_LEVEL_BEAN.values(). Its end level decides whether the ticket
     * cases append the group's hint text.
     */
    VipBean.VIP_LEVEL_BEAN vipLevelBean;
    private ImageView iconView;
    private ImageView closeButton;
    private TextView titleView;
    private TextView descriptionView;
    private RelativeLayout contentLayout;
    private RecyclerView levelRecyclerView;
    private TextView ruleView;
    private RebateAdapter rebateAdapter;
    private LinearLayout rebateLayout;
    private RecyclerView ticketRecyclerView;
    private TicketAdapter ticketAdapter;
    private TextView rebateView;
    /**
     * Supplies the level range used by currentLevel, plus the weekly and monthly ticket lists and
     * their hint texts. It must be non-null before initViews runs, because every case calls
     * currentLevel.
     */
    private LevelListResultBean.LevelGroupInfo levelGroupInfo;
    private RelativeLayout ticketLayout;
    private TextView tipView;
    private ImageView qrCodeView;

    public CommonVipItemDialogFragment() {
    }

    // The user's level if it lies inside this group's range, otherwise the group's last level
    private int currentLevel() {
        // Below the range counts as well as above it. For a group spanning 4 to 6, a level of 5
        // gives 5, while levels of 2 and 8 both give 6.
        int level = levelGroupInfo.getLevelstart() > vipLevel || vipLevel > levelGroupInfo.getLevelend() ? levelGroupInfo.getLevelend() : vipLevel;
        return level;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The keys must match those read in initArguments. The index is a position in
     * VIP_LEVEL_BEAN.values(), and the group travels as a Serializable.
     */
    public static CommonVipItemDialogFragment newInstance(int vipLevel, int privilege, int index, LevelListResultBean.LevelGroupInfo vlevelgroupinfo) {
        Bundle args = new Bundle();
        args.putInt("common_vip_level", vipLevel);
        args.putInt("common_vip_tpe", privilege);
        args.putInt("common_vip_data_index", index);
        args.putSerializable("common_vip_data_group", vlevelgroupinfo);
        CommonVipItemDialogFragment fragment = new CommonVipItemDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle args) {
        vipLevel = args.getInt("common_vip_level", 0);
        privilegeType = args.getInt("common_vip_tpe", 0);
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException here, when the
        // arguments are read.
        vipLevelBean = VipBean.VIP_LEVEL_BEAN.values()[args.getInt("common_vip_data_index", 0)];
        // If no group was stored this is null, and the later calls to currentLevel throw
        // NullPointerException.
        levelGroupInfo = (LevelListResultBean.LevelGroupInfo) args.getSerializable("common_vip_data_group");
    }

    @Override
    protected void initViews() {
        // Linear search for the first privilege whose feature equals the code. It stays null when
        // none matches, and the 128 and 64 cases check for that.
        LevelListResultBean.PrivilegesInfo privilegesInfo = null;
        for (LevelListResultBean.PrivilegesInfo candidate : RebateConfig.getPrivileges()) {
            if (candidate.getFeature() == privilegeType) {
                privilegesInfo = candidate;
                break;
            }
        }

        // Each case fills only the views it needs. An unmatched code falls to the empty default,
        // so the layout's own content stays visible.
        switch (privilegeType) {
            case 1:
                titleView.setText("福利抽奖 VIP" + currentLevel());
                descriptionView.setText("下载并试玩游戏获得抽奖机会");
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_lucky));
                break;
            case 2:
                titleView.setText("优惠券 VIP" + currentLevel());
                String ruleText = "根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大";
                // VIP0 gets an explanation line and the rule text, but no ticket grid.
                if (currentLevel() == 0) {
                    iconView.setVisibility(View.GONE);
                    descriptionView.setText("VIP0 不享受优惠券权益");
                    ruleView.setText(ruleText);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    ticketLayout.setVisibility(View.GONE);
                    // The hint is appended only below the enum's end level. With an end level of
                    // 6, a user at 5 sees it and a user at 6 does not.
                    if (vipLevel < vipLevelBean.getEndLevel()) {
                        ruleText = ruleText + "," + levelGroupInfo.getTicket_week();
                    }
                    ruleView.setText(ruleText);

                    // Uses the group's weekly tickets with a flag of 1. The monthly case passes
                    // its own list with 0.
                    ticketAdapter = new TicketAdapter(levelGroupInfo.getWeek_tickets(), 1);
                    ticketRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    ticketRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.dp_12, R.dimen.dp_8));
                    ticketRecyclerView.setAdapter(ticketAdapter);
                }
                break;
            case 4:
                rebateView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_back));
                titleView.setText("充值返利 VIP" + currentLevel());
                contentLayout.setVisibility(View.VISIBLE);
                // The maximum rebate is read from the last entry of the level list, so an empty
                // list throws IndexOutOfBoundsException here.
                ruleView.setText("VIP1及以上会员充值逍遥币时，可享受额外的逍遥币赠送，返利最高可达" + RebateConfig.getLevelList().get(RebateConfig.getLevelList().size() - 1).getMonthrechargerebate() + "%");
                // Levels up to 12 get a table of neighbouring levels; higher levels get none. With
                // 20 entries, end starts at 16. Levels 0–6 then cut it to 10 and list entries 0–9,
                // while levels 7–12 list entries 7–15.
                if (currentLevel() <= 12) {
                    List<LevelListResultBean.LevelInfo> rangeLevels = new LinkedList<>();
                    int start = 0;
                    int end = RebateConfig.getLevelList().size() - 4;
                    if (currentLevel() <= 6) {
                        end -= 6;
                    } else {
                        start = 7;
                    }

                    for (int i = start; i < end; i++) {
                        rangeLevels.add(RebateConfig.getLevelList().get(i));
                    }
                    rebateAdapter = new RebateAdapter(rangeLevels);
                    levelRecyclerView.setVisibility(View.VISIBLE);
                    levelRecyclerView.setAdapter(rebateAdapter);
                    levelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                }
                descriptionView.setText("逍遥币");
                // Uses currentLevel directly as a list index, so entry i of the level list must
                // describe VIP level i.
                rebateView.setText("+" + RebateConfig.getLevelList().get(currentLevel()).getMonthrechargerebate() + "%");
                break;
            case 8:
                titleView.setText("专属礼包 VIP" + currentLevel());
                String defaultRule = "每月自动发放，根据VIP等级发放多张不同金额的专属代金券礼包，VIP等级越高，优惠力度越大";
                if (currentLevel() == 0) {
                    iconView.setVisibility(View.GONE);
                    descriptionView.setText("VIP0 不享受专属礼包权益");
                    ruleView.setText(defaultRule);
                    contentLayout.setVisibility(View.VISIBLE);

                } else {
                    // Same end-level test as the weekly case, but it appends the monthly hint and
                    // fills the grid from the monthly tickets.
                    if (vipLevel < vipLevelBean.getEndLevel()) {
                        defaultRule = defaultRule + "," + levelGroupInfo.getTicket_month();
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    ruleView.setText(defaultRule);
                    ticketLayout.setVisibility(View.GONE);

                    ticketAdapter = new TicketAdapter(levelGroupInfo.getMonth_tickets(), 0);
                    ticketRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    ticketRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.dp_12, R.dimen.dp_8));
                    ticketRecyclerView.setAdapter(ticketAdapter);
                }

                break;
            case 16:
                titleView.setText("生日特权 VIP" + currentLevel());
                descriptionView.setText("在生日日期当月可领取大额代金券礼包");
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_birthday));
                break;
            case 32:
                titleView.setText("节日礼包 VIP" + currentLevel());
                descriptionView.setText("重大节日发放的礼包，由实物和虚拟礼品组成");
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_festival));
                break;
            case 128:
                titleView.setText("专属客服 VIP" + currentLevel());
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_kefu));
                tipView.setVisibility(View.VISIBLE);
                qrCodeView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);


                // The privilege's level is a string parsed here, and non-numeric text throws
                // NumberFormatException. Users at or above it see the QR image and the scan
                // prompt. Users below it get the locked image and the requirement text. When no
                // privilege matched, neither branch runs.
                if (privilegesInfo != null && vipLevel >= Integer.parseInt(privilegesInfo.getLevel())) {
                    ImageLoader.loadImage(getContext(), qrCodeView, privilegesInfo.getImageurl());
                    tipView.setText("扫码添加企业微信专属客服");
                } else if (privilegesInfo != null) {
                    tipView.setText("VIP" + privilegesInfo.getLevel() + "及以上用户专享");
                    ImageLoader.loadLocked(getContext(), privilegesInfo.getImageurl(), qrCodeView);
                }
                // Declared inside the switch, so it is also in scope in the later case 64. It is
                // not initialized there, which is why that case assigns a new builder before using
                // it.
                StringBuilder sb = new StringBuilder();
                if (privilegesInfo != null) {
                    sb.append("VIP" + privilegesInfo.getLevel() + "及以上会员专享，");
                }
                sb.append("专人提供一对一服务，优先处理优惠活动咨询、充值问题、账号问题等反馈");
                descriptionView.setText(sb.toString());
                break;
            case 64:
                rebateLayout.setVisibility(View.GONE);
                iconView.setImageDrawable(getContext().getDrawable(R.drawable.xy_rebate_total));
                titleView.setText("累充返现 VIP" + currentLevel());
                contentLayout.setVisibility(View.VISIBLE);
                sb = new StringBuilder();
                if (privilegesInfo != null) {
                    sb.append("VIP" + privilegesInfo.getLevel() + "及以上会员专享，");
                }
                sb.append("每周累计充值金额达标后，根据充值金额水平返还相应的积分（注：积分可以兑换逍遥币）");
                ruleView.setText(sb.toString());
                break;
            default:
                break;
        }


        // Set after the switch, so the close button works for every code, including unmatched
        // ones.
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    @Override
    protected View createView() {
        // Every view that initViews touches is looked up here. An id absent from the layout
        // leaves its field null.
        rootView = View.inflate(getContext(), R.layout.xy_dialog_common_vip, null);

        // Each cast assumes the layout's view type for that id. A different type throws
        // ClassCastException.
        iconView = (ImageView) rootView.findViewById(R.id.siv_icon);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_dialog);
        titleView = (TextView) rootView.findViewById(R.id.tv_reward_title);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);

        levelRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_dialog_rebate_level);
        ruleView = (TextView) rootView.findViewById(R.id.tv_rule);
        rebateView = (TextView) rootView.findViewById(R.id.tv_rebate);
        rebateLayout = (LinearLayout) rootView.findViewById(R.id.ll_rate);

        ticketRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tickets);
        ticketLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tickets_wrapper);

        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        qrCodeView = (ImageView) rootView.findViewById(R.id.iv_qr_code);


        return rootView;
    }


    public void showDialog(FragmentActivity activity) {
        // Always uses the tag "common_vip" with the activity's support fragment manager.
        show(activity.getSupportFragmentManager(), "common_vip");
    }


    @Override
    public void onStart() {
        super.onStart();

        // The width is set in onStart, when the dialog's window exists. It is fixed at the dp_300
        // size in pixels, and the height wraps the content.
        int finalWidth = getResources().getDimensionPixelSize(R.dimen.dp_300);
        getDialog().getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }
}
