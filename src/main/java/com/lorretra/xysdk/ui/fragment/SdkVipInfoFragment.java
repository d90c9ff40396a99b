/*
 * Shows VIP levels in a horizontal pager and restyles the page for whichever level is centered,
 * listing that level's benefits and tickets. loadData drives setup in one of two ways. If
 * RebateConfig still needs account info, it fetches that and then reruns setupViews and loadData
 * on the UI thread. Otherwise it fetches the level list, fills the level adapter, creates the
 * benefit and ticket adapters, and applies the first level before scrolling to the user's own
 * level. setupViews builds the pager only when RebateConfig.vipLevel is set, and wires taps that
 * push the points and rule pages. Pager positions index both ViewConstant.VIP_INFO and the level
 * list, so the two need to line up.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelListResultBean.LevelGroupInfo;
import com.lorretra.xysdk.bean.LevelListResultBean.TicketInfo;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.GradientView;
import com.lorretra.xysdk.view.discretescrollview.DSVOrientation;
import com.lorretra.xysdk.view.discretescrollview.DiscreteScrollView;
import com.lorretra.xysdk.view.discretescrollview.transform.Pivot;
import com.lorretra.xysdk.view.discretescrollview.transform.ScaleTransformer;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.GridSpacingDecoration;
import com.lorretra.xysdk.ui.adapter.TicketAdapter2;
import com.lorretra.xysdk.ui.adapter.VipBenefitAdapter;
import com.lorretra.xysdk.ui.adapter.VipLevelAdapter;

public class SdkVipInfoFragment extends PageFragment {
    /** The page's back icon; applyLevel tints it with the level's color. */
    private View backView;
    /**
     * Pager over the level groups. Its item-changed listener calls applyLevel for the position
     * that becomes current.
     */
    DiscreteScrollView levelScroller;
    TextView titleView;
    TextView ruleView;
    TextView featureView;
    RecyclerView featureList;
    View background;
    /**
     * Created in setupViews only when RebateConfig.vipLevel is set. loadData checks its data to
     * skip a second fetch.
     */
    VipLevelAdapter levelAdapter;
    /**
     * Recreated on every level-list reply and read by applyLevel.
     */
    TicketAdapter2 ticketAdapter;
    RecyclerView couponList;
    GradientView leftGradient;
    GradientView rightGradient;
    View pointsEntry;
    /**
     * Created on the first level-list reply that finds featureList without an adapter. applyLevel
     * calls it, so it has to exist before the first level is applied.
     */
    VipBenefitAdapter benefitAdapter;
    /**
     * Built on the first tap and reused, so the pushed points page keeps its state between visits.
     */
    private SdkUserPointsFragment pointsFragment;
    private SdkVipRuleFragment ruleFragment;

    @Override
    protected void setupViews() {
        // Without a known level the pager is left unset. loadData calls this again after a
        // successful account-info reply.
        if (null == RebateConfig.vipLevel)
            return;

        // vipLevel is parsed as an int, so it has to hold a numeric string.
        levelAdapter = new VipLevelAdapter(getContext(), Integer.parseInt(RebateConfig.vipLevel));
        levelScroller.setOrientation(DSVOrientation.HORIZONTAL);
        levelScroller.setItemViewCacheSize(20);
        levelScroller.setAdapter(levelAdapter);
        levelScroller.setItemTransitionTimeMillis(150);
        // Min and max scale are both 1, so items never shrink. Only the alpha changes, dropping as
        // low as 0.01 for items away from the center.
        levelScroller.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1f)
                .setMinScale(1f)
                .setMinAlpha(0.01f)
                .setPivotY(Pivot.Y.CENTER)
                .build());

        List<ViewConstant.VIP_INFO> data = new LinkedList<>();
        for (ViewConstant.VIP_INFO v : ViewConstant.VIP_INFO.values()) {
            data.add(v);
        }
        levelScroller.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // The position indexes the enum and the adapter's list in parallel: position 2
                // means VIP_INFO.values()[2] together with the third level group.
                ViewConstant.VIP_INFO vip = ViewConstant.VIP_INFO.values()[adapterPosition];
                applyLevel(vip, levelAdapter.getData().get(adapterPosition));
            }
        });
        pointsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once with the current host and then pushed on every tap.
                if (pointsFragment == null) {
                    pointsFragment = new SdkUserPointsFragment();
                    pointsFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(pointsFragment);
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruleFragment == null) {
                    ruleFragment = new SdkVipRuleFragment();
                    ruleFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(ruleFragment);
            }
        });
    }

    /**
     * Restyles the page for one level. The back icon tint, three labels and both gradients take
     * their colors from vip, the background takes vip's drawable, and the benefit and ticket lists
     * take group's data. It calls benefitAdapter and ticketAdapter, which only the level-list
     * reply creates.
     */
    private void applyLevel(ViewConstant.VIP_INFO vip, LevelGroupInfo group) {
        Drawable drawable = getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_iv_vip_btn_back"));
        if (null != drawable) {
            // SRC_IN keeps the icon's shape and fills its pixels with the level's text color.
            drawable.setColorFilter(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getTextColorID())),
                    PorterDuff.Mode.SRC_IN);
            ((ImageView) this.backView).setImageDrawable(drawable);
        }
        background.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), vip.getBgID()));
        titleView.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getTextColorID())));
        ruleView.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getTextColorID())));
        featureView.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getTextColorID())));
        leftGradient.setStartColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getGradientColorID())));
        rightGradient.setStartColor(getContext().getResources().getColor(ResourceUtils.getColorId(getContext(), vip.getGradientColorID())));
        benefitAdapter.setLevelGroup(group);
        // weekly tickets are type 0, monthly tickets type 1
        List<TicketInfo> tickets = new LinkedList<>();
        // setType writes into the group's own TicketInfo objects, so the mark stays on them.
        // Weekly tickets come before monthly ones in the merged list.
        for (TicketInfo ticket : group.getWeek_tickets()) {
            ticket.setType(0);
            tickets.add(ticket);
        }
        for (TicketInfo ticket : group.getMonth_tickets()) {
            ticket.setType(1);
            tickets.add(ticket);
        }
        ticketAdapter.setData(tickets, true);
        // An empty merged list, with no weekly and no monthly tickets, hides the coupon row.
        // Otherwise the row is made visible again in case an earlier level had hidden it.
        if (tickets.isEmpty())
            couponList.setVisibility(View.GONE);
        else
            couponList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void findViews(View v) {
        backView = v.findViewById(ResourceUtils.getViewId(getContext(), "iv_back"));
        pointsEntry = v.findViewById(ResourceUtils.getViewId(context, "ll_points"));
        levelScroller = v.findViewById(ResourceUtils.getViewId(getContext(), "rcv"));
        featureList = v.findViewById(ResourceUtils.getViewId(getContext(), "rcv_feature"));
        background = v.findViewById(ResourceUtils.getViewId(getContext(), "ll_bg"));
        titleView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        ruleView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_rule"));
        featureView = v.findViewById(ResourceUtils.getViewId(getContext(), "tv_feature"));
        couponList = v.findViewById(ResourceUtils.getViewId(getContext(), "rcv_coupons"));
        leftGradient = v.findViewById(ResourceUtils.getViewId(getContext(), "gradient_left"));
        rightGradient = v.findViewById(ResourceUtils.getViewId(getContext(), "gradient_right"));
        leftGradient.setLeftToRight(false);
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_vip");
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // Once the level list is loaded, later calls return here and send no request.
        if (null != levelAdapter && null != levelAdapter.getData() && !levelAdapter.getData().isEmpty())
            return;

        if (RebateConfig.needsAccountInfo()) {
            // account info is fetched first, then the views are set up and loading is retried
            ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
                // A failed account request does nothing, so the page stays empty until loadData is
                // called again.
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onSuccess(AccountResultBean result) {
                    final Activity activity = getActivity();
                    // getActivity() is null once the fragment is detached, and in that case the
                    // reply is dropped.
                    if (null == activity)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupViews();
                            loadData();
                        }
                    });
                }
            });
        } else {
            ApiClient.getLevelList(new ApiCallback<LevelListResultBean>() {
                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                }

                @Override
                public void onSuccess(final LevelListResultBean result) {
                    super.onSuccess(result);
                    final Activity activity = getActivity();
                    if (null == activity)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Groups are appended to the level adapter. The guard at the top of
                            // loadData stops another fetch once data exists.
                            levelAdapter.addData(result.getLevelgroup());
                            // The benefit grid is set up only once, in four columns, because
                            // featureList keeps its adapter across replies.
                            if (null == featureList.getAdapter()) {
                                benefitAdapter = new VipBenefitAdapter(getContext(), Integer.parseInt(RebateConfig.vipLevel));
                                featureList.setAdapter(benefitAdapter);
                                featureList.setLayoutManager(new GridLayoutManager(getContext(), 4));
                                featureList.addItemDecoration(new GridSpacingDecoration(getContext(),
                                        ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_38"),
                                        ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_24")));
                            }
                            // A fresh ticket adapter replaces any previous one on each reply.
                            ticketAdapter = new TicketAdapter2(getContext(), Integer.parseInt(RebateConfig.vipLevel));
                            couponList.setAdapter(ticketAdapter);
                            couponList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                            // The first group is applied with VIP_0 so the page is styled before
                            // the scroll. This needs at least one group in the reply.
                            applyLevel(ViewConstant.VIP_INFO.VIP_0, levelAdapter.getData().get(0));
                            // Created inside the UI-thread runnable, so it posts to the main
                            // looper; the scroll to the user's level runs 200 ms later.
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    levelScroller.scrollToPosition(levelAdapter.getCurrentLevelPosition());
                                }
                            }, 200);
                        }
                    });
                }
            });
        }
    }
}
