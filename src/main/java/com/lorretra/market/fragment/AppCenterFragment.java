/*
 * Hosts a two-tab page, downloads first and installed apps second, in a pager driven by a tab
 * strip. The start-all and pause-all buttons post ActionBean events on the default EventBus;
 * DownloadCenterFragment turns these into presenter calls. This class in turn listens for show and
 * hide ActionBean events to toggle the badge row. BaseFragment calls createView before initViews,
 * so initViews relies on the views that createView has already looked up. initialTab comes from
 * the arguments in onCreate, before any view exists.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppCenterStatePagerAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.ActionBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.view.DrawableTextView;
import com.lorretra.market.view.NoScrollViewPager;
import com.lorretra.market.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private AppCenterStatePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout startAllButton;
    private LinearLayout pauseAllButton;
    private LinearLayout badgeLayout;
    private DrawableTextView manageButton;
    private String initialTab;

    /**
     * Stores the page under "page", which initArguments reads back. "center_download" opens tab 0
     * and "center_app" opens tab 1; any other value, or null, leaves the pager on its default
     * page.
     */
    public static AppCenterFragment newInstance(String pageName) {

        Bundle args = new Bundle();
        args.putString("page", pageName);
        AppCenterFragment fragment = new AppCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        initialTab = bundle.getString("page");
    }

    /**
     * One listener serves both bulk buttons. The posted ActionBean reaches every registered
     * subscriber, including this fragment's own onDownloadEvent, which ignores start and pause
     * ops.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_continue_all == id) {
            ActionBean actionBean = new ActionBean(ActionBean.ACTION_DOWNLOAD_START_ALL_OP);
            EventBus.getDefault().post(actionBean);
        } else if (R.id.btn_disable_all == id) {
            ActionBean actionBean = new ActionBean(ActionBean.ACTION_DOWNLOAD_PAUSE_ALL_OP);
            EventBus.getDefault().post(actionBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so the badge can still change while the
        // view is detached. The badge view is kept because BaseFragment reuses contentView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs the visibility change on the UI thread whichever thread posted the
     * event. DownloadCenterFragment posts SHOW when its filtered list has items and HIDE when it
     * is empty. The visibility checks make repeated events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(ActionBean messageEvent) {

        if (messageEvent.getOp() == ActionBean.ACTION_DOWNLOAD_HIDE_ALL_OP) {
            if (badgeLayout.getVisibility() == View.VISIBLE) {
                badgeLayout.setVisibility(View.GONE);
            }

        } else if (messageEvent.getOp() == ActionBean.ACTION_DOWNLOAD_SHOW_ALL_OP) {
            if (badgeLayout.getVisibility() != View.VISIBLE) {
                badgeLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("downloadCenter", position + " " + positionOffset + " " + positionOffsetPixels);
    }

    /**
     * Reports a click for each tab as it becomes selected. Opening the apps tab also hides the
     * badge, so it stays hidden until a later SHOW event arrives.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // 下载中心点击事件
            MarketApi.reportHeader(PointEventUtils.getClickHeader("download_dlmanage"));
        } else if (position == 1) {
            // 应用管理点击事件
            MarketApi.reportHeader(PointEventUtils.getClickHeader("download_appmanage"));
            if (badgeLayout.getVisibility() == View.VISIBLE) {
                badgeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void initViews() {
        List<String> titles = new ArrayList<>();
        // In the pager's order: downloads, then installed apps.
        titles.add(getContext().getString(R.string.downloads));
        titles.add(getContext().getString(R.string.apps));
        pagerAdapter = new AppCenterStatePagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both tab fragments alive once they are created,
        // so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // 设置位置
        if ("center_download".equals(initialTab)) {
            viewPager.setCurrentItem(0);
        } else if ("center_app".equals(initialTab)) {
            viewPager.setCurrentItem(1);
        }
        // 管理
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manage button does not open a management screen. It leaves this page by
                // popping the fragment stack.
                FragmentNavigator.popFragment();
            }
        });
    }


    @Override
    protected String getPageName() {
        return "download";
    }

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_center, null);
        manageButton = (DrawableTextView) contentView.findViewById(R.id.btn_manage);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        viewPager = (NoScrollViewPager) contentView.findViewById(R.id.viewpager);
        startAllButton = (LinearLayout) contentView.findViewById(R.id.btn_continue_all);
        pauseAllButton = (LinearLayout) contentView.findViewById(R.id.btn_disable_all);
        pauseAllButton.setOnClickListener(this);
        startAllButton.setOnClickListener(this);
        badgeLayout = (LinearLayout) contentView.findViewById(R.id.badge_mark);
        // The badge starts hidden and appears only after a SHOW event.
        badgeLayout.setVisibility(View.GONE);
        return contentView;
    }


}
