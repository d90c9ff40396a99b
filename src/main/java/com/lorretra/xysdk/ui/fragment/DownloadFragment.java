/*
 * Fetches an app's QR link, icon and name from the server and shows them, with a QR error image on
 * failure. findViews binds the four views and setupViews gets the shared image loader before
 * loadData runs. loadData sends the request only when the base-class flags viewCreated and
 * viewDestroyed are both set. Both callbacks post their work to SdkConfig.currentActivity's UI
 * thread and do nothing if the fragment has lost its context by then.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 应用下载页面
 * Application download page
 */
public class DownloadFragment extends PageFragment {
    /**
     * 应用名称文本视图
     * Application name text view
     */
    private TextView tvAppName;

    /**
     * 二维码图片视图
     * QR code image view
     */
    private ImageView ivQrCode;

    /**
     * 应用图标图片视图
     * Application icon image view
     */
    private ImageView ivAppIcon;

    /**
     * 提示文本视图
     * Tips text view
     */
    private TextView tvTips;

    /**
     * 图片加载器
     * Image loader
     */
    private ImageLoader imageLoader;


    /**
     * 获取页面标签
     * 
     * @return 页面标签
     */
    @Override
    protected String getLogTag() {
        return DownloadFragment.class.getName();
    }


    /**
     * 创建下载页面实例
     * 
     * @return 下载页面实例
     */
    public static DownloadFragment newInstance() {
        // The bundle stays empty because readArguments in this page reads nothing from it.
        Bundle args = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 读取页面参数 - 下载页面不需要参数
     * 
     * @param args 页面参数
     */
    @Override
    protected void readArguments(Bundle args) {
        // 下载页面不需要参数
        // Download page doesn't need arguments
    }


    /**
     * 显示二维码错误信息
     */
    void showQrError() {
        // 隐藏应用图标和提示文本
        ivAppIcon.setVisibility(View.GONE);
        // Only called from the failure path, so the icon and tips are hidden and the error
        // background is left as the only visual.
        tvTips.setVisibility(View.GONE);
        // 显示二维码错误背景
        ivQrCode.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xysdk_qrcode_error"));
    }


    /**
     * 更新视图 - 下载页面不需要更新视图
     */
    @Override
    public void updateViews() {
        // 下载页面不需要更新视图
        // Download page doesn't need to update views
    }


    /**
     * 设置视图 - 初始化图片加载器
     */
    @Override
    protected void setupViews() {
        // 初始化图片加载器
        imageLoader = ImageLoader.getInstance(getContext());
    }


    /**
     * 查找视图 - 获取所有UI组件引用
     * 
     * @param view 根视图
     */
    @Override
    protected void findViews(View view) {
        // 获取各个UI组件的引用
        tvAppName = view.findViewById(ResourceUtils.getViewId(context, "vt_app_name"));
        // View ids are looked up by resource name at runtime through ResourceUtils, so these names
        // must match the ids in the xy_fragment_download layout.
        ivQrCode = view.findViewById(ResourceUtils.getViewId(context, "iv_qr_code"));
        ivAppIcon = view.findViewById(ResourceUtils.getViewId(context, "iv_app_icon"));
        tvTips = view.findViewById(ResourceUtils.getViewId(context, "tv_tips"));
    }


    /**
     * 获取页面布局资源ID
     * 
     * @return 布局资源ID
     */
    @Override
    protected int getLayoutRes() {
        // The layout is resolved by name, like the view ids in findViews.
        return ResourceUtils.getLayoutId(context, "xy_fragment_download");
    }


    /**
     * 加载数据 - 获取应用信息并显示二维码
     */
    @Override
    protected void loadData() {
        // The flag values come from PageFragment; nothing here clears them, so each call made
        // while both are true sends a new request.
        if (viewCreated && viewDestroyed) {
            // 调用API获取应用信息
            ApiClient.queryAppInfo(new OperationStatus<QrCodeBean>() {
                @Override
                public void setValue(final QrCodeBean value) {
                    // 在UI线程中更新界面
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply can arrive after the fragment is detached, when
                            // getContext() is null; returning here skips the resource lookups that
                            // would otherwise dereference it.
                            if (DownloadFragment.this.getContext() == null) {
                                return;
                            }
                            // 获取二维码尺寸
                            int size = ResourceUtils.getDimenId(DownloadFragment.this.getContext(),
                                    "xy_common_qr_code_size");
                            // getDimensionPixelSize turns the dimension resource into whole pixels
                            // for the current screen density, and the QR bitmap is encoded at that
                            // square size with a margin of 2.
                            int qrSize = DownloadFragment.this.getContext().getResources().getDimensionPixelSize(size);
                            // 生成二维码
                            Bitmap qrCode = QrCodeUtil.encodeQrCodeWithMargin(value.getQrCodeUrl(), qrSize, 2);
                            // The QR code is set as the image content, while showQrError changes
                            // only the background.
                            ivQrCode.setImageBitmap(qrCode);
                            // 加载应用图标
                            imageLoader.display(ivAppIcon, value.getIconUrl());
                            // 更新应用名称
                            tvAppName.setText(value.getName());
                        }
                    });
                }

                // Every state value is treated as a failure here, and the message text is not
                // shown.
                @Override
                public void setState(int state, String msg) {
                    // 在UI线程中处理错误
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DownloadFragment.this.getContext() == null) {
                                return;
                            }
                            // Posted to the UI thread because showQrError changes view visibility
                            // and background.
                            showQrError();
                        }
                    });
                }
            });
        }
    }
}
