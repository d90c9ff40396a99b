/*
 * Hosts child fragments inside the fm_search container and switches between them, starting with a
 * SearchDefaultFragment that createView adds. The child fragment manager and the current child
 * live in static fields, so the static showFragment acts on whichever SearchFragment last ran
 * onCreate and createView. onCreate must run before showFragment can commit anything, and
 * createView sets the first current child. initPresenter creates the presenter and triggers
 * loadSearchData. Hover events swap an item between a focused and a default background, and most
 * other view callbacks are empty.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.listener.OnItemClickListener;
import com.lorretra.market.adapter.listener.OnItemHoverListener;
import com.lorretra.market.arch.presenter.SearchPresenter;
import com.lorretra.market.arch.presenter.SearchPresenterImpl;
import com.lorretra.market.arch.view.contract.SearchView;
import com.lorretra.market.mvp.bean.SearchListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SearchFragment extends BaseFragment implements SearchView, OnItemClickListener, OnItemHoverListener, View.OnClickListener, View.OnTouchListener {
    private SearchDefaultFragment defaultFragment;
    /**
     * Static so showFragment needs no instance; each onCreate and createView overwrites these
     * fields.
     */
    private static FragmentManager fragmentManager;
    private static Fragment currentFragment;
    private SearchPresenter presenter;

    // 切换显示的子Fragment，首次显示时添加
    public static void showFragment(Fragment fragment, String tag) {
        // Showing the child that is already current does nothing.
        if (currentFragment != fragment) {
            // The first time a child is shown it is added under its tag while the current one is
            // hidden; commitAllowingStateLoss lets this proceed even after state is saved. An
            // already-added child is shown with a plain commit. Both paths push the switch onto
            // the back stack under the tag, so Back reverses it.
            if (!fragment.isAdded() && fragmentManager != null) {
                fragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.fm_search, fragment, tag)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
            }
            else {
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .show(fragment)
                            .addToBackStack(tag)
                            .commit();
                }
            }
            // Runs even when fragmentManager is null and no transaction was made, so the current
            // child changes without any visible switch.
            currentFragment = fragment;
        }
    }

    @Override
    protected String getPageName() {
        return "search";
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_search, null);
        defaultFragment = new SearchDefaultFragment();
        // The default child is added without a back stack entry, so it stays as the base that Back
        // returns to.
        getChildFragmentManager().beginTransaction().add(R.id.fm_search, defaultFragment).commit();
        currentFragment = defaultFragment;
        return rootView;
    }

    @Override
    protected void loadData() {
        if (presenter == null) {
            return;
        }
        ((SearchPresenterImpl) presenter).loadSearchData();
    }

    @Override
    protected void handleSavedState(Bundle state) {

    }

    @Override
    public void showLoading() {
        isLoading = true;
    }

    @Override
    public void resetLoadingFlag() {
        isLoading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before createView runs, so showFragment has a manager as soon as the fragment
        // is created.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true visibility hint is passed on to the current child; a false one is not.
        if (isVisibleToUser) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void setSearchListDatas(List<SearchListBean.SearchListInfo> searchListDatas) {

    }

    @Override
    public void setEditHintData(SearchListBean.SearchListInfo info) {

    }

    @Override
    public void setFuzzyDatas(List<SearchListBean.SearchListInfo> fuzzyDatas) {

    }

    @Override
    public void onItemClick(View view, int position, Object data) {

    }

    @Override
    public void onItemHover(View view, MotionEvent event, int position, Object data) {
        // Hover enter shows the focused background and hover exit restores the default one; all
        // other hover actions leave the background as it is.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
        {
            view.setBackgroundResource(R.drawable.bg_item_focused);
        }
        else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
        {
            view.setBackgroundResource(R.drawable.bg_common_default);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initPresenter() {
        presenter = new SearchPresenterImpl(this);
        loadData();
    }

    @Override
    public void onSearchResult(String packageName, String type) {
    }
}
