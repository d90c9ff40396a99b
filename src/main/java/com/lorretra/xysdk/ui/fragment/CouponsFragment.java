package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.CouponAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.List;

/**
 * 优惠券页面
 * Coupon page
 */
public class CouponsFragment extends PageFragment {
    /**
     * 是否可以选择优惠券
     * Whether coupons can be selected
     */
    private boolean canSelect = false;
    /**
     * 当前选择的优惠券ID
     * Currently selected coupon ID
     */
    private int ticketId = -1;
    /**
     * 商品价格
     * Product price
     */
    private int productPrice = 0;
    /**
     * 返回按钮
     * Back button
     */
    private TextView btnBack;
    /**
     * 标题文本
     * Title text
     */
    private TextView tvTitle;
    /**
     * 优惠券列表
     * Coupons list
     */
    private ListView lvCoupons;
    /**
     * 确认按钮
     * Confirm button
     */
    private TextView btnEnsure;
    /**
     * 内容布局
     * Content layout
     */
    private LinearLayout contentLayout;
    /**
     * 加载视图
     * Loading view
     */
    private LoadingView loadingView;
    /**
     * 优惠券适配器
     * Coupon adapter
     */
    private CouponAdapter adapter;
    /**
     * 优惠券选择监听器
     * Coupon selection listener
     */
    private CouponSelectListener selectListener;


    /**
     * 应用优惠券选择
     * Apply coupon selection
     */
    private void applySelection() {
        // 如果不能选择，直接返回
        // If selection is not allowed, return directly
        if (!canSelect) return;
        // 设置选中的优惠券
        // Set selected coupon
        adapter.selectCoupon(ticketId);
        // 设置订单金额
        // Set order amount
        adapter.setOrderAmount(productPrice);
        // 刷新适配器
        // Refresh adapter
        adapter.notifyDataSetChanged();
    }


    /**
     * 创建不可选择的优惠券页面实例
     * Create non-selectable coupon page instance
     * 
     * @return 优惠券页面实例<br>Coupon page instance
     */
    public static CouponsFragment newInstance() {
        // 创建参数包
        // Create parameter bundle
        Bundle args = new Bundle();
        // 设置不可选择
        // Set non-selectable
        args.putBoolean("canSelect", false);

        // 创建优惠券页面实例
        // Create coupon page instance
        CouponsFragment fragment = new CouponsFragment();
        // Both factories only put values into this Bundle, and readArguments reads them back. A
        // Bundle without "ticketId" or "productPrice" yields 0 for both, not the field defaults.
        // This is harmless only because applySelection returns early when canSelect is false.
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 加载优惠券数据
     * Load coupon data
     */
    private void loadCoupons() {
        // 尝试从账户状态获取优惠券列表
        // Try to get coupon list from account state
        List<CouponBaseBean> coupons = AccountState.getCoupons();
        
        // Null and empty mean different things. Null means the account state holds no list yet, so
        // the server is asked. An empty list means there are no coupons, and no request is made.
        if (coupons == null) {
            // 如果本地没有优惠券数据，从服务器获取
            // If no local coupon data, fetch from server
            loadingView.showLoading();
            // The fetched list is not written back to AccountState here. As long as
            // AccountState.getCoupons() stays null, every load asks the server again.
            ApiClient.queryCouponOwned(0, SdkConfig.validStatus, new OperationStatus<CouponOwnedInfo>() {
                @Override
                public void setValue(final CouponOwnedInfo value) {
                    // The callback may arrive off the main thread, so all view changes are posted
                    // to the UI thread of SdkConfig.currentActivity.
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取优惠券列表
                            // Get coupon list
                            List<CouponBaseBean> tickets = value.getTickets();
                            // A null ticket list and an empty one both end in the empty state. The
                            // loading view is hidden only on the success branch, since showEmpty
                            // switches it to the no-data display instead.
                            if (tickets != null && !tickets.isEmpty()) {
                                // 如果有优惠券，显示列表
                                // If coupons exist, display list
                                loadingView.hide();
                                adapter.addItems(tickets, true);
                                // The selection and price are applied only after the items are in
                                // the adapter, on both the fetched and the cached path.
                                applySelection();
                            } else {
                                // 如果没有优惠券，显示空状态
                                // If no coupons, show empty state
                                showEmpty();
                            }
                        }
                    });
                }

                @Override
                public void setState(final int state, String errorMsg) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only state 1 shows the network error. Every other failure state is
                            // shown as an empty coupon list, and errorMsg is not used.
                            if (1 == state) {
                                // 状态为1时显示加载失败
                                // State 1: show load failed
                                showLoadFailed();
                            } else {
                                // 其他状态显示空状态
                                // Other states: show empty state
                                showEmpty();
                            }
                        }
                    });
                }
            });
        } else if (coupons.isEmpty()) {
            // 如果优惠券列表为空，显示空状态
            // If coupon list is empty, show empty state
            showEmpty();
        } else {
            // 如果有优惠券，显示列表
            // If coupons exist, display list
            adapter.addItems(coupons, true);
            // The cached path never shows the loading view.
            applySelection();
        }
    }


    /**
     * 显示加载失败
     * Show load failed
     */
    private void showLoadFailed() {
        // 隐藏内容布局
        // Hide content layout
        contentLayout.setVisibility(View.GONE);
        // 显示网络错误
        // Show network error
        loadingView.showNetworkError();
    }


    /**
     * 显示空状态
     * Show empty state
     */
    private void showEmpty() {
        // 隐藏内容布局
        // Hide content layout
        contentLayout.setVisibility(View.GONE);
        // 显示无数据
        // Show no data
        loadingView.showNoData("xy_tips_no_coupons", "xy_no_coupons");
    }


    /**
     * 获取页面标签
     * Get page tag
     * 
     * @return 页面标签<br>Page tag
     */
    @Override
    protected String getLogTag() {
        // The tag is the class name, so every instance of this page carries the same tag.
        return CouponsFragment.class.getName();
    }


    /**
     * 更新视图
     * Update views
     */
    @Override
    public void updateViews() {
        // 如果适配器存在，则刷新数据
        // If adapter exists, refresh data
        if (adapter != null) {
            // This only redraws the current items; it never reloads coupons.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新优惠券列表
     * Update coupon list
     * 
     * @param coupons 优惠券列表<br>Coupon list
     */
    public void updateCoupons(List<CouponBaseBean> coupons) {
        // 如果适配器存在，更新优惠券列表
        // If adapter exists, update coupon list
        if (adapter != null) {
            // Does nothing before findViews has created the adapter. Unlike loadCoupons, this path
            // does not re-apply the stored ticketId and productPrice after adding the new items.
            adapter.addItems(coupons, true);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置视图
     * Setup views
     */
    @Override
    protected void setupViews() {
        // 设置返回按钮点击事件
        // Set back button click event
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is the page listener inherited from PageFragment, separate from
                // selectListener. When it is null, the back button does nothing.
                if (listener != null) {
                    listener.onPageHidden(CouponsFragment.this);
                }
            }
        });
        // 设置标题
        // Set title
        tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_coupons"));
        // 设置列表项点击事件
        // Set list item click event
        lvCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tap handler is installed whether or not canSelect is set.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 切换选择状态
                // Toggle selection state
                adapter.toggleSelection(position);
            }
        });
        // 设置确认按钮点击事件
        // Set confirm button click event
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means nothing is selected, and the listener then receives
                // null. The page closes through the back button whether or not a selection
                // listener is set.
                if (selectListener != null) {
                    // 获取选中的优惠券位置
                    // Get selected coupon position
                    int selectedPosition = adapter.getSelectedPosition();
                    // 通知选择监听器
                    // Notify selection listener
                    selectListener.onCouponSelected(selectedPosition < 0 ? null : adapter.getItems().get(selectedPosition));
                }
                // 触发返回按钮点击事件
                // Trigger back button click event
                btnBack.performClick();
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
        // context here is the field inherited from PageFragment.
        return ResourceUtils.getLayoutId(context, "xy_fragment_coupons");
    }


    /**
     * 加载数据
     * Load data
     */
    @Override
    protected void loadData() {
        // 两个标志都为真时加载一次优惠券数据
        // Load coupon data once when both flags are set
        if (viewCreated && viewDestroyed) {
            loadCoupons();
            // Clearing the flag turns later calls into no-ops until viewDestroyed is true again,
            // so coupons load once per such cycle.
            viewDestroyed = false;
        }
    }


    /**
     * 创建可选择的优惠券页面实例
     * Create selectable coupon page instance
     * 
     * @param ticketId 初始选中的优惠券ID<br>Initial selected coupon ID
     * @param productPrice 商品价格<br>Product price
     * @return 优惠券页面实例<br>Coupon page instance
     */
    public static CouponsFragment newInstanceForSelection(int ticketId, int productPrice) {
        // 创建参数包
        // Create parameter bundle
        Bundle args = new Bundle();
        // 设置可选择
        // Set selectable
        args.putBoolean("canSelect", true);
        // 设置初始选中的优惠券ID
        // Set initial selected coupon ID
        args.putInt("ticketId", ticketId);
        // 设置商品价格
        // Set product price
        args.putInt("productPrice", productPrice);
        
        // 创建优惠券页面实例
        // Create coupon page instance
        CouponsFragment fragment = new CouponsFragment();
        // Unlike newInstance, this Bundle carries the initial ticket ID and price. readArguments
        // copies them into the fields that applySelection uses.
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 设置商品价格
     * Set product price
     * 
     * @param productPrice 商品价格<br>Product price
     */
    public void setProductPrice(int productPrice) {
        // 保存商品价格
        // Save product price
        this.productPrice = productPrice;
        // 如果适配器存在，更新订单金额
        // If adapter exists, update order amount
        if (adapter != null) {
            // The price is kept in the field so applySelection can use it once the adapter exists.
            // Unlike applySelection, this does not call notifyDataSetChanged.
            adapter.setOrderAmount(productPrice);
        }
    }


    /**
     * 设置优惠券ID
     * Set coupon ID
     * 
     * @param ticketId 优惠券ID<br>Coupon ID
     */
    public void setTicketId(int ticketId) {
        // 保存优惠券ID
        // Save coupon ID
        this.ticketId = ticketId;
        // 如果适配器存在，更新选中的优惠券
        // If adapter exists, update selected coupon
        if (adapter != null) {
            // As in setProductPrice, the ID is kept for applySelection and pushed to the adapter
            // only when it exists, without notifyDataSetChanged.
            adapter.selectCoupon(ticketId);
        }
    }


    /**
     * 读取参数
     * Read arguments
     * 
     * @param args 参数包<br>Arguments bundle
     */
    @Override
    protected void readArguments(Bundle args) {
        // 读取是否可选择
        // Read whether selectable
        canSelect = args.getBoolean("canSelect");
        // 读取初始选中的优惠券ID
        // Read initial selected coupon ID
        ticketId = args.getInt("ticketId");
        // 读取商品价格
        // Read product price
        productPrice = args.getInt("productPrice");
    }


    /**
     * 查找视图
     * Find views
     * 
     * @param view 根视图<br>Root view
     */
    @Override
    protected void findViews(View view) {
        // 查找返回按钮
        // Find back button
        btnBack = (TextView) view.findViewById(ResourceUtils.getViewId(context, "btn_back"));
        // 查找标题文本
        // Find title text
        tvTitle = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        // 查找优惠券列表
        // Find coupons list
        lvCoupons = (ListView) view.findViewById(ResourceUtils.getViewId(context, "lv_coupons"));
        // 查找确认按钮
        // Find confirm button
        btnEnsure = (TextView) view.findViewById(ResourceUtils.getViewId(context, "btn_ensure"));
        // 查找内容布局
        // Find content layout
        contentLayout = (LinearLayout) view.findViewById(ResourceUtils.getViewId(context, "view"));
        // 查找加载视图
        // Find loading view
        loadingView = (LoadingView) view.findViewById(ResourceUtils.getViewId(context, "loading_view"));
        // 创建优惠券适配器
        // Create coupon adapter
        adapter = new CouponAdapter(context);
        // 设置列表适配器
        // Set list adapter
        lvCoupons.setAdapter(adapter);
        // 设置是否可选择
        // Set whether selectable
        adapter.setSelectable(canSelect);
        // 设置确认按钮可见性
        // Set confirm button visibility
        btnEnsure.setVisibility(canSelect ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置优惠券选择监听器
     * Set coupon selection listener
     * 
     * @param listener 优惠券选择监听器<br>Coupon selection listener
     */
    public void setListener(CouponSelectListener listener) {
        // Replaces any earlier listener; null turns off the callback from the confirm button.
        selectListener = listener;
    }


    /**
     * 优惠券选择监听器接口
     * Coupon selection listener interface
     */
    public interface CouponSelectListener {
        /**
         * 当优惠券被选择时触发
         * Triggered when coupon is selected
         * 
         * @param coupon 选中的优惠券<br>Selected coupon
         */
        void onCouponSelected(CouponBaseBean coupon);
    }
}
