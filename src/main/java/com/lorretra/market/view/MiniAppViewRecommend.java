/*
 * Shows recommended mini apps one page at a time in a single 8-column grid row, with previous and
 * next buttons for paging. onDataLoaded copies the full result into allMiniApps and shows its
 * first 8 items. The click handlers move the page index and hand the adapter a subList of that
 * page, and updatePageButtons then sets the buttons' visibility and enabled state from the page
 * index and list size.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.MiniAppGridAdapter;
import com.lorretra.market.mvp.bean.MiniAppInfo;


import java.util.LinkedList;
import java.util.List;

public class MiniAppViewRecommend extends UIBaseView<MiniAppInfo> {

    private TextView titleView;
    private RecyclerView recyclerView;
    private MiniAppGridAdapter adapter;
    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Zero-based page index; page p shows items p*8 through p*8+7.
     */
    private int page = 0;
    /**
     * Full copy of the last non-empty result; each page is a subList view onto it.
     */
    private List<MiniAppInfo> allMiniApps = new LinkedList<>();

    public MiniAppViewRecommend(Context context) {
        super(context);
        setDefaultSource();
    }

    // Pages hold 8 items; the buttons show only when there is more than one page
    private void updatePageButtons() {
        if (allMiniApps.size() > 8) {
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            // Example: 20 items give ceil(2.5) = 3 pages, so next is disabled on page 2.
            double total = Math.ceil(allMiniApps.size() / 8.0);
            if (page == 0) {
                prevButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
            }
            if (page == total - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
    }

    private void onPrevClick(View v) {
        page--;
        // Previous is disabled on page 0, and any earlier page is full: with 20 items, going back
        // from page 2 shows items 8 to 16.
        adapter.setData(allMiniApps.subList(page * 8, page * 8 + 8), true);
        updatePageButtons();
    }

    private void onNextClick(View v) {
        page++;
        // The last page is clamped to the list size: with 20 items, page 2 shows items 16 to 20,
        // four apps.
        int end = page * 8 + 8;
        if (page * 8 + 8 > allMiniApps.size()) {
            end = allMiniApps.size();
        }
        adapter.setData(allMiniApps.subList(page * 8, end), true);
        updatePageButtons();
    }

    @Override
    public boolean matchesTitle(String title) {
        if (titleView != null) {
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    protected void initAdapter() {
        adapter = new MiniAppGridAdapter(pageTag);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.mini_app_recommend_item_space, 0));
        // Eight columns, so a full page of 8 fills exactly one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 8));
        recyclerView.setAdapter(adapter);
        prevButton.setOnClickListener((v)->this.onPrevClick(v));
        nextButton.setOnClickListener((v)->this.onNextClick(v));
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.list);
        prevButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
    }

    @Override
    public void onHide() {
        // The adapter is null until initAdapter has run.
        if (adapter != null) {
            adapter.pause();
        }
    }

    public void onDataLoaded(List<MiniAppInfo> miniApps, String params) {
        // A null or empty result keeps the current list and page.
        if (miniApps != null && !miniApps.isEmpty()) {
            this.allMiniApps.clear();
            this.allMiniApps.addAll(miniApps);
            if (allMiniApps.size() > 8) {
                page = 0;
                // Starts at the first page; the adapter gets a view of the caller's list rather
                // than of the copy.
                adapter.setData(miniApps.subList(0, 8), true);
            } else {
                adapter.setData(allMiniApps, true);
            }
            updatePageButtons();
            setVisibility(VISIBLE);
        }
    }

    public void onError(String msg) {

    }

    @Override
    public void onShow() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void bindTitle() {
        if (titleView != null) {
            // The title is the bean's name.
            titleView.setText(bean.getName());
        }
    }

    /**
     * The tag is ignored by this view, so pageTag stays the one setDefaultSource sets.
     */
    @Override
    public void setPageTag(String tag) {
    }

    protected void setDefaultSource() {
        pageTag = "home-gameB";
    }

    public MiniAppViewRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultSource();
    }

    public MiniAppViewRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultSource();
    }

}
