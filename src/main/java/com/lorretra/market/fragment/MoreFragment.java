/*
 * Lists up to 36 apps of one category in a 6-column grid. The first page is requested with the
 * first sort type. If it brings fewer than 36, next pages are requested through the sort types in
 * order, dropping apps whose package is already shown. This goes on until 36 are shown or the sort
 * types run out. sortTypeIndex and loadedCount carry that progress between the presenter
 * callbacks.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.AppListAdapter;
import com.lorretra.market.config.AppSortConfig;
import com.lorretra.market.mvp.presenter.MorePresenterImpl;
import com.lorretra.market.mvp.presenter.PresenterContract.MorePresenter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.utils.AppListUtils;
import com.lorretra.market.view.GridSpacingItemDecoration;
import com.lorretra.market.view.LoadingView;

import java.util.List;

public class MoreFragment extends BaseFragment implements View.OnClickListener, GameListContract.MoreView {

    private TextView titleText;
    private RecyclerView recyclerView;

    private LoadingView loadingView;
    private LinearLayout contentLayout;

    private String category;
    private String categoryName;
    private MorePresenter presenter;
    private AppListAdapter adapter;
    private ImageView backButton;
    /**
     * Index into AppSortConfig.getSortTypes() for the next page request; it moves forward after
     * each page that leaves the total below 36.
     */
    private int sortTypeIndex = 0;
    /**
     * Number of items taken from the page that brought the total to 36.
     */
    private int lastCount = 0;
    /**
     * Running count of items shown; it stays below 36 while more pages are being requested.
     */
    private int loadedCount = 0;

    /**
     * The category travels in the arguments under "category_tag" and is read back in
     * initArguments.
     */
    public static MoreFragment newInstance(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category_tag", category);
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setArguments(bundle);
        return moreFragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        category = arguments.getString("category_tag");
        // categoryName feeds getPageName, giving "<categoryName>-more".
        categoryName = AppListUtils.getCategoryKey(category);
    }

    @Override
    protected String getPageName() {
        return categoryName + "-more";
    }

    @Override
    protected View createView() {
        // Inflates a fresh view on every call, with no rootView reuse.
        rootView = View.inflate(getContext(), R.layout.fragment_more, null);
        titleText = (TextView) rootView.findViewById(R.id.more_title);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.more_recyclerview);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                presenter.loadFirstPage(category, 0, AppSortConfig.getSortTypes().get(0));
            }
        });
        backButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initViews() {
        titleText.setText(category);
        presenter = new MorePresenterImpl(this);
        adapter = new AppListAdapter(pageName);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        // Items of view type 1 take the full row of 6 columns, and every other item takes one
        // cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == 1 ? 6 : 1;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), 6));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // A zero change duration makes updated items redraw without the default cross-fade.
        animator.setChangeDuration(0L);
        loadData();
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The first page always uses page 0 and the first sort type.
        presenter.loadFirstPage(category, 0, AppSortConfig.getSortTypes().get(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so its key listener receives the back key, and a BACK key
        // release is handed to the activity's onBackPressed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        MainActivity.getInstance().showSoftInput(getView());
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    MainActivity.getInstance().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onDataFailed() {
    }

    @Override
    public void onFirstPageLoaded(List<AppBean.AppInfo> data) {
        if (!data.isEmpty()) {
            if (data.size() < 36) {
                loadedCount = loadedCount + data.size();
                presenter.loadNextPage(category, 0, AppSortConfig.getSortTypes().get(sortTypeIndex));
            }
            adapter.addData(data);
        } else {
            presenter.loadNextPage(category, 0, AppSortConfig.getSortTypes().get(sortTypeIndex));
        }

    }

    @Override
    public void onNextPageLoaded(List<AppBean.AppInfo> data) {

        if (!data.isEmpty()) {
            int countBefore = loadedCount;
            for (int i = 0; i < data.size(); i++) {
                if (adapter.containsPackage(data.get(i).getPackageName())) {
                    data.remove(i);
                    i--;
                }
            }
            loadedCount = loadedCount + data.size();
            // subList stays in range because the page holds at least 36 - countBefore items once
            // the total reaches 36. With 20 items shown and 25 new ones, loadedCount becomes 45,
            // lastCount 16, items 0 to 15 are added and loading stops.
            if (loadedCount >= 36) {
                lastCount = 36 - countBefore;
                adapter.addData(data.subList(0, lastCount));
            } else {
                adapter.addData(data);
                // Below 36, the next sort type is tried; once the index passes the last sort type,
                // loading ends with fewer than 36 items.
                sortTypeIndex++;
                if (sortTypeIndex < AppSortConfig.getSortTypes().size()) {
                    presenter.loadNextPage(category, 0, AppSortConfig.getSortTypes().get(sortTypeIndex));
                }
            }
        } else {
            // An empty page also moves on to the next sort type.
            sortTypeIndex++;
            if (sortTypeIndex < AppSortConfig.getSortTypes().size()) {
                presenter.loadNextPage(category, 0, AppSortConfig.getSortTypes().get(sortTypeIndex));
            }
        }
    }

    @Override
    public void showLoading() {
        // Sets the loading flag and shows the spinner; hideLoading only clears the flag, and
        // showContent or showError makes the visible change.
        isLoading = true;
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        isLoading = false;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    @Override
    public String getModule() {
        return pageName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

}
