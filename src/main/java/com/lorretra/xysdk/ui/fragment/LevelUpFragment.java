package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.PrivilegeAdapter;
import com.lorretra.xysdk.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级提升页面
 * Level up page
 */
public class LevelUpFragment extends AutoClosePageFragment {
    /**
     * 关闭按钮
     * Close button
     */
    private TextView btnClose;
    /**
     * 等级图标
     * Level icon
     */
    private ImageView ivLevel;
    /**
     * 等级文本
     * Level text
     */
    private TextView tvLevel;
    /**
     * 提示信息文本
     * Notice text
     */
    private TextView tvTips;
    /**
     * 特权网格视图
     * Privilege grid view
     */
    private MyGridView gvPrivilege;
    /**
     * 查看特权按钮
     * Show privilege button
     */
    private TextView btnShowPrivilege;
    /**
     * 等级信息
     * Level information
     */
    private LevelUpBaseBean.Info levelInfo;
    /**
     * 特权适配器
     * Privilege adapter
     */
    private PrivilegeAdapter privilegeAdapter;

    /**
     * 获取页面标签
     * Get page tag
     * 
     * @return 页面标签<br>Page tag
     */
    @Override
    protected String getLogTag() {
        return LevelUpFragment.class.getName();
    }

    /**
     * 倒计时结束回调
     * Countdown finish callback
     */
    @Override
    protected void onCountdownFinish() {
        // 通知监听器页面已隐藏
        // Notify listener that page is hidden
        if (listener != null) {
            // Ending the countdown closes the page the same way the close button does, minus the
            // cancel call, since the countdown has already finished.
            listener.onPageHidden(this);
        }
    }


    /**
     * 销毁视图时的处理
     * Handle destroy view
     */
    @Override
    public void onDestroyView() {
        // 取消倒计时
        // Cancel countdown
        cancelCountdown();
        // The countdown is cancelled before the view is torn down, so onCountdownFinish cannot
        // fire for a page without views.
        super.onDestroyView();
    }


    /**
     * 设置视图
     * Setup views
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void setupViews() {
        // 设置关闭按钮点击事件
        // Set close button click event
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so the countdown cannot later report this page hidden a second
                // time.
                cancelCountdown();
                if (listener != null) {
                    listener.onPageHidden(LevelUpFragment.this);
                }
            }
        });
        // levelInfo comes from the "data" argument and must be non-null here. A page created
        // without an Info fails on its first use below.
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // 加载等级图标
        // Load level icon
        imageLoader.display(ivLevel, levelInfo.getIconurl());
        tvLevel.setText(levelInfo.getLevel());
        tvTips.setText(levelInfo.getNotice());
        List<LevelUpBaseBean.Privilege> privileges = levelInfo.getPrivileges();
        if (privileges != null && !privileges.isEmpty()) {
            // 初始化特权适配器
            // Initialize privilege adapter
            privilegeAdapter = new PrivilegeAdapter(context);
            // Columns match the privilege count up to 3 and stay at 4 from then on. For example, 2
            // privileges give 2 columns, and 7 give 4 columns over 2 rows.
            gvPrivilege.setAdapter(privilegeAdapter);
            // 根据特权数量设置网格列数
            // Set grid columns based on privilege count
            gvPrivilege.setNumColumns(privileges.size() > 3 ? 4 : privileges.size());
            // The adapter is created only when there are privileges; otherwise privilegeAdapter
            // stays null.
            privilegeAdapter.addItems(privileges);
        } else {
            // 如果没有特权，隐藏网格视图
            // If no privileges, hide grid view
            gvPrivilege.setVisibility(View.GONE);
        }
        // 设置查看特权按钮点击事件
        // Set show privilege button click event
        btnShowPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发关闭按钮点击事件
                // Trigger close button click event
                btnClose.performClick();
                // 用户中心中到特权详情的页面路径
                // Page path in the user view leading to the privilege detail
                ArrayList<String> args = new ArrayList<>();
                // The page path ends with the name of the first privilege. It ends with "" when
                // there are none, including when privilegeAdapter was never created.
                args.add("UserFragment");
                args.add("MemberFragment");
                args.add("MemberPrivilegeFragment");
                List<LevelUpBaseBean.Privilege> privileges = privilegeAdapter == null ? null : privilegeAdapter.getItems();
                args.add(privileges == null || privileges.isEmpty() ? "" : privileges.get(0).getName());
                // The user view opens after this page has been closed through the close button,
                // which also cancels the countdown.
                XYSDK.showUserView(getActivity(), args);
            }
        });
    }


    /**
     * 获取页面布局资源ID
     * Get page layout resource ID
     * 
     * @return 布局资源ID<br>Layout resource ID
     */
    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_level_up");
    }


    /**
     * 创建页面实例
     * Create page instance
     * 
     * @param info 等级信息<br>Level information
     * @return 等级提升页面实例<br>Level up page instance
     */
    public static LevelUpFragment newInstance(LevelUpBaseBean.Info info) {
        // The Info is stored with putSerializable, so its class must be Serializable.
        Bundle args = new Bundle();
        // 设置等级信息
        // Set level information
        args.putSerializable("data", info);
        LevelUpFragment fragment = new LevelUpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 读取页面参数
     * Read page arguments
     * 
     * @param args 页面参数<br>Page arguments
     */
    @Override
    protected void readArguments(Bundle args) {
        // 设置等级信息
        // Set level information
        levelInfo = (LevelUpBaseBean.Info) args.getSerializable("data");
    }


    /**
     * 查找视图
     * Find views
     * 
     * @param view 根视图<br>Root view
     */
    @Override
    protected void findViews(View view) {
        // 查找关闭按钮
        // Find close button
        btnClose = view.findViewById(ResourceUtils.getViewId(context, "btn_close"));
        // 查找等级图标
        // Find level icon
        ivLevel = view.findViewById(ResourceUtils.getViewId(context, "iv_level"));
        tvLevel = view.findViewById(ResourceUtils.getViewId(context, "tv_level"));
        tvTips = view.findViewById(ResourceUtils.getViewId(context, "tv_tips"));
        gvPrivilege = view.findViewById(ResourceUtils.getViewId(context, "gv_privilege"));
        btnShowPrivilege = view.findViewById(ResourceUtils.getViewId(context, "btn_show_privilege"));
    }


    /**
     * 更新视图
     * Update views
     */
    @Override
    public void updateViews() {
        // 该页面不需要更新视图
        // This page doesn't need to update views
    }


    /**
     * 倒计时进度回调
     * Countdown tick callback
     */
    @Override
    protected void onCountdownTick(long remaining) {
        // 该页面不处理倒计时进度
        // This page doesn't handle countdown ticks
    }


    /**
     * 加载数据
     * Load data
     */
    @Override
    protected void loadData() {
        // 该页面不需要加载数据
        // This page doesn't need to load data
    }
}
