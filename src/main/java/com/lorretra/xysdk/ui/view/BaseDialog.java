/*
 * Base for the SDK's AlertDialogs, which resolve their style and layout by resource name through
 * ResourceUtils. onCreate sets the content view, then calls bindViews, then initEvents; onStart
 * calls initData. Views are therefore bound before either hook uses them, and initData runs again
 * each time the dialog starts.
 */
package com.lorretra.xysdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 悬浮窗口基类
 */
public abstract class BaseDialog extends AlertDialog {

    /**
     * 返回Dialog布局的资源名
     */
    protected abstract String getLayoutName();

    /**
     * 把Dialog中的视图控件绑定到变量
     */
    protected abstract void bindViews(Window window);

    /**
     * 初始化Dialog中的界面数据
     */
    protected abstract void initData();

    /**
     * 初始化Dialog中的界面事件
     */
    protected abstract void initEvents();

    /**
     * The default style is the resource named "AlertDialog", resolved through ResourceUtils.
     */
    public BaseDialog(Context context) {
        this(context, "AlertDialog");
    }

    public BaseDialog(Context context, String styleName) {
        super(context, ResourceUtils.getStyleId(context, styleName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets edit fields in the dialog bring up the soft
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  // 允许对话框中的输入框弹出输入法
        setContentView(ResourceUtils.getLayoutId(getContext(), getLayoutName()));
        bindViews(getWindow());  // 视图控件绑定到变量
        initEvents(); // 初始化控件事件
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();  // 初始化数据
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so Dialog's default back handling, which would
        // cancel the dialog, is bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
