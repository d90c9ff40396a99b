/*
 * Hosts a stack of PageFragment pages in one full-screen container, keyed by request code.
 * onCreate reads the "type" extra, which defaults to -1. Type 0 opens the VPN center page, and any
 * other value finishes the activity. Pages call onPageShown to be added or shown and registered.
 * onPageHidden hides a page and makes the page with the previous request code current. Back
 * presses go through onPageHidden until code 0, which finishes the activity. After recreation,
 * restorePages rebuilds the map from the fragment manager.
 */
package com.lorretra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorretra.market.R;
import com.lorretra.market.fragment.VpnCenterFragment;
import com.lorretra.xysdk.callback.PageFragmentListener;
import com.lorretra.xysdk.ui.fragment.PageFragment;

import java.util.HashMap;
import java.util.List;

public class FragmentsActivity extends FragmentActivity implements PageFragmentListener {
    private int containerId;
    /**
     * A page with a request code already in the map replaces the earlier entry.
     */
    private final HashMap<Integer, PageFragment> fragmentMap = new HashMap<>();
    private PageFragment currentPage;  //正在显示的Fragment
    private int pageType;  //最开始需要显示的Fragment

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first show adds the fragment and pushes a back-stack entry. Later shows only unhide
        // it.
        if (!fragment.isAdded()) {
            ft.add(containerId, fragment);
            ft.addToBackStack(null);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    private void showFirstPage() {
        // Only type 0 has a first page. A missing extra gives -1, so the activity finishes.
        if (pageType == 0) {
            openVpnCenter();
            return;
        }
        finish();
    }


    private void initContainer() {
        // containerId must be set before any showFragment call, so onCreate runs this before
        // showFirstPage.
        containerId = R.id.fragment_view;
        FrameLayout layout = (FrameLayout) findViewById(containerId);
    }

    private void restorePages() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            if (f instanceof PageFragment) {
                PageFragment page = (PageFragment) f;
                page.setListener(this);
                fragmentMap.put(page.getRequestCode(), page);
                // The visible page with the highest request code becomes current. For example,
                // with pages 0 and 1 visible and page 2 hidden, page 1 is current.
                if (!page.isHidden() && (currentPage == null || page.getRequestCode() > currentPage.getRequestCode())) {
                    currentPage = page;
                }
            }
        }
    }

    private void openVpnCenter() {
        PageFragment fragment = VpnCenterFragment.newInstance();
        fragment.setListener(this);
        showFragment(fragment);
    }

    @Override
    public void onPageHidden(PageFragment page) {
        getSupportFragmentManager().beginTransaction().hide(page).commit();
        int requestCode = page.getRequestCode();
        if (requestCode == 0) {  //已经回退到第一个页面
            currentPage = null;
            // With currentPage null, onBackPressed finishes the activity.
            onBackPressed();
        } else {
            // Hiding page 2 makes page 1 current and refreshes it. If no page 1 is registered,
            // currentPage becomes null and the next back press finishes the activity.
            currentPage = fragmentMap.get(--requestCode); //获取前一个页面
            if (currentPage != null) {
                currentPage.updateViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (currentPage != null) {
            onPageHidden(currentPage);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("type", -1);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accelerate);
        initContainer();
        if (savedInstanceState != null) {
            restorePages();
        }
        // The first page is opened on a fresh start, and also after recreation when no pages were
        // restored.
        if (savedInstanceState == null || fragmentMap.isEmpty()) {
            showFirstPage();
        }
    }

    @Override
    public void onPageShown(PageFragment page) {
        showFragment(page);
        currentPage = page;
        fragmentMap.put(page.getRequestCode(), page);
    }
}
