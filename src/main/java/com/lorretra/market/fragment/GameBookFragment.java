/*
 * Shows a paged list of games that can be booked. The first page's first two items go into a
 * two-column card grid, and everything else goes into a three-column list nested inside an
 * OverScrollView. BookDataSource delivers results through the BookLoadView callbacks. pageOffset
 * counts the items received so far, and the loading flag keeps requests from overlapping while
 * onLoadMore is triggered by the scroll view. EventBus reloads the page after login while it is
 * visible, and marks a game as booked in both lists after a successful booking.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BookCardAdapter;
import com.lorretra.market.adapter.BookListAdapter;
import com.lorretra.market.event.BookSuccessEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.xysdk.bean.BookGameBean;

import com.lorretra.market.contract.BookDataContract;

import com.lorretra.market.view.GridSpacingDecoration;

import com.lorretra.market.presenter.BookDataLoader;
import com.lorretra.market.presenter.BookDataSource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameBookFragment extends PageBaseFragment implements BookDataContract.BookLoadView, OverScrollView.OnOverScrollLoadListener {

    private RecyclerView bookList;
    private OverScrollView scrollView;
    private TextView emptyText;
    private RecyclerView recommendList;
    private LoadingView loadingView;

    private BookCardAdapter bookAdapter;
    private BookListAdapter recommendAdapter;

    /**
     * Created lazily by reload.
     */
    private BookDataSource bookDataSource;

    /**
     * The number of items received so far, used as the next request's offset; 0 means the next
     * response is the first page.
     */
    private int pageOffset = 0;
    /**
     * Set when a request is made or scheduled, and cleared in onLoadComplete or onLoadError.
     */
    private boolean loading = false;

    @Override
    protected String getPageName() {
        return "book";
    }

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new GameBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        scrollView.setEmptyView(emptyText);
        bookAdapter = new BookCardAdapter(2, (AppCompatActivity) getActivity(), pageName);
        bookList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.common_item_space,
                R.dimen.common_item_space_vertical));
        bookList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        bookList.setAdapter(bookAdapter);

        recommendAdapter = new BookListAdapter((AppCompatActivity) getActivity(), pageName);
        // With nested scrolling off, the outer OverScrollView does the scrolling for this list.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.common_item_space,
                R.dimen.common_item_space_vertical));
        recommendList.setHasFixedSize(true);
        recommendList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        recommendList.setAdapter(recommendAdapter);

        scrollView.setLoadingData(this);

        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                reload();
            }
        });

        // Triggers the first load, which clears any existing data.
        reload();
    }

    /**
     * The book page has no targets inside it: opening the page is all a link does.
     */
    @Override
    public void scrollToTarget(String param) {
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected View createView() {
        // The views are inflated once, and later calls return the same rootView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_game_book, null);
            bookList = rootView.findViewById(R.id.book_list);
            recommendList = rootView.findViewById(R.id.recommend_list);
            loadingView = rootView.findViewById(R.id.loading_view);
            scrollView = rootView.findViewById(R.id.scroll_view);
            emptyText = rootView.findViewById(R.id.text_empty_notice);
        }
        return rootView;
    }

    /**
     * With clear set, the offset returns to 0 and both lists are emptied, so the response is
     * treated as a first page again.
     */
    private void loadBooks(boolean clear) {
        loading = true;
        if (clear) {
            pageOffset = 0;
            bookAdapter.clearData();
            recommendAdapter.clearData();
            recommendList.scrollToPosition(0);
        }
        // The first page fetches two extra items for the top cards
        bookDataSource.loadBookList(pageOffset, pageOffset == 0 ? 32 : 30);
    }

    /**
     * Builds the loader on first use, then always does a clearing load.
     */
    protected void reload() {
        if (bookDataSource == null) {
            bookDataSource = new BookDataLoader(this);
        }
        loadBooks(true);
    }

    @Override
    public void onLoadError() {
        // loadFailed is a field inherited from the base fragment; resetting loading lets a later
        // load-more or refresh try again.
        loadFailed = true;
        loading = false;
        loadingView.showError();
    }

    @Override
    public void onLoadStart() {
        loadingView.showLoading();
    }

    @Override
    public void onLoadFinish() {
        loadingView.hideAll();
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        // Load-more is ignored while a load is in flight. Otherwise the next page is requested
        // after a 500 ms delay; the flag is set at once so later calls in that delay are ignored.
        loading = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBooks(false);
            }
        }, 500L);
    }

    @Override
    public void onBooksLoaded(List<BookGameBean.BookGameInfo> bookList) {
        // Example: a first page of 32 items puts items 0 and 1 into the cards and 30 into the
        // list, and pageOffset becomes 32; a next page of 30 goes to the list and pageOffset
        // becomes 62. A first page of one item fills only one card, and an empty one adds nothing.
        if (pageOffset > 0) {
            recommendAdapter.addData(bookList);
        } else {
            bookAdapter.addData(bookList.subList(0, Math.min(2, bookList.size())));
            if (bookList.size() > 2) {
                recommendAdapter.addData(bookList.subList(2, bookList.size()));
            }
        }
        pageOffset += bookList.size();
    }

    @Override
    public void onErrorMessage(String message) {

    }

    @Override
    public void onLoadComplete() {
        // This is the only callback shown that clears loading on success, so further load-more
        // calls depend on it arriving.
        loading = false;
        loadFailed = false;
        loadingView.hideAll();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second registration if onCreate runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e) {
        // A login only reloads the page while the fragment is not hidden.
        if (!isHidden()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookSuccessEvent(BookSuccessEvent e) {
        // Events with an empty id are ignored, and adapters that do not exist yet are skipped.
        if (recommendAdapter != null && !TextUtils.isEmpty(e.getId())) {
            recommendAdapter.markBooked(e.getId());
        }
        if (bookAdapter != null && !TextUtils.isEmpty(e.getId())) {
            bookAdapter.markBooked(e.getId());
        }
    }
}
