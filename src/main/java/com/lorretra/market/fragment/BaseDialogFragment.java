/*
 * Provides the template for full-screen, title-less dialogs with a transparent background.
 * onCreate passes the arguments to initArguments and then caches getPageName. onCreateView builds
 * the view once with createView and reuses it afterwards. onActivityCreated then calls initViews,
 * after the view exists.
 */
package com.lorretra.market.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorretra.market.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected String pageName;
    protected View contentView;
    // The view a subclass builds and returns in createView.
    protected View rootView;

    /**
     * Unlike BaseFragment, initViews runs here on every activity-created pass, not only when the
     * view is first built, so subclasses must tolerate being initialised again on a reused
     * contentView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            initArguments(arguments);
        }
        pageName = getPageName();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = createView();
        }
        // A view can have only one parent, and adding a cached view that is still attached throws
        // IllegalStateException, so it is detached from its previous container first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // 不显示标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击外面要不要让对话框消失 true消失
        getDialog().setCanceledOnTouchOutside(true);
        // 设置透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores the theme argument and always applies fullScreenDialog; only the style value is
     * passed through.
     */
    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, R.style.fullScreenDialog);
    }

    /****************
     * 获取参数
     ***************/
    protected abstract void initArguments(Bundle bundle);

    /**************
     * 控件初始化
     * 此时view已经被获取
     ************************/
    protected abstract void initViews();

    protected abstract String getPageName();

    protected abstract View createView();
}
