/*
 * The search results screen for one keyword, with a three-column grid of matching apps and a
 * four-column grid of suggested apps. The keyword and the module the screen was opened from come
 * from the arguments. The module name is the prefix of the source tag given to each adapter.
 * initViews creates the SearchResultPresenter and both adapters, then onLazyLoad sends two
 * presenter requests for the keyword. The results come back through onSearchResultLoaded and
 * onGuessLoaded, together with the loading, error and content state callbacks. Adapter buttons are
 * registered in onResume and unregistered in onPause and onDestroy, which ties them to the time
 * the screen is in the foreground.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.KeywordResultAdapter;
import com.lorretra.market.adapter.SearchResultAdapter;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.SearchResultPresenter;
import com.lorretra.market.presenter.SearchResultRequest;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.view.DrawableTextView;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.HeaderView;
import com.lorretra.market.view.LoadingView;

import java.util.LinkedList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements MarketView.SearchResultView {

    private LoadingView loadingView;

    private RecyclerView resultRecyclerView;
    private RecyclerView guessRecyclerView;
    private KeywordResultAdapter resultAdapter;
    private SearchResultAdapter guessAdapter;

    private DrawableTextView searchBox;
    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView emptyView;

    private String keyword;
    private String moduleName;

    /**
     * This stays null until initViews runs. onLazyLoad checks for that, so setKeyword called
     * earlier only stores the keyword.
     */
    private SearchResultRequest searchPresenter;

    public static SearchResultFragment newInstance(String keyword, String moduleName) {

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("open_from_module", moduleName);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        keyword = bundle.getString("keyword");
        moduleName = bundle.getString("open_from_module");
    }


    @Override
    protected String getPageName() {
        return "search_result";
    }

    @Override
    protected void initViews() {
        searchPresenter = new SearchResultPresenter(this);
        List<SearchResultBean.SearchResultInfo> appList = new LinkedList<>();
        // Source tags are the module name plus a suffix. For example, module "home" gives
        // "home-search_result" here and "home-search_guess" for the suggestions.
        resultAdapter = new KeywordResultAdapter(appList, moduleName + "-search_result", keyword);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        resultRecyclerView.setAdapter(resultAdapter);
        resultRecyclerView.addItemDecoration(new GridSpacingDecoration(
                getContext(), R.dimen.item_margin_top, R.dimen.item_margin_bottom));
        // A change duration of zero turns off the item change animation, so updated items are
        // redrawn in place without a cross-fade.
        resultRecyclerView.getItemAnimator().setChangeDuration(0L);

        List<SearchResultBean.SearchResultInfo> guessList = new LinkedList<>();
        guessAdapter = new SearchResultAdapter(guessList, moduleName + "-search_guess");
        guessRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        guessRecyclerView.setAdapter(guessAdapter);
        guessRecyclerView.addItemDecoration(new GridSpacingDecoration(
                getContext(), R.dimen.item_margin_start, R.dimen.item_margin_end));
        guessRecyclerView.getItemAnimator().setChangeDuration(0L);
        // Runs after the presenter and both adapters exist, because the callbacks write into those
        // adapters.
        onLazyLoad();
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the search box pops this fragment off the navigator's stack.
                FragmentNavigator.popFragment();
            }
        });
    }

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_search_result, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the content area closes the search through the MainActivity instance.
                MainActivity.getInstance().dismissSearch();
            }
        });
        searchBox = (DrawableTextView) contentView.findViewById(R.id.search_box);
        loadingView = (LoadingView) contentView.findViewById(R.id.search_loading_view);
        titleView = (TextView) contentView.findViewById(R.id.tv_recommendation);
        resultRecyclerView = (RecyclerView) contentView.findViewById(R.id.result_recyclerview);
        guessRecyclerView = (RecyclerView) contentView.findViewById(R.id.guess_recyclerview);
        emptyView = (TextView) contentView.findViewById(R.id.guess_empty);
        HeaderView headerView = (HeaderView) contentView.findViewById(R.id.header_view);
        headerView.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().dismissSearch();
            }
        });
        // The header is hidden, but its button listener is set up anyway.
        headerView.setVisibility(View.GONE);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // A retry sends the same two requests as onLazyLoad, without its null check.
                searchPresenter.searchResults(keyword);
                searchPresenter.loadSearchResults(keyword);
            }
        });
        loadingView.setOnBackClickListener(new LoadingView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentNavigator.popFragment();
            }
        });
        // The title is built only here, from the keyword known when the view is inflated.
        titleView.setText(String.format("\"%s\"搜索结果:", keyword));
        return contentView;
    }

    @Override
    public void hideLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        // The error state sets isPrepared to true, and showFinish sets it back to false.
        isPrepared = true;
        contentLayout.setVisibility(View.GONE);
        loadingView.showError();
    }

    @Override
    public void showFinish() {
        isPrepared = false;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onLazyLoad() {
        if (searchPresenter == null) {
            return;
        }
        searchPresenter.searchResults(keyword);
        searchPresenter.loadSearchResults(keyword);
    }

    public void setKeyword(String keyword) {
        // Stores the new keyword and requests both lists again for it.
        this.keyword = keyword;
        onLazyLoad();
    }

    @Override
    public void onGuessLoaded(List<SearchResultBean.SearchResultInfo> list) {
        // An empty suggestion list keeps the suggestions already shown instead of clearing them.
        if (!list.isEmpty()) {
            guessAdapter.clear();
            guessAdapter.addData(list);
        }
    }

    @Override
    public void onSearchResultLoaded(List<SearchResultBean.SearchResultInfo> list) {
        // Non-empty results replace the grid contents. Empty results hide the grid and show the
        // empty text, but leave the old items in the adapter.
        if (!list.isEmpty()) {
            resultRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            resultAdapter.clear();
            resultAdapter.addData(list);
        } else {
            resultRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initViews has created the adapters.
        if (resultAdapter != null) {
            resultAdapter.unregisterButtons();
        }
        if (guessAdapter != null) {
            guessAdapter.unregisterButtons();
        }
    }

    @Override
    public void onPause() {
        // Buttons are unregistered before super.onPause and registered again after super.onResume,
        // so they are active only while the fragment is resumed.
        if (resultAdapter != null) {
            resultAdapter.unregisterButtons();
        }
        if (guessAdapter != null) {
            guessAdapter.unregisterButtons();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resultAdapter != null) {
            resultAdapter.registerButtons();
        }
        if (guessAdapter != null) {
            guessAdapter.registerButtons();
        }
    }
}
