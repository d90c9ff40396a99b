/*
 * Shows a horizontal strip of category tabs above a 3-column grid of mini apps for the selected
 * tab. Pages of PAGE_SIZE items are requested through OnTitleClickListener, and results come back
 * through onDataLoaded keyed by category name. Each category's accumulated list, next offset and
 * "no more data" mark are kept in maps, so switching back to a tab shows cached items without a
 * new request. The listener must be set before bindTitle or a tab click, because both call it
 * without a null check.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.CategoryTabAdapter;
import com.lorretra.market.adapter.MiniAppGridAdapter;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.MiniAppInfo;

import com.lorretra.market.adapter.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MiniAppCategoryView extends UIBaseView<MiniAppInfo> implements LoadRecyclerView.OnLoadListener {

    /**
     * Used both as the requested page size and as the amount each non-empty response advances a
     * category's stored offset.
     */
    private static final int PAGE_SIZE = 15;

    private LoadRecyclerView miniAppRecyclerView;

    private CategoryTabAdapter categoryAdapter;

    private MiniAppGridAdapter miniAppAdapter;

    private RecyclerView categoryTabs;

    private boolean loading = false;

    private OnTitleClickListener titleClickListener;

    /**
     * Next request offset per category name, advanced by PAGE_SIZE per non-empty response, however
     * many items actually arrived.
     */
    private HashMap<String, Integer> pageOffsets = new HashMap<>();
    /**
     * Created on the first non-empty response; each value is the list that later pages of that
     * category are appended to.
     */
    private HashMap<String, List<MiniAppInfo>> categoryMiniApps;
    /**
     * Names of categories that returned a null or empty page; onLoadMore stops paging them, and
     * names are never removed.
     */
    public HashSet<String> emptyCategories = new HashSet<>();

    @Override
    public boolean matchesTitle(String categoryName) {
        if (categoryAdapter != null) {
            return this.categoryAdapter.getNames().contains(categoryName);
        }
        return false;
    }

    @Override
    protected void initAdapter() {
        categoryTabs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        categoryAdapter = new CategoryTabAdapter();
        categoryAdapter.setOnItemClickListener(new OnItemClickListener<BaseUIBean>() {
            @Override
            public void onItemClick(View v, BaseUIBean item, int pos) {
                // A cached category is shown immediately; otherwise the first page (offset 0) is
                // requested for the adapter's selected item, not for the clicked item parameter.
                if (categoryMiniApps != null && categoryMiniApps.containsKey(item.getName())) {
                    List<MiniAppInfo> miniapps = categoryMiniApps.get(item.getName());
                    if (miniapps != null) {
                        miniAppAdapter.setData(miniapps, true);
                    } else {
                        titleClickListener.loadMiniApps(bean.hashCode(), categoryAdapter.getSelectedItem(), 0,
                                PAGE_SIZE);
                    }
                } else {
                    titleClickListener.loadMiniApps(bean.hashCode(), categoryAdapter.getSelectedItem(), 0,
                            PAGE_SIZE);
                }

            }
        });
        categoryTabs.setAdapter(categoryAdapter);
        // Three columns per grid row.
        miniAppRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        miniAppRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen
                .mini_app_grid_line_space, R.dimen.mini_app_grid_space));
        miniAppAdapter = new MiniAppGridAdapter(pageTag);
        miniAppRecyclerView.setAdapter(miniAppAdapter);
    }

    @Override
    public void onLoadMore() {
        // Only one load runs at a time. The flag is cleared in onDataLoaded and onError.
        if (loading) {
            return;
        }
        // Example: after two non-empty pages for category "X" the stored offset is 30, so the next
        // request asks for 15 items starting at 30; a category with no stored offset starts at 0.
        if (!emptyCategories.contains(categoryAdapter.getSelectedItem().getName())) {
            int offset = 0;
            if (pageOffsets.containsKey(categoryAdapter.getSelectedItem().getName())) {
                offset = pageOffsets.get(categoryAdapter.getSelectedItem().getName());
            }
            // Set only when a request is actually sent, so a category in emptyCategories never
            // blocks later loads.
            loading = true;
            titleClickListener.loadMiniApps(bean.hashCode(), categoryAdapter.getSelectedItem(), offset, PAGE_SIZE);
        }
    }

    public interface OnTitleClickListener {
        void loadMiniApps(int hash, BaseUIBean category, int offset, int pageSize);
    }

    public MiniAppCategoryView(Context context) {
        super(context);
        setDefaultSource();
    }

    public MiniAppCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultSource();
    }

    public MiniAppCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultSource();
    }

    @Override
    protected void findViews() {
        miniAppRecyclerView = findViewById(R.id.list_category);
        categoryTabs = findViewById(R.id.category_tabs);
    }

    /**
     * params is the category name this response belongs to and keys all three collections.
     */
    public void onDataLoaded(List<MiniAppInfo> miniApps, String params) {
        loading = false;
        if (miniApps == null || miniApps.isEmpty()) {
            // Offset and cache stay unchanged, so the category keeps showing what it had and is no
            // longer paged.
            emptyCategories.add(params);
            return;
        }
        if (categoryMiniApps == null) {
            categoryMiniApps = new HashMap<>();
        }
        if (pageOffsets.containsKey(params)) {
            // Example: the first non-empty page of a category stores 15 and the second stores 30.
            pageOffsets.put(params, pageOffsets.get(params) + PAGE_SIZE);
        } else {
            pageOffsets.put(params, PAGE_SIZE);
        }
        if (categoryMiniApps.containsKey(params)) {
            // Later pages are appended in place to the list stored from the first response, which
            // is the caller's own list object.
            categoryMiniApps.get(params).addAll(miniApps);
        } else {
            categoryMiniApps.put(params, miniApps);
        }
        // The grid is refreshed only if the response's category is still the selected tab; other
        // results are just cached for a later tab click.
        if (categoryAdapter.getSelectedItem().getName().equals(params)) {
            miniAppAdapter.setData(categoryMiniApps.get(params), true);
            miniAppAdapter.notifyDataSetChanged();
        }
        // The view is made visible only once some category returns data.
        setVisibility(VISIBLE);
    }

    public void onError(String msg) {
        // Clearing the flag lets the next onLoadMore retry the same offset.
        loading = false;
    }

    /**
     * The tag is ignored by this view, so pageTag stays the one setDefaultSource sets.
     */
    @Override
    public void setPageTag(String tag) {
    }

    protected void setDefaultSource() {
        pageTag = "home-recommend";
    }


    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void bindTitle() {
        // With no categories, no tabs are set and nothing is requested.
        if (bean.getArr() == null || bean.getArr().isEmpty()) {
            return;
        }
        categoryAdapter.setData(bean.getArr(), true);
        // Requests the first page for whichever tab the adapter reports as selected after setData.
        titleClickListener.loadMiniApps(bean.hashCode(), categoryAdapter.getSelectedItem(), 0, PAGE_SIZE);
    }

    public void setOnTitleClickListener(OnTitleClickListener l) {
        this.titleClickListener = l;
    }
}
