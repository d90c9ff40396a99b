/*
 * Shows a wrap-content dialog that describes one VIP privilege for a given level group, such as a
 * lottery, coupons, gift packs, recharge rebate, payback or customer service. newInstance packs
 * the user's level, a feature type, an index into ViewConstant.VIP_INFO and the serialized group
 * into the arguments, and readArguments unpacks them under the same keys. createContentView binds
 * every view field from the inflated layout. initData then looks up the matching privilege in
 * RebateConfig and fills or hides views per type, so it depends on those fields already being
 * bound. The close icon and taps outside the dialog both dismiss it.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.tools.BlurUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.ui.adapter.TicketAdapter;
import com.lorretra.xysdk.ui.adapter.GridSpacingDecoration;
import com.lorretra.xysdk.ui.adapter.RebateAdapter;

/**
 * Each privilege type reuses one layout, xy_dialog_common_vip, and differs only in which views
 * initData fills, shows or hides.
 */
public class XyVipItemDialogFragment extends BaseDialogFragment {

    private ImageView iconView;
    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout detailLayout;
    private RecyclerView detailList;
    private TextView detailTitleView;
    private RebateAdapter detailAdapter;
    private TextView plusView;
    private LinearLayout contentLayout;
    private RecyclerView couponList;
    private RelativeLayout iconLayout;
    private TextView qqView;
    private ImageView qrView;
    private TicketAdapter couponAdapter;

    /**
     * The user's own VIP level; getDisplayLevel compares it with the group's range.
     */
    int vipLevel;
    /**
     * Holds -1 until readArguments runs; after that it is 0 when the argument is absent, which
     * matches no case in initData.
     */
    int vipType = -1;
    /**
     * Its getEndLevel() decides whether the coupon and gift-pack texts get the group's ticket note
     * appended.
     */
    ViewConstant.VIP_INFO vipInfo;
    /**
     * The group whose start and end levels bound the level shown in titles; it also supplies the
     * ticket lists and ticket texts.
     */
    private LevelListResultBean.LevelGroupInfo levelGroup;

    // The user's level when it lies inside this group's range, otherwise the group's top level.
    private int getDisplayLevel() {
        // For a group spanning 4 to 6, a user at level 5 sees 5, while users at 2 or 8 both see 6,
        // because a level below the range also falls to the end.
        if (levelGroup.getLevelstart() <= vipLevel && vipLevel <= levelGroup.getLevelend()) {
            return vipLevel;
        } else {
            return levelGroup.getLevelend();
        }
    }

    /**
     * The argument keys must match those read in readArguments exactly; dataIndex has to be a
     * valid VIP_INFO ordinal.
     */
    public static XyVipItemDialogFragment newInstance(int level, int type, int dataIndex, LevelListResultBean.LevelGroupInfo item) {
        Bundle args = new Bundle();
        args.putInt("common_vip_level", level);
        args.putInt("common_vip_tpe", type);
        args.putInt("common_vip_data_index", dataIndex);
        args.putSerializable("common_vip_data_group", item);
        XyVipItemDialogFragment fragment = new XyVipItemDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        vipLevel = args.getInt("common_vip_level", 0);
        vipType = args.getInt("common_vip_tpe", 0);
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException here, because
        // values() is indexed directly.
        vipInfo = ViewConstant.VIP_INFO.values()[args.getInt("common_vip_data_index", 0)];
        levelGroup = (LevelListResultBean.LevelGroupInfo) args.getSerializable("common_vip_data_group");
    }

    @Override
    protected String getDialogTag() {
        // The tag actually used when showing is the one passed by showDialog.
        return "";
    }

    @Override
    protected void initData() {
        // Keeps the first privilege whose feature equals vipType; it stays null if the list is
        // null or nothing matches, and the 64 and 128 cases check for that.
        LevelListResultBean.PrivilegesInfo pInfo = null;
        List<LevelListResultBean.PrivilegesInfo> privileges = RebateConfig.getPrivileges();
        if (privileges != null) {
            for (LevelListResultBean.PrivilegesInfo item : privileges
                    ) {
                if (item.getFeature() == this.vipType) {
                    pInfo = item;
                    break;
                }
            }
        }
        // vipType is the privilege feature flag
        switch (vipType) {
            case 1: {
                titleView.setText("福利抽奖 VIP" + getDisplayLevel());
                contentView.setText("下载并试玩游戏获得抽奖机会");
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_roll")));
                break;
            }
            case 2: {
                titleView.setText("优惠券 VIP" + getDisplayLevel());
                int cLevel = getDisplayLevel();
                String contentXF = "根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大";
                // Level 0 gets no coupons: the icon is hidden and only the general rule text
                // appears in the detail area.
                if (cLevel == 0) {
                    iconView.setVisibility(View.GONE);
                    contentView.setText("VIP0 不享受优惠券权益");
                    detailTitleView.setText(contentXF);
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    // The weekly ticket text is appended only while the user is below the VIP_INFO
                    // end level, so users at or above it see the plain rule.
                    if (vipLevel < vipInfo.getEndLevel())
                        contentXF = "根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大," + levelGroup.getTicket_week();
                    detailLayout.setVisibility(View.VISIBLE);
                    iconLayout.setVisibility(View.GONE);
                    detailTitleView.setText(contentXF);
                    // Type 2 passes the weekly tickets with mode 1, while type 4 passes the
                    // monthly tickets with mode 0 to the same adapter, shown in a two-column grid.
                    couponAdapter = new TicketAdapter(levelGroup.getWeek_tickets(), 1);
                    couponList.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    // The two dimension ids become the grid spacing; each run of initData adds
                    // another decoration to this list.
                    couponList.addItemDecoration(new GridSpacingDecoration(getContext(), ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_8"), ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_14")));
                    couponList.setAdapter(couponAdapter);
                }
                break;
            }
            case 256: {
                titleView.setText(getContext().getString(ResourceUtils.getStringId(getContext(), "user_vip_function_member_day")));
                contentView.setText(getContext().getString(ResourceUtils.getStringId(getContext(), "xy_vip_member_day_not_open")));
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_member_day")));
                // The member-day icon is forced to a square whose side is the padding_52 dimension
                // in pixels; the other types keep the layout's size.
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                params.height = params.width = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_52"));
                iconView.setLayoutParams(params);
                break;
            }
            case 16: {
                titleView.setText("节日礼包 VIP" + getDisplayLevel());
                contentView.setText("重大节日发放的礼包，由实物和虚拟礼品组成");
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_holyday")));
                break;
            }
            case 4: {
                titleView.setText("专属礼包 VIP" + getDisplayLevel());
                int cLevel = getDisplayLevel();
                String contentXF = "每月自动发放，根据VIP等级发放多张不同金额的专属代金券礼包，VIP等级越高，优惠力度越大";
                // Same rule as the coupon case: level 0 only gets the explanation, and other
                // levels get the monthly ticket grid.
                if (cLevel == 0) {
                    iconView.setVisibility(View.GONE);
                    contentView.setText("VIP0 不享受专属礼包权益");
                    detailTitleView.setText(contentXF);
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                    if (vipLevel < vipInfo.getEndLevel())
                        contentXF = "每月自动发放，根据VIP等级发放多张不同金额的专属代金券礼包，VIP等级越高，优惠力度越大,"
                                + levelGroup.getTicket_month();
                    detailTitleView.setText(contentXF);
                    iconLayout.setVisibility(View.GONE);
                    couponAdapter = new TicketAdapter(levelGroup.getMonth_tickets(), 0);
                    couponList.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    couponList.addItemDecoration(new GridSpacingDecoration(getContext(), ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_8"), ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_14")));
                    couponList.setAdapter(couponAdapter);
                }
                break;
            }
            case 8: {
                titleView.setText("生日特权 VIP" + getDisplayLevel());
                contentView.setText("在生日日期当月可领取大额代金券礼包");
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_brithday")));
                break;
            }
            case 32: {
                plusView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_coin_big")));
                titleView.setText("充值返利 VIP" + getDisplayLevel());
                detailLayout.setVisibility(View.VISIBLE);
                // The maximum rebate quoted is the monthly recharge rebate of the last entry in
                // RebateConfig.getLevels(), so that list must not be empty.
                detailTitleView.setText("VIP1及以上会员充值逍遥币时，可享受额外的逍遥币赠送，返利最高可达" + RebateConfig.getLevels().get(RebateConfig.getLevels().size() - 1).getMonthrechargerebate() + "%");
                // The rebate table is shown only for displayed levels up to 12; higher levels see
                // just the headline and the plus figure.
                if (getDisplayLevel() <= 12) {
                    List<LevelListResultBean.LevelInfo> levelInfos = new LinkedList<>();
                    // The slice depends on the list size n: the end starts at n - 4, and levels up
                    // to 6 cut 6 more. With 20 entries, levels 0 to 6 list indices 0 to 9, while
                    // levels 7 to 12 list indices 7 to 15.
                    int lenNumber = RebateConfig.getLevels().size() - 4;
                    int startNumber = 0;
                    if (getDisplayLevel() > 6) {
                        startNumber = 7;

                    } else {
                        lenNumber -= 6;
                    }
                    for (int i = startNumber; i < lenNumber; i++) {
                        levelInfos.add(RebateConfig.getLevels().get(i));
                    }
                    detailAdapter = new RebateAdapter(levelInfos);
                    detailList.setVisibility(View.VISIBLE);
                    detailList.setAdapter(detailAdapter);
                    // The layout manager is set after the adapter; the RecyclerView lays out only
                    // once both are present.
                    detailList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
                }
                contentView.setText("逍遥币");
                // The level entry is taken at the index equal to the displayed level, so the list
                // must be ordered by level from 0 and contain that index.
                plusView.setText("+" + RebateConfig.getLevels().get(getDisplayLevel()).getMonthrechargerebate() + "%");
                break;
            }
            case 64: {
                // This type hides the whole content row and puts all its text into the detail
                // area.
                contentLayout.setVisibility(View.GONE);
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_payback")));
                titleView.setText("累充返现 VIP" + getDisplayLevel());
                detailLayout.setVisibility(View.VISIBLE);
                String contentXF = "每周累计充值金额达标后，根据充值金额水平返还相应的积分（注：积分可以兑换逍遥币）";
                StringBuilder builder = new StringBuilder();
                // With a matched privilege, the text is prefixed with that privilege's minimum VIP
                // level; otherwise only the general rule is shown.
                if (pInfo != null) {
                    builder.append("VIP" + pInfo.getLevel() + "及以上会员专享，");
                }
                builder.append(contentXF);
                detailTitleView.setText(builder.toString());
                break;
            }
            case 128: {
                String contentXF = "专人提供一对一服务，优先处理优惠活动咨询、充值问题、账号问题等反馈";
                titleView.setText("专属客服 VIP" + getDisplayLevel());
                iconView.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_ic_item_vip_service")));
                qqView.setVisibility(View.VISIBLE);
                qrView.setVisibility(View.VISIBLE);
                // The generic icon is hidden even though a drawable was set just above; the QR
                // image and its caption take its place.
                iconView.setVisibility(View.GONE);
                // With no matching privilege there is no image URL or required level, so both the
                // caption and the QR code are hidden.
                if (pInfo == null) {
                    qqView.setVisibility(View.GONE);
                    qrView.setVisibility(View.GONE);
                } else if (vipLevel < Integer.parseInt(pInfo.getLevel())) {
                    qqView.setText("VIP" + pInfo.getLevel() + "及以上用户专享");
                    // Below the required level the QR code is shown blurred
                    ImageLoader.getInstance(getContext()).display(qrView, pInfo.getImageurl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Any exception from blurring or from getContext() is caught and
                            // ignored, so the dialog does not crash if the load finishes after it
                            // is gone.
                            try {
                                qrView.setImageBitmap(BlurUtils.blur(loadedImage, 25, getContext()));
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    // At or above the required level the QR code is displayed unblurred with an
                    // invitation to scan it.
                    ImageLoader.getInstance(getContext()).display(qrView, pInfo.getImageurl());
                    qqView.setText("扫码添加企业微信专属客服");
                }
                // The same level prefix as in type 64 is used, but here it goes into the content
                // text rather than the detail title.
                StringBuilder builder = new StringBuilder();
                if (pInfo != null) {
                    builder.append("VIP" + pInfo.getLevel() + "及以上会员专享，");
                }
                builder.append(contentXF);
                contentView.setText(builder.toString());
                break;
            }
        }
        // The listener is set after the switch, so every type, including values that match no
        // case, can be closed.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View createContentView() {
        // super.contentView is the base class's inflated root; the TextView field named
        // contentView in this class hides it, so the super qualifier is what picks the root.
        iconView = (ImageView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_icon"));
        closeView = (ImageView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_close"));
        titleView = (TextView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        contentView = (TextView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_content"));
        detailLayout = (RelativeLayout) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "rl_detail"));
        detailList = (RecyclerView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "rcv_detail"));
        detailTitleView = (TextView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_detail_title"));
        plusView = (TextView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_plus"));
        contentLayout = (LinearLayout) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "ll_content"));
        couponList = (RecyclerView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "rcv_coupons"));
        iconLayout = (RelativeLayout) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "rl_icon"));
        qqView = (TextView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_qq"));
        qrView = (ImageView) super.contentView.findViewById(ResourceUtils.getViewId(getContext(), "iv_qr"));
        // The same root is returned after lookup; each field stays null if its id is missing from
        // the layout.
        return super.contentView;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(getContext(), "xy_dialog_common_vip");
    }

    public void showDialog(FragmentActivity activity) {
        // The fragment is added through the activity's support FragmentManager under the tag
        // common_vip.
        show(activity.getSupportFragmentManager(), "common_vip");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after super.onStart(), so the size is set here; it repeats the
        // WRAP_CONTENT values from getDialogWidth and getDialogHeight for the window itself.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside the dialog cancel it, as the close icon does.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
