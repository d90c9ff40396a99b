/*
 * Shows the SDK's account center as a row of icon-and-text tabs above a ViewPager of child pages.
 * Titles, normal and highlighted icons, corner tags and child fragments are parallel lists. Each
 * is built lazily and indexed by tab position, and each has a third recharge entry only when
 * SdkConfig.canBindPhone is set, giving five tabs or four. findViews must run first: setupViews
 * builds the pager adapter from these lists, then initNavigator binds the tab strip to that pager.
 * reset swaps the recharge tab's discount tag for another and redraws the titles, and navigation
 * requests go to the child whose class name matches.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.callback.Resettable;
import com.lorretra.xysdk.custom.indicator.MagicIndicator;
import com.lorretra.xysdk.custom.indicator.ViewPagerHelper;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.CommonNavigator;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.CommonNavigatorAdapter;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.PagerIndicator;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.base.PagerTitleView;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.SdkCenterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkCenterFragment extends PageFragment implements Resettable {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<String> titles;
    private List<Integer> tagIcons;
    private List<BaseFragment> fragments;
    private List<Integer> normalIcons;
    private List<Integer> lightIcons;

    /**
     * Marks a tab with no corner tag in the tag list. It is boxed so it is compared with equals
     * against the other boxed resource ids.
     */
    private static final Integer noTagIcon = -1;

    /**
     * Kept after initNavigator so reset can ask its adapter to rebuild the title views.
     */
    private CommonNavigator navigator;

    /**
     * The requested page chain travels in the arguments under the key nextPage.
     */
    public static SdkCenterFragment newInstance(ArrayList<String> nextPages) {
        Bundle args = new Bundle();
        args.putStringArrayList("nextPage", nextPages);
        SdkCenterFragment fragment = new SdkCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Icon for a tab that is not selected. It is built once and cached, so its length follows the
     * canBindPhone value seen on the first call, as with the other per-tab lists.
     */
    private List<Integer> getNormalIcons() {
        if (normalIcons == null) {
            normalIcons = new ArrayList<Integer>();
            normalIcons.add(ResourceUtils.getDrawableId(context, "xy_user_my"));
            normalIcons.add(ResourceUtils.getDrawableId(context, "xy_user_pres"));
            if (SdkConfig.canBindPhone) {
                normalIcons.add(ResourceUtils.getDrawableId(context, "xy_user_wallet"));
            }
            normalIcons.add(ResourceUtils.getDrawableId(context, "xy_user_message"));
            normalIcons.add(ResourceUtils.getDrawableId(context, "xy_user_download"));
        }
        return normalIcons;
    }

    /**
     * Highlighted icon for the selected tab, in the same order as the normal icons.
     */
    private List<Integer> getLightIcons() {
        if (lightIcons == null) {
            lightIcons = new ArrayList<>();
            lightIcons.add(ResourceUtils.getDrawableId(context, "xy_user_my_light"));
            lightIcons.add(ResourceUtils.getDrawableId(context, "xy_user_pres_light"));
            if (SdkConfig.canBindPhone) {
                lightIcons.add(ResourceUtils.getDrawableId(context, "xy_user_wallet_light"));
            }
            lightIcons.add(ResourceUtils.getDrawableId(context, "xy_user_message_light"));
            lightIcons.add(ResourceUtils.getDrawableId(context, "xy_user_download_light"));
        }
        return lightIcons;
    }

    /**
     * The user, welfare and recharge children get the shared page listener so they can open pages;
     * the message and download children are added without one. The recharge page also receives
     * this fragment, and the list order matches getTitles.
     */
    private List<BaseFragment> getFragments() {
        if (fragments != null) return fragments;
        fragments = new ArrayList<>();
        PageFragment user = UserFragment.newInstance();
        user.setListener(listener);
        fragments.add(user);
        PageFragment welfare = WelfareFragment.newInstance();
        welfare.setListener(listener);
        fragments.add(welfare);
        if (SdkConfig.canBindPhone) {
            RechargeFragment recharge = RechargeFragment.newInstance(false);
            recharge.setListener(listener);
            recharge.setListener(this);
            fragments.add(recharge);
        }
        MessageFragment message = MessageFragment.newInstance();
        fragments.add(message);
        DownloadFragment download = DownloadFragment.newInstance();
        fragments.add(download);
        return fragments;
    }

    /**
     * Arrays.asList gives a fixed-size list in tab order, and its size is what the navigator's
     * getCount reports.
     */
    private List<String> getTitles() {
        if (titles == null) {
            if (SdkConfig.canBindPhone) {
                titles = Arrays.asList("我的", "福利", "充值", "消息", "下载");
            } else {
                titles = Arrays.asList("我的", "福利", "消息", "下载");
            }
        }
        return titles;
    }

    /**
     * Only the recharge tab carries a tag and every other slot holds noTagIcon, so with
     * canBindPhone set the list is [-1, -1, discounts, -1, -1].
     */
    private List<Integer> getTagIcons() {
        if (tagIcons == null) {
            tagIcons = new ArrayList<>();

            tagIcons.add(noTagIcon);
            tagIcons.add(noTagIcon);
            if (SdkConfig.canBindPhone) {
                tagIcons.add(ResourceUtils.getDrawableId(context, "xy_tag_discounts"));
            }
            tagIcons.add(noTagIcon);
            tagIcons.add(noTagIcon);
        }
        return tagIcons;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
    }

    @Override
    public void updateViews() {
        // Fragments are only built in setupViews, so an earlier call does nothing; children that
        // are not PageFragment are skipped.
        if (fragments == null) return;
        for (BaseFragment child : fragments) {
            if (child instanceof PageFragment) {
                ((PageFragment) child).updateViews();
            }
        }
    }

    @Override
    protected void findViews(View view) {
        indicator = view.findViewById(ResourceUtils.getViewId(context, "magic_indicator"));
        viewPager = view.findViewById(ResourceUtils.getViewId(context, "view_pager"));
    }

    private void initNavigator() {
        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the titles field directly, which setupViews has already filled through
                // getTitles before this adapter is created.
                return titles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.titles.CommonPagerTitleView pagerTitleView = new com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.titles.CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "xy_simple_pager_title_layout"), null);
                final ImageView iconView = customLayout.findViewById(ResourceUtils.getViewId(context, "iv_icon"));
                final ImageView tagView = customLayout.findViewById(ResourceUtils.getViewId(context, "iv_tag"));
                final View dotView = customLayout.findViewById(ResourceUtils.getViewId(context, "icon_red_point"));
                final TextView titleView = customLayout.findViewById(ResourceUtils.getViewId(context, "tv_title"));
                // Each call inflates a fresh layout, so notifyDataSetChanged in reset rebuilds
                // every tab from the current tag list.
                titleView.setText(getTitles().get(index));

                Integer tag = getTagIcons().get(index);
                if (noTagIcon.equals(tag)) {
                    // INVISIBLE keeps the tag's space in the layout while hiding it.
                    tagView.setVisibility(View.INVISIBLE);
                }
                else {
                    tagView.setImageResource(tag);
                    tagView.setVisibility(View.VISIBLE);
                }

                pagerTitleView.setContentView(customLayout);
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 0x7fffffff is white at alpha 127, about half transparent.
                        titleView.setTextColor(0x7fffffff);
                        iconView.setImageResource(getNormalIcons().get(index));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleView.setTextColor(0xffffffff);
                        iconView.setImageResource(getLightIcons().get(index));

                        // The red dot is cleared the first time its tab is selected; nothing in
                        // this class shows it again.
                        if (dotView.getVisibility() == View.VISIBLE) {
                            // 点击后设置小红点隐藏
                            dotView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Scale grows linearly from 1.0 to 1.3 as the tab enters, so enterPercent
                        // 0.5 gives 1.15.
                        float scale = 1 + enterPercent * (1.3f - 1.0f);
                        iconView.setScaleX(scale);
                        iconView.setScaleY(scale);
                        tagView.setScaleX(scale);
                        tagView.setScaleY(scale);
                        // Alpha runs from 127 to 254; at enterPercent 0.5 it is (int) 190.5 = 190.
                        int color = Color.argb((int) (127 + enterPercent * 127), 255, 255, 255);
                        titleView.setTextColor(color);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Mirror of onEnter: scale falls from 1.3 at leavePercent 0 to 1.0 at
                        // leavePercent 1.
                        float scale = 1.3f - leavePercent * (1.3f - 1.0f);
                        iconView.setScaleX(scale);
                        iconView.setScaleY(scale);
                        tagView.setScaleX(scale);
                        tagView.setScaleY(scale);
                        // Alpha falls from 255 to 128; leavePercent 0.5 gives (int) 191.5 = 191.
                        int color = Color.argb((int) (255 - leavePercent * 127), 255, 255, 255);
                        titleView.setTextColor(color);
                    }
                });

                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab index equals the pager position because both come from the same
                        // ordered lists.
                        viewPager.setCurrentItem(index);
                    }
                });

                return pagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                // No indicator view is supplied, so selection shows only through the title
                // callbacks above.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        // Binds the indicator to the pager, done last once the navigator has its adapter.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void setupViews() {
        Drawable background = getResources().getDrawable(ResourceUtils.getDrawableId(context, "xy_common_title_bg_shape"));
        indicator.setBackground(background);

        // The adapter gets the same title and fragment lists the tab strip indexes, so tab i shows
        // page i.
        final SdkCenterAdapter adapter = new SdkCenterAdapter(
                getActivity().getSupportFragmentManager(),
                getTitles(), getFragments());
        viewPager.setAdapter(adapter);
        // Keeping count - 1 pages off-screen keeps every child alive; with five tabs the limit is
        // 4.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        // Must follow setAdapter and getTitles, since the navigator's adapter reads titles and is
        // bound to this pager.
        initNavigator();
    }

    @Override
    protected void loadData() {
        // Starts the inherited navigateNext step; this fragment loads no data of its own.
        navigateNext();
    }

    private PageFragment findPageFragment(String pageName) {
        // Matches on the child's simple class name, so pageName must be such a name, for example
        // "UserFragment". Returns the first match or null, and needs the fragments already built
        // by setupViews.
        for (BaseFragment fragment : fragments) {
            if (fragment instanceof PageFragment) {
                if (fragment.getClass().getSimpleName().equals(pageName)) {
                    return (PageFragment) fragment;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean canNavigate(String pageName, ArrayList<String> nextPages) {
        PageFragment child = findPageFragment(pageName);
        if (child == null) return false;
        // The matched child receives the rest of the page chain.
        child.setNextPages(nextPages);
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_center");
    }

    @Override
    protected String getLogTag() {
        return SdkCenterFragment.class.getName();
    }

    @Override
    public void reset() {
        // Nothing changes while the account has no rebate stages.
        if (AccountState.isRebateStagesEmpty()) return;
        Integer discountsIcon = ResourceUtils.getDrawableId(context, "xy_tag_discounts");
        int pos = getTagIcons().indexOf(discountsIcon);
        // indexOf returns -1 once the discount tag has been swapped or when canBindPhone left it
        // out, and slot 0 is never the recharge tab, so those cases stop here; with five tabs the
        // first call finds 2.
        if (pos <= 0) return;
        getTagIcons().set(pos, ResourceUtils.getDrawableId(context, "xy_tag_surprised"));
        // The tag list can change before the navigator exists; its tabs then read the new value
        // when first built.
        if (navigator == null) return;
        if (navigator.getAdapter() == null) return;
        navigator.getAdapter().notifyDataSetChanged();
    }
}
