/*
 * Provides the template for page fragments. onCreate restores the hidden or shown state, passes
 * the arguments to initArguments and caches getPageName. onCreateView builds the view once,
 * calling createView and then initViews, and reuses it afterwards. The root view swallows every
 * touch, and a lazy-load hook fires once the page is visible and the subclass has set isPrepared.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.market.utils.EventTracker;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    protected String pageName;
    protected View contentView;
    // The view a subclass builds and returns in createView.
    protected View rootView;
    protected boolean isPrepared;
    // Set by list pages while a request is in flight, and when the last request failed.
    protected boolean isLoading;
    protected boolean loadFailed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复隐藏状态
        if (savedInstanceState != null) {
            // After the fragment is recreated, it reapplies the hidden flag saved in
            // onSaveInstanceState, so a page that was hidden does not reappear on top of the
            // others.
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            initArguments(arguments);
        }
        pageName = getPageName();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView and initViews run only on the first call for an instance. Later calls, such
        // as when a page returns from the back stack, reuse the same view tree and its state.
        if (contentView == null) {
            contentView = createView();
            initViews();
        }
        EventTracker.trackEvent("BaseFragment", getClass().getSimpleName());
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with onTouch returning true: the root consumes every touch, so touches on empty
        // areas never reach a fragment stacked underneath.
        view.setOnTouchListener(this);

    }


    /**
     * Fragment的懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared is never set here, so lazy loading happens only for subclasses that set it,
        // and only when the page becomes visible to the user.
        if (isVisibleToUser && isPrepared) {
            onLazyLoad();
        }
    }

    /**
     * 该方法不做处理，供子类重写
     */
    protected void onLazyLoad() {

    }

    /**
     * Loads the page's data; list pages override it.
     */
    protected void loadData() {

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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
