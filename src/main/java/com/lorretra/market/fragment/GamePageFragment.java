/*
 * Shows a filterable grid of games that is driven by tag rows fetched from the presenter before
 * any game search runs. onTagsLoaded builds one GameTagView per tag item, records each row's
 * name-to-key pair in tagKeyMap, and puts a SelectedTagView of current choices above the rows;
 * only the first successful tag load starts the initial search. loadGames rebuilds the request
 * parameters from the rows' current selections every time, so selections live in the views rather
 * than in fields. Results are appended in pages of 40, with loadOffset, totalCount and
 * loadingGames deciding whether onLoadMore may fetch another page.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.GameSearchAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.callback.SelectListener;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.GameSearchPresenter;
import com.lorretra.market.presenter.TopicRequest;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.GameTagsBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.GameTagView;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.SelectedTagView;

import java.util.HashMap;
import java.util.Map;

public class GamePageFragment extends PageBaseFragment implements LoadRecyclerView.OnLoadListener,
        MarketView.GameSearchView, GameTagView.OnTagSelectListener, SelectListener {

    private LinearLayout tagContainer;
    private LoadRecyclerView recyclerView;
    private GameSearchAdapter gameAdapter;
    private LoadingView loadingView;

    private TopicRequest presenter;
    /**
     * Row display name to request parameter key; refilled on each tag load and read by loadGames
     * to turn a row's selection into a parameter.
     */
    private final HashMap<String, String> tagKeyMap = new HashMap<>();
    /**
     * Becomes true after the first non-empty tag result and stays true; it gates the initial
     * search, the refresh retry and onLoadMore.
     */
    private boolean tagsLoaded = false;
    /**
     * Set just before each search request and cleared by showEmpty, showFinish and onTagsLoaded;
     * onLoadMore does nothing while it is set.
     */
    private boolean loadingGames = false;
    /**
     * Offset of the next page request; reset to 0 by a new search and advanced by 40 for each
     * result received.
     */
    private int loadOffset = 0;
    /**
     * Data size reported by the latest result; onLoadMore compares it with loadOffset to decide
     * whether pages remain.
     */
    private int totalCount = 0;
    /**
     * Inflated on the first successful tag load and then reused; later tag loads only add entries
     * to it.
     */
    private SelectedTagView selectedTagView;

    public static Fragment createInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new GamePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // No extra arguments needed for this page.
    }

    @Override
    protected String getPageName() {
        return "game";
    }

    public String getCurrentPageName() {
        return pageName;
    }

    @Override
    protected void initViews() {
        // The adapter's getSource value is used both in the click report and when opening the
        // details page.
        gameAdapter = new GameSearchAdapter(getCurrentPageName());
        gameAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<GameSearchBean.AppBean>() {
            @Override
            public void onItemClick(View itemView, int position, GameSearchBean.AppBean data) {
                // Reports the click with the item's name, package, id, from value and list
                // position before the details page is opened.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(gameAdapter.getSource(), "1",
                        data.getName(),
                        data.getPackageName(),
                        data.getId(),
                        data.getFrom(),
                        String.valueOf(position)));
                AppDetailsFragment.newInstance(String.valueOf(data.getId()), data.getFrom(), gameAdapter.getSource());
            }
        });
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.game_grid_horizontal_spacing, R.dimen.game_grid_vertical_spacing));
        // Four columns; setLoadingData registers this fragment's onLoadMore as the paging
        // callback.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(gameAdapter);
        recyclerView.setLoadingData(this);

        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // loadTags requests again only while tags have never loaded; once they have, the
                // retry restarts the game search from the first page instead.
                loadTags();
                if (tagsLoaded)
                    loadGames(true);
            }
        });

        // Only tags are requested here; the first game search follows from onTagsLoaded.
        loadTags();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView() {
        // The view is inflated once and reused, so the field references stay bound to the same
        // layout when the view is requested again.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_game_page, null);
            tagContainer = (LinearLayout) contentView.findViewById(R.id.tag_container);
            recyclerView = (LoadRecyclerView) contentView.findViewById(R.id.game_recycler);
            loadingView = (LoadingView) contentView.findViewById(R.id.game_loading_view);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadTags() {
        if (presenter == null)
            presenter = new GameSearchPresenter(this);
        if (!tagsLoaded)
            presenter.requestGameTerms();
    }

    private void loadGames(boolean newSearch) {
        if (presenter == null)
            presenter = new GameSearchPresenter(this);
        // A new search starts from offset 0 with an empty adapter and the list scrolled to the
        // top; a paging call keeps all three.
        if (newSearch) {
            loadOffset = 0;
            gameAdapter.clear();
            recyclerView.scrollToPosition(0);
        }
        Map<String, String> params = new HashMap<>();
        // A row adds a parameter only when its name maps to a key and its selection is neither
        // empty nor the "all" string. For example, a row whose name maps to key "genre" with
        // "Puzzle" selected gives {genre=Puzzle}, while the same row on "all" adds nothing, so
        // that filter is left out of the request.
        for (int idx = 0; idx < tagContainer.getChildCount(); idx++) {
            View tagView = tagContainer.getChildAt(idx);
            if (!(tagView instanceof GameTagView))
                continue;
            GameTagView gameTagView = (GameTagView) tagView;
            String tagName = gameTagView.getNameText();
            String tagKey = tagKeyMap.get(tagName);
            if (TextUtils.isEmpty(tagKey))
                continue;
            String tagValue = gameTagView.getCurrentTagName();
            if (TextUtils.isEmpty(tagValue))
                continue;
            if (getResources().getString(R.string.tag_all).equals(tagValue))
                continue;
            params.put(tagKey, tagValue);
        }
        loadingGames = true;
        // The page size of 40 must match the increment in onGameSearchLoaded, or pages would
        // overlap or be skipped.
        presenter.searchGamesByTerms(params, loadOffset, 40);
    }

    @Override
    public void showError() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showEmpty();
    }

    @Override
    public void hideLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears loadingGames so a later onLoadMore can request again, and sets the inherited
     * isPrepared flag.
     */
    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showError();
        isPrepared = true;
        loadingGames = false;
    }

    /**
     * Clears the in-flight guard once the presenter reports the request finished, and resets
     * isPrepared.
     */
    @Override
    public void showFinish() {
        isPrepared=false;
        loadingGames = false;
    }

    @Override
    public void onLoadMore() {
        // Paging waits until tags exist and no search is in flight. For example, with totalCount
        // 100 pages are requested at offsets 40 and 80; after the third result loadOffset is 120
        // and this returns.
        if (loadingGames || !tagsLoaded)
            return;
        // Ensure there are still items to load
        if (totalCount <= loadOffset)
            return;
        loadGames(false);
    }

    @Override
    public void onGameSearchLoaded(GameSearchBean result) {
        // totalCount is overwritten by every response, and the offset advances by a fixed 40
        // whatever number of apps came back.
        totalCount = result.getDataSize();
        loadOffset += 40;
        gameAdapter.addData(result.getApps());
    }

    @Override
    @SuppressLint("InflateParams")
    public void onTagsLoaded(GameTagsBean result) {
        // Clears the in-flight flag first; a null or empty tag list hides the tag area, shows the
        // error state and leaves tagsLoaded unchanged, so the refresh button can request tags
        // again.
        loadingGames = false;
        if (result == null || result.getItems() == null || result.getItems().isEmpty()) {
            tagContainer.setVisibility(View.GONE);
            showError();
            return;
        }
        tagKeyMap.clear();
        // The summary view ignores the "all" value and reports chip removal through onSelected,
        // which this fragment implements.
        if (selectedTagView == null) {
            selectedTagView = (SelectedTagView) LayoutInflater.from(getContext()).inflate(R.layout.view_selected_tag, null)
                    .findViewById(R.id.target_view);
            selectedTagView.setNameText(getResources().getString(R.string.selected_tags_title));
            selectedTagView.setIgnoreKey(getResources().getString(R.string.tag_all));
            selectedTagView.setListener(this);
            selectedTagView.setVisibility(View.GONE);
        }
        for (GameTagsBean.ITEM item : result.getItems()) {
            GameTagView tagView = (GameTagView) LayoutInflater.from(getContext()).inflate(R.layout.view_game_tag, null)
                    .findViewById(R.id.target_view);
            tagView.setNameText(item.getName());
            // A showAll value of 1 is passed as true; every row also registers in the summary with
            // an empty value, so the summary starts with no choices.
            tagView.setTags(item.isShowAll() == 1, item.getValues());
            tagView.setListener(this);
            tagKeyMap.put(item.getName(), item.getKey());
            tagContainer.addView(tagView);
            selectedTagView.addTag(item.getName(), "");
        }

        // The summary is inserted at index 0 with a bottom margin so it sits above the tag rows,
        // and only when at least one row was added.
        if(tagContainer.getChildCount()>0) {
            tagContainer.setVisibility(View.VISIBLE);
            LinearLayout.MarginLayoutParams params = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.game_tag_padding));
            tagContainer.addView(selectedTagView,0, params);
            selectedTagView.setVisibility(View.VISIBLE);
        }
        // Only the first successful tag load starts a search; later loads just rebuild the tag
        // state.
        if (!tagsLoaded) {
            tagsLoaded = true;
            loadGames(true);
        }
    }

    @Override
    public void onTagSelected(String tagName, String tagValue) {
        if (selectedTagView != null) {
            selectedTagView.addTag(tagName, tagValue);
        }
        loadGames(true);
    }


    @Override
    public void onSelected(String tagKey) {
        for (int idx = 0; idx < tagContainer.getChildCount(); idx++) {
            View child = tagContainer.getChildAt(idx);
            if (child instanceof GameTagView) {
                GameTagView tag = (GameTagView) child;
                if (tagKey.equals(tag.getNameText())) {
                    tag.setSelect(0);
                    loadGames(true);
                    return;
                }
            }
        }
    }

    @Override
    public void scrollToTarget(String param) {
        if(selectedTagView!=null){
            selectedTagView.clearTags();
        }
        for (int idx = 0; idx < tagContainer.getChildCount(); idx++) {
            View child = tagContainer.getChildAt(idx);
            if (child instanceof GameTagView) {
                GameTagView tag = (GameTagView) child;
                int index = tag.indexOfTagName(param);
                if(index >= 0){
                    tag.setSelect(index);
                    if(selectedTagView!=null) {
                        selectedTagView.addTag(tag.getNameText(),param);
                    }
                }else {
                    tag.setSelect(0);
                }
            }
        }
        loadGames(true);
    }
}
